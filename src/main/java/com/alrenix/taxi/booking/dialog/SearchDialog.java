/*
 * Lists the ways to fill in one address field, titled by that field, and reports the tapped way
 * along with the field. The field and the application mode travel in the arguments, and the
 * listener is restored from the arguments or the saved state.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.preferences.ApplicationMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers the ways to fill in one address field and returns the choice with the field. Business
 * bookers get no favourites.
 */
public class SearchDialog extends SingleDialogFragment
{
	private static final String MODE_KEY = SearchDialog.class.getCanonicalName() + "_mode";

	/** Labels of the SearchOption values, and titles of the SearchField values, by ordinal. */
	private static final int[] OPTION_LABELS = {R.string.search_on_map, R.string.contacts, R.string.from_favourites, R.string.clear};
	/**
	 * Both arrays must follow the enums' declaration order, since a reordered enum would mislabel
	 * the items.
	 */
	private static final int[] FIELD_TITLES = {R.string.from, R.string.to, R.string.via, R.string.from};

	private SearchDialogListener listener;

	public static Bundle getStartArguments(final SearchDialogListener listener, final SearchField searchField, final ApplicationMode applicationMode)
	{
		Bundle args = getListenerArguments(listener);
		args.putSerializable(SearchField.FIELD_KEY, searchField);
		args.putSerializable(MODE_KEY, applicationMode);
		return args;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		listener = restoreListener(savedInstanceState);
		// Read from the arguments even after recreation, since arguments survive it.
		final SearchField searchField = (SearchField)getArguments().getSerializable(SearchField.FIELD_KEY);

		// Copied into an ArrayList, because the list Arrays.asList returns cannot remove items.
		final List<SearchOption> options = new ArrayList<SearchOption>(Arrays.asList(SearchOption.values()));
		if (((ApplicationMode)getArguments().getSerializable(MODE_KEY)).isBusinessBookerEnabled())
		{
			options.remove(SearchOption.FAVOURITES);
		}
		// Labels are built from the filtered list, so item positions match options.
		String[] labels = new String[options.size()];
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = getString(OPTION_LABELS[options.get(i).ordinal()]);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(FIELD_TITLES[searchField.ordinal()]);
		builder.setItems(labels, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The position maps back through the same filtered list, so a business booker
				// tapping the third item gets CLEAR, not FAVOURITES.
				listener.searchMethodChosen(options.get(which), searchField);
			}
		});

		return builder.create();
	}

	public interface SearchDialogListener extends Serializable
	{
		void searchMethodChosen(SearchOption searchOption, SearchField searchField);
	}
}
