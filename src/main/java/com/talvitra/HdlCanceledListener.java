package com.talvitra;

import java.util.EventListener;

/**
 * Description: The HdlCanceledListener interface provides the
 * hdlCancel() method that is called with an HdlCanceledEvent
 */

public interface HdlCanceledListener extends EventListener {
    /**
     * Receives the request id and request type of the canceled request.
     */
    void hdlCancel(HdlCanceledEvent e);
}
