/*
 * setEnabled keeps the container, its inner EditText and its opacity in step, so a disabled field
 * is drawn at half opacity and takes no input.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Passenger field of the booking form; it fades while disabled.
 */
public class ProfileDeactivatableEditText extends ProfileEditText {
    private static final float DISABLED_ALPHA = 0.5f;

    public ProfileDeactivatableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the container does not disable its children, so the inner EditText is switched
        // explicitly.
        getEditText().setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
