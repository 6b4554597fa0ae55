/*
 * A count plus a fixed array of source items.
 */
package com.talvitra;

public class SourceList {

  public int cnt;

  public void vcInit() {
    }
  /**
   * Sized by HILITEMAX; each slot starts null.
   */
  public SourceItem[] sourceItem = new SourceItem[nwGlobals.HILITEMAX];
}
