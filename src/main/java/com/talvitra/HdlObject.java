package com.talvitra;

/**
 * <p>Description: The HdlObject contains all the information
 * for a packet of information returned by a headline request
 * and the headlineEvent.</p>
 */
public class HdlObject {
  /**
   * Plain holder: every field is public and starts at 0, false or null until set.
   */
  public int reqId;
  public byte reqType;
  public int confidence;
  public int time;

  public String vendorID;
  public String text;
  public String storyID;
  public String indices;
  public String primaryTicker;
  public String exchange;
  public String usn;

  public boolean storyPart;
  public boolean hotStory;
  public boolean tempStory;
  public boolean extendedStory;

  public int rank;
  /**
   * Compare against nwGlobals.positive (0x10), negative (0x20) or neutral (0x30).
   */
  public int rating; //3 bits shifted left 4 places
  public HdlObject() {}
}
