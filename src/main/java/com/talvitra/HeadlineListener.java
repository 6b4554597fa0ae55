package com.talvitra;

import java.util.EventListener;

/**
 * <p>Description: The HeadlineListener interface provides the
 * headline() method that is called with a HeadlineEvent.</p>
 */

public interface HeadlineListener extends EventListener {

    /**
     * Receives each headline; read its fields through getHdl().
     */
    void headline(HeadlineEvent e);

}
