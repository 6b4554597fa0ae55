package com.talvitra;

import java.util.EventObject;

/**
 * <p>Description: The HdlCanceledEvent signals that a
 * headline request was canceled.</p>
*/
public class HdlCanceledEvent extends EventObject {
private int reqId;
private byte reqType;

   /**
    * Package-private, so only com.talvitra code creates these; EventObject throws
    * IllegalArgumentException on a null source.
    */
   HdlCanceledEvent(Object s, int reqId, byte reqType) {
      super(s);
      this.reqId = reqId;
      this.reqType = reqType;
   }
   public int getReqId(){
      return this.reqId;
   }
   public byte getReqType(){
      //nwGlobals NWRT_ constants
      return this.reqType;
   }

}
