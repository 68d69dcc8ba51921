/*
 * Reuses ReminderFragment whole and changes only the showsReminders hook to false, which selects
 * the alarm side of its list.
 */
package com.solvirio.android.fragment;

/**
 * The Captain's alarm clock tab: the speaker's alarms that are no reminders (those without a
 * message), listed, switched, edited and deleted as ReminderFragment does the reminders.
 */
public class AlarmClockFragment extends ReminderFragment {

	@Override
	protected boolean showsReminders() {
		return false;
	}
}
