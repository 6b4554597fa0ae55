package com.talvitra;

import java.util.EventObject;

/**
 * <p>Description: The HdlResponseEvent carries the request id,
 * request type and return code of a headline request.</p>
 */

public class HdlResponseEvent extends EventObject {
  private int reqId;
  private byte reqType;
  private int retCode;

  /**
   * Package-private, so only com.talvitra code creates these; a null source throws
   * IllegalArgumentException from EventObject.
   */
  HdlResponseEvent(Object s, int reqId, byte reqType, int retCode) {
    super(s);
    this.reqId = reqId;
    this.reqType = reqType;
    this.retCode = retCode;
  }

  public int getReqId() {
    return this.reqId;
  }

  public byte getReqType() {
    return this.reqType;
  }

  public int getRetCode() {
    return this.retCode;
  }
}
