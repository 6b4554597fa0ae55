/*
 * Holds text, its bytes and a fixed table of highlight ranges.
 */
package com.talvitra;

public class HilitedText {
  public String text;
  public byte[] byteArray;
  public int textLen;
  public int hiliteCnt;
  /**
   * All HILITEMAX slots start null.
   */
  public Hilite[] hilite = new Hilite[nwGlobals.HILITEMAX];
}
