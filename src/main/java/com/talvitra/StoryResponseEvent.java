package com.talvitra;

import java.util.EventObject;

/**
 * <p>Description: The StoryResponseEvent is generated
 * as stories are streamed out of the API.</p>
 */

public class StoryResponseEvent extends EventObject {
  private StoryResponseObject storyResponse;

  /**
   * Only code in com.talvitra can construct this; the source must not be null.
   */
  StoryResponseEvent(Object s, StoryResponseObject storyResponse) {
    super(s);
    this.storyResponse = storyResponse;
  }

  /**
   * Returns the same object passed in, not a copy.
   */
  public StoryResponseObject getStoryResponse() {
    return this.storyResponse;
  }
}
