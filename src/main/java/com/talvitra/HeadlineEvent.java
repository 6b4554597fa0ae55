package com.talvitra;

import java.util.EventObject;

/**
 * <p>Description: The HeadlineEvent is generated
 * as headlines are streamed out of the API.  A headline
 * contains all the information necessary to access the
 * actual story contents.</p>
 */
public class HeadlineEvent extends EventObject {
   private HdlObject hdl;

   /**
    * Only code in com.talvitra can construct this; the source must not be null.
    */
   HeadlineEvent(Object s, HdlObject hdl) {
      super(s);
      this.hdl = hdl;
   }

   /**
    * Returns the same HdlObject passed in, not a copy; changes show to every listener.
    */
   public HdlObject getHdl(){
      return this.hdl;
   }

}
