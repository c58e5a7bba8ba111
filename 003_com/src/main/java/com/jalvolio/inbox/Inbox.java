/*
 * Refreshes the unread count of the current Application's inbox action, and does nothing when
 * Application.getInstance returns null or a Headless application.
 */
package com.jalvolio.inbox;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.Headless;

/**
 * The inbox of the user of the current session.
 */
public class Inbox
{
    private Inbox()
    {
    }

    /**
     * Shows the current number of unread inbox items of the user, after items were added or
     * read. Sessions without a screen (jobs, web services) have nothing to show.
     */
    public static void update()
    {
        Application app = Application.getInstance();
        if (app != null && !(app instanceof Headless))
        {
            app.getInboxAction().updateCount();
        }
    }
}
