/*
 * Records a user action in the current application's recent activity, when there is one, and in
 * the debug log when debug is enabled.
 */
package com.jalvolio.log;

import com.jalvolio.ui.app.Application;

/**
 * Records what the user just did (clicked, opened, selected) in the recent activity of the
 * current application, shown with a system error, and in the debug log.
 */
public final class ActivityLogger
{
	private static final Logger s_log = Logger.getLogger(ActivityLogger.class.getName());

	private ActivityLogger()
	{
	}

	public static void log(Object activity)
	{
		Application app = Application.getInstance();
		// Without a current application, only the debug log receives the activity.
		if (app != null)
		{
			app.logActivity(activity);
		}
		if (s_log.isDebugEnabled())
		{
			s_log.debug(activity);
		}
	}
}
