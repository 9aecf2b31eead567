/*
 * A compound row that inflates a layout holding a label, icon, error indicator, character counter
 * and three content widgets, and shows exactly one of those widgets according to Mode: a text view
 * for INFO, an edit text for EDIT and a spinner for SPINNER. The attribute-set constructors read
 * styled attributes through setupView. The context-only constructor skips setupView, so mode stays
 * null and any method that switches on or compares mode throws until setMode is called.
 * getContentText and setContentText route to whichever widget the current mode selects. In EDIT
 * mode a LengthFilter sized from maximumCount caps input, and the counter shows the characters
 * left. In INFO mode, while the text equals the tap-to-select string, getAndInitAnimationRunnable
 * hands out an alert animation that clearAnimation stops once other text is shown.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BookingDetailView extends AlertAnimationView implements IDisplayCounter {
    /**
     * Maximum input length used when the bdvMaxLength attribute is absent.
     */
    public static final int DEFAULT_NOTE_LENGTH = 37;
    public static final int SMS_CALL_NOTE_LENGTH = 32;
    protected EditText contentEt;
    protected Spinner contentSpn;
    protected TextView contentTv;
    protected ImageView errorIv;
    protected TextView labelTv;
    protected ImageView imageIv;
    protected TextView counterTv;
    protected View separatorV;
    /**
     * Replaced by every setSpinnerData call and null until the first one, so SPINNER-mode
     * selection and item lookups need data set first.
     */
    private SpinnerAdapter spinnerAdapter;
    /**
     * Held back until onErrorIndicatorClick; setError itself only toggles the indicator icon.
     */
    private CharSequence errorMessage;
    /**
     * Base for the remaining-character count; for example, 37 minus a 5-character text shows 32.
     */
    private int maximumCount;
    private Mode mode;
    private NoteTextWatcher noteWatcher;
    private ItemSelectedListener spinnerListener;

    /**
     * Skips setupView, so no mode, no length filter and no attribute colours are applied; callers
     * must at least call setMode.
     */
    public BookingDetailView(Context context) {
        super(context);
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
    }

    public BookingDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
        setupView(context, attrs);
    }

    public BookingDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
        setupView(context, attrs);
    }

    private void setupView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookingDetailView);

        this.labelTv.setText(typedArray.getString(R.styleable.BookingDetailView_bdvLabel));
        this.labelTv.setTextColor(typedArray.getColor(R.styleable.BookingDetailView_bdvLabelColor, getResources().getColor(
                R.color.label_item)));

        Drawable obtainedDrawable = typedArray.getDrawable(R.styleable.BookingDetailView_bdvIcon);
        if (obtainedDrawable != null) {
            this.imageIv.setImageDrawable(obtainedDrawable);
        }

        this.contentTv.setText(typedArray.getString(R.styleable.BookingDetailView_bdvText));
        this.contentTv.setTextColor(typedArray.getColor(R.styleable.BookingDetailView_bdvTextColor, getResources().getColor(
                R.color.label_text)));
        this.contentEt.setHint(typedArray.getString(R.styleable.BookingDetailView_bdvHint));
        // Installs a LengthFilter of 37 characters unless the attribute gives another size.
        setMaximumCount(typedArray.getInt(R.styleable.BookingDetailView_bdvMaxLength, DEFAULT_NOTE_LENGTH));

        // The hide-separator attribute hides the separator when true; it is shown by default.
        int separatorVisibility = typedArray.getBoolean(R.styleable.BookingDetailView_bdvHideSeparator, false) ? View.GONE : View.VISIBLE;
        int separatorColour = typedArray.getColor(R.styleable.BookingDetailView_bdvSeparatorColor, getResources().getColor(
                R.color.detailed_view_separator));
        setupSeparator(separatorColour, separatorVisibility);

        // The mode attribute indexes Mode.values(), so 0 is INFO, 1 EDIT, 2 SPINNER; anything else
        // throws.
        setMode(Mode.fromInt(typedArray.getInt(R.styleable.BookingDetailView_bdvMode, 0)));
        // The text view must be focusable for onErrorIndicatorClick's requestFocus to land on it,
        // so that its error popup can appear.
        this.contentTv.setFocusableInTouchMode(true);
        this.contentTv.setFocusable(true);

        // Recycled only after every attribute has been read; the typed array must not be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * The edit text and spinner are disabled so input stops; the text view only changes colour,
     * because it takes no input.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        contentEt.setEnabled(enabled);
        contentSpn.setEnabled(enabled);

        // The spinner is enabled or disabled before the adapter is refreshed, so getView already
        // reads the new state.
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    /**
     * The adapter refresh makes the spinner rebind its rows, and getView copies
     * contentSpn.isEnabled() onto each row's text.
     */
    private void visualDisabled() {
        imageIv.setColorFilter(getResources().getColor(R.color.disabled_component));
        labelTv.setTextColor(getResources().getColor(R.color.disabled_component));
        contentTv.setTextColor(getResources().getColor(R.color.disabled_component));
        contentEt.setTextColor(getResources().getColor(R.color.disabled_component));
        errorIv.setColorFilter(getResources().getColor(R.color.disabled_component));
        counterTv.setTextColor(getResources().getColor(R.color.disabled_component));

        SpinnerAdapter spinnerAdapter = (SpinnerAdapter) contentSpn.getAdapter();
        if (spinnerAdapter != null) {
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    private void visualEnabled() {
        imageIv.setColorFilter(getResources().getColor(R.color.icons_color));
        labelTv.setTextColor(getResources().getColor(R.color.label_item));
        contentTv.setTextColor(getResources().getColor(R.color.label_text));
        contentEt.setTextColor(getResources().getColor(R.color.label_text));
        errorIv.setColorFilter(getResources().getColor(R.color.input_error_color));
        counterTv.setTextColor(getResources().getColor(R.color.label_text));

        SpinnerAdapter spinnerAdapter = (SpinnerAdapter) contentSpn.getAdapter();
        if (spinnerAdapter != null) {
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Valid only in EDIT mode. The counter is made visible and starts at the given length, while
     * maximumCount and the LengthFilter keep their current values.
     */
    public void setEditTextLengthConstraint(int length) {
        if (mode != Mode.EDIT) {
            throw new IllegalStateException(
                    "One cannot set editTextLengthConstraint while NOT in Edit mode");
        }
        noteWatcher = new NoteTextWatcher(this, length);
        counterTv.setVisibility(View.VISIBLE);
        contentEt.addTextChangedListener(noteWatcher);
        counterTv.setText(Integer.toString(length));
    }

    /**
     * Passing null hides the indicator; any other value shows it without displaying the text.
     */
    public void setError(String errorMessage) {
        this.errorMessage = errorMessage;
        this.errorIv.setVisibility(errorMessage != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the popup error on the text view and drops the stored message, hiding the indicator.
     */
    public void clearError() {
        this.contentTv.setError(null, null);
        this.errorMessage = null;
        this.errorIv.setVisibility(View.GONE);
    }
    
    /**
     * Stops the alert only in INFO mode and only once the text is no longer the tap-to-select
     * placeholder, so a row still showing the placeholder keeps alerting.
     */
    @Override
    public void clearAnimation() {
        // should clear animation if any
        if (alertAnimation != null && !alertAnimation.isAlertProcessFinished()) {
            if (mode != null && mode.equals(Mode.INFO)) {
                if (contentTv != null && !TextUtils.equals(contentTv.getText().toString(),
                        getResources().getString(R.string.tap_to_select))) {
                    alertAnimation.stopAlert();
                }
            }
        }
    }

    /**
     * Pushes the stored message onto both text widgets, because only the one that the current mode
     * makes visible is seen.
     */
    public void onErrorIndicatorClick() {
        this.contentTv.requestFocus();
        this.contentEt.requestFocus();
        this.contentTv.setError(errorMessage, null);
        this.contentEt.setError(errorMessage, null);
    }

    /**
     * Maps the position to its string through the adapter, which must already exist whenever a
     * listener is registered.
     */
    public void onItemSelected(int position) {
        if (spinnerListener != null) {
            spinnerListener.itemSelected(spinnerAdapter.getItem(position));
        }
    }

    public void setItemSelectedListener(ItemSelectedListener spinnerListener) {
        this.spinnerListener = spinnerListener;
    }

    private void setupSeparator(int bgColor, int visibility) {
        this.separatorV.setBackgroundColor(bgColor);
        this.separatorV.setVisibility(visibility);
    }

    /**
     * In SPINNER mode this reads the selected item, which must exist; on an empty spinner
     * getSelectedItem() gives nothing to convert.
     */
    public String getContentText() {
        String contentText;
        switch (mode) {
            case INFO:
                contentText = contentTv.getText().toString();
                break;
            case EDIT:
                contentText = contentEt.getText().toString();
                break;
            case SPINNER:
                contentText = contentSpn.getSelectedItem().toString();
                break;

            default:
                contentText = "No such mode is registered in view";
                break;
        }
        return contentText;
    }

    /**
     * The text must be non-null, because the first line dereferences it.
     */
    public void setContentText(String text) {
        text.toLowerCase();
        switch (mode) {
            case INFO:
                contentTv.setText(text);
                break;
            case EDIT:
                contentEt.setText(text);
                // Re-counts right after setText, so the counter matches the new text.
                updateCurrentCount();
                break;
            // Text missing from the data selects position 0: with data [A, B], "C" selects A.
            // Passing false sets the selection without animation.
            case SPINNER:
                contentSpn.setSelection(spinnerAdapter.getItemPosition(text), false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Has an effect only in EDIT mode; the remaining count is maximumCount minus the current text
     * length.
     */
    public void updateCurrentCount()
    {
    	if (mode.equals(Mode.EDIT))
    	{
			setRemainingCount(maximumCount - contentEt.getText().length());
    	}
    }

    /**
     * Valid only in SPINNER mode; the position is passed unchanged to the spinner.
     */
    public void setSpinnerSelection(int position) {
        if (!mode.equals(Mode.SPINNER)) {
            throw new IllegalStateException(
                    "One cannot set spinners item when not in spinner mode!");
        }
        contentSpn.setSelection(position);
    }

    /**
     * Adds the watcher alongside any watchers already attached rather than replacing them.
     */
    public void setEditTextListener(TextWatcher watcher) {
        contentEt.addTextChangedListener(watcher);
    }

    public void setLabelText(String text) {
        labelTv.setText(text);
    }

    public void setImage(Drawable image) {
        imageIv.setImageDrawable(image);
    }

    public void setImage(Bitmap bitmap) {
        imageIv.setImageBitmap(bitmap);
    }

    /**
     * Only visibility changes; the counter, error icon and any text already entered are left as
     * they are.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        contentTv.setVisibility(mode == Mode.INFO ? View.VISIBLE : View.GONE);
        contentEt.setVisibility(mode == Mode.EDIT ? View.VISIBLE : View.GONE);
        contentSpn.setVisibility(mode == Mode.SPINNER ? View.VISIBLE : View.GONE);
    }

    /**
     * Arrays.asList gives a fixed-size list that writes through to the array, and the adapter
     * keeps that list.
     */
    public void setSpinnerData(String[] spinnerData) {
        setSpinnerData(Arrays.asList(spinnerData));
    }

    /**
     * This method is used for update spinner adapter.
     */
    public void setSpinnerData(List<String> spinnerData) {
        // The adapter stores the list by reference, so getSpinnerData returns that same list.
        spinnerAdapter = new SpinnerAdapter(spinnerData);
        contentSpn.setAdapter(spinnerAdapter);
    }

    /**
     * Returns null until setSpinnerData has been called.
     */
    public List<String> getSpinnerData() {
        return spinnerAdapter == null ? null : spinnerAdapter.getData();
    }

    @Override
    public void setRemainingCount(int count) {
        // the counter is only updated while it is shown
        if (counterTv.getVisibility() != View.GONE) {
            counterTv.setText(Integer.toString(count));
        }
    }

    /**
     * Swaps only the length filter and keeps any other filters in order: [X, LengthFilter(37)]
     * becomes [X, LengthFilter(20)] for 20. The counter text is not refreshed here.
     */
    @Override
    public void setMaximumCount(int maximumCount) {
        this.maximumCount = maximumCount;
        List<InputFilter> filters = new ArrayList<InputFilter>(Arrays.asList(contentEt.getFilters()));
        removeLengthFilter(filters);
        filters.add(new InputFilter.LengthFilter(maximumCount));
        contentEt.setFilters(convertToArray(filters));
    }
    
    /**
     * Copies the list into an array of the same size, in the same order, for setFilters.
     */
    private InputFilter[] convertToArray(List<InputFilter> filters)
    {
        InputFilter[] filtersArray = new InputFilter[filters.size()];
        int index = 0;
        for (InputFilter filter : filters) {
        	filtersArray[index++] = filter;
		}
        return filtersArray;
    }

    /**
     * Removes every LengthFilter, not just the first, and uses iterator.remove so the list can
     * change during the loop.
     */
    private void removeLengthFilter(List<InputFilter> filters) {
        if (filters != null) {
            Iterator<InputFilter> iterator = filters.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof InputFilter.LengthFilter) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Constant order is significant: fromInt maps the integer mode attribute to a constant by its
     * ordinal.
     */
    public enum Mode {
        INFO, EDIT, SPINNER;

        /**
         * Cached once, because values() returns a fresh copy on every call.
         */
        private static Mode values[] = values();

        public static Mode fromInt(int value) {
            return values[value];
        }
    }

    public interface ItemSelectedListener {
        public void itemSelected(String item);
    }

    /**
     * An inner class rather than a static one, because getView reads the enclosing view's context
     * and spinner state.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private List<String> data;

        public SpinnerAdapter(List<String> data) {
            this.data = data;
        }

        public List<String> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }
        
        /**
         * Falls back to 0 when the text is absent, so the first item is selected instead of an
         * invalid position being passed on.
         */
        public int getItemPosition(String text)
        {
        	int position = data.indexOf(text);
        	if (position < 0)
        	{
        		position = 0;
        	}
        	return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Row ids are simply positions, so they change when the data changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text and enabled state are rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item,
                        parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text_tv);
            tv.setText(getItem(position));
            // Row text mirrors the spinner's enabled state, which is why the adapter is refreshed
            // on each enable change.
            tv.setEnabled(contentSpn.isEnabled());
            return convertView;
        }
    }

	@Override
	public Runnable getAndInitAnimationRunnable(	RequiredViewAnimationController	controllerCallback)
	{
		// The field is reset first, so an earlier runnable is dropped. It stays null unless the
		// row is in INFO mode and still shows the tap-to-select placeholder.
		alertAnimation = null;
		if( mode != null && mode.equals( Mode.INFO ) ){
			if(contentTv != null && TextUtils.equals(contentTv.getText().toString(), getResources().getString(R.string.tap_to_select))){
				// clearAnimation later checks this same field to stop the alert.
				alertAnimation = new AlertAnimationView.RequiredViewAlertAnimationRunnable(controllerCallback);
			}
		}
		return alertAnimation;
	}
}
