/*
 * Wraps the CompoundButton and label of view_profile_switch. The label comes from android:text.
 * Callers set the checked state and receive changes through a listener that gets only the new
 * state.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * Label (android:text) with a switch.
 */
public class ProfileViewSwitch extends LinearLayout {
    private final CompoundButton switchS;

    public ProfileViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_profile_switch, this);
        switchS = (CompoundButton) findViewById(R.id.profile_switch_s);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileViewSwitch);
        ((TextView) findViewById(R.id.profile_switch_label_tv)).setText(typedArray.getString(R.styleable.ProfileViewSwitch_android_text));
        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    public void setChecked(boolean checked) {
        // Once a listener is set, a change made here fires it too, as CompoundButton reports
        // programmatic changes.
        switchS.setChecked(checked);
    }

    public void setOnCheckedChangedListener(final OnCheckedChangedListener listener) {
        // Replaces any earlier listener, since the CompoundButton holds only one.
        switchS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }

    /**
     * Receives just the new checked state, keeping the inner CompoundButton hidden from callers.
     */
    public interface OnCheckedChangedListener {
        public void onCheckedChanged(boolean state);
    }
}
