package com.talvitra;

/**
 * Class Hilite is a helper class for the HilitedText class
 * that allows for hilighting of headline results
*/
public class Hilite {
  /**
   * A span covers characters pos through pos + cnt - 1, so pos 4 with cnt 3 marks 4, 5 and 6.
   */
  public int pos;   //where to start hilite from character 0
  public int cnt;   //number of highlighted characters
}
