/*
 * A source entry with an id, a description and an entitlement flag.
 */
package com.talvitra;

public class SourceItem {
  public String id;
  public String desc;
  public boolean entitled;
}
