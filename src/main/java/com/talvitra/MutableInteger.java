package com.talvitra;

/**
 * <p>Description: Integers are not mutable.  This wraps
 * a basic integer so that its value can be changed</p>
 */

public final class MutableInteger {
  /**
   * Lets a method hand back a changed int through num; starts at 0.
   */
  public int num;
}
