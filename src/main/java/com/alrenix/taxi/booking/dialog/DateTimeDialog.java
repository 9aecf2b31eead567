/*
 * Lets the user pick a booking date and time with a date picker above a time picker, inside a
 * scroll view. The starting value comes from the saved state after recreation, otherwise from the
 * start arguments, and falls back to now. OK reports the picked value, Now reports null, and
 * Cancel reports nothing.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.alrenix.taxi.R;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * Picks the date and time of a booking, starting at the given time or now. "Now" hands back null.
 */
public class DateTimeDialog extends SingleDialogFragment
{
	private static final String WHEN_KEY = DateTimeDialog.class.getCanonicalName() + "_when";

	private OnDateTimeSetListener listener;
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * The listener must be a Fragment attached to a FragmentManager; when may be null.
	 */
	public static Bundle getStartArguments(final OnDateTimeSetListener listener, final DateTime when)
	{
		Bundle args = getListenerArguments(listener);
		args.putSerializable(WHEN_KEY, when);
		return args;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The picked value is saved in place of the start value, so a rotation keeps the user's
		// edits.
		outState.putSerializable(WHEN_KEY, getPickedDateTime());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Saved state wins over the arguments, because it holds the latest picked value.
		Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
		// With no saved state, the listener is read from the start arguments.
		listener = restoreListener(savedInstanceState);
		DateTime when = (DateTime)state.getSerializable(WHEN_KEY);
		if (when == null)
		{
			when = DateTime.now();
		}

		datePicker = new DatePicker(getActivity());
		// DatePicker months start at 0 while Joda months start at 1, so March (3) is shown as
		// month 2.
		datePicker.updateDate(when.getYear(), when.getMonthOfYear() - 1, when.getDayOfMonth());
		timePicker = new TimePicker(getActivity());
		// The time picker follows the device's 12/24-hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
		timePicker.setCurrentHour(when.getHourOfDay());
		timePicker.setCurrentMinute(when.getMinuteOfHour());

		LinearLayout pickers = new LinearLayout(getActivity());
		pickers.setOrientation(LinearLayout.VERTICAL);
		pickers.addView(datePicker);
		pickers.addView(timePicker);
		ScrollView view = new ScrollView(getActivity());
		view.addView(pickers);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.when);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				listener.dateTimeSet(getPickedDateTime());
			}
		});
		builder.setNeutralButton(R.string.Now, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				listener.dateTimeSet(null);
			}
		});
		// A null listener just closes the dialog, leaving the listener uncalled.
		builder.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}

	private DateTime getPickedDateTime()
	{
		// Adds the month offset back, so picker month 2 becomes March. Seconds are zero and the
		// default time zone is used.
		return new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	public interface OnDateTimeSetListener extends Serializable
	{
		/**
		 * Called with the chosen time, or null for now.
		 */
		void dateTimeSet(DateTime outcome);
	}
}
