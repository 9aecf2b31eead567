/*
 * Drives an IDisplayCounter from text edits: the constructor sets the counter's maximum once, and
 * each afterTextChanged then reports maxLength minus the current text length.
 */
package com.alrenix.taxi.core.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a counter's limit at maxLength and shows the characters left after each change.
 */
public class NoteTextWatcher implements TextWatcher {
    private final IDisplayCounter counter;
    private final int maxLength;

    public NoteTextWatcher(IDisplayCounter counter, int maxLength) {
        this.counter = counter;
        this.maxLength = maxLength;
        counter.setMaximumCount(maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The value is not clamped: text of 105 characters with a limit of 100 reports -5.
        counter.setRemainingCount(maxLength - s.length());
    }
}
