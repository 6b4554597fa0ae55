package com.talvitra;

import java.util.EventListener;

/**
 * <p>Description: The HdlResponseListener interface provides the
 * hdlResponse() method called with an HdlResponseEvent.</p>
 */

public interface HdlResponseListener extends EventListener {
  /**
   * Receives the id, type and return code of a headline request.
   */
  void hdlResponse(HdlResponseEvent e);
}
