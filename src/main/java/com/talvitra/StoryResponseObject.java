package com.talvitra;

/**
 * <p>Description: The StoryResponseObject contains
 * the headline text and the story text.</p>
 */
public class StoryResponseObject {
  public int reqID;
  public int time;
  public int retCode;
  /**
   * The three HilitedText fields stay null until assigned.
   */
  public HilitedText headline;
  public HilitedText story;
  public HilitedText indx;
  public String vendorName;
  public String storyID;
  public String encoding;
  public StoryResponseObject() {}
}
