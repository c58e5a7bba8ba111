/*
 * Holds the status strings as constants and exposes the three active ones as a fixed list. The
 * class cannot be instantiated.
 */
package com.jalvolio.app.pm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The statuses of programs, projects, milestones and tasks. A scheduled item becomes active
 * (on track, off track or in jeopardy) when it starts, and complete (or closed) when it ends.
 *
 * @see StatusEvaluator
 */
public final class Status {

	public static final String UNSCHEDULED = "Unscheduled";
	public static final String SCHEDULED = "Scheduled";
	public static final String ON_TRACK = "On Track";
	public static final String OFF_TRACK = "Off Track";
	public static final String IN_JEOPARDY = "In Jeopardy";
	public static final String COMPLETE = "Complete";
	public static final String CLOSED = "Closed";

	/**
	 * Made unmodifiable because getActiveStatuses hands out this one shared instance. A caller's
	 * add or remove throws instead of changing the list for every other caller.
	 */
	private static final List<String> ACTIVE_STATUSES = Collections.unmodifiableList(Arrays.asList(ON_TRACK, OFF_TRACK, IN_JEOPARDY));

	private Status() {
	}

	/**
	 * The statuses of an item that has started and is not complete.
	 */
	public static List<String> getActiveStatuses() {
		return ACTIVE_STATUSES;
	}
}
