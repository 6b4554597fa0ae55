package com.talvitra;

import java.util.EventListener;

/**
 * <p>Description: The StoryResponseListener interface provides
 * the story() method called with a story response event</p>
 */

public interface StoryResponseListener extends EventListener {
    /**
     * Receives each story response; read it through getStoryResponse().
     */
    void story(StoryResponseEvent e);
}
