/*
 * A vertical row built from view_profile_button, whose title text comes from android:text. Callers
 * reach the description TextView through its getter and fill it themselves.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * Clickable row with a title (android:text) and a description line, hidden until set.
 */
public class ProfileViewButton extends LinearLayout {
    private final TextView descriptionNameTv;

    public ProfileViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before inflating, so the title and description stack one below the other.
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_profile_button, this);
        descriptionNameTv = (TextView) findViewById(R.id.profile_button_description_tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileViewButton);
        ((TextView) findViewById(R.id.profile_button_title_tv)).setText(typedArray.getString(R.styleable.ProfileViewButton_android_text));
        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    public TextView getDescriptionNameTv() {
        return descriptionNameTv;
    }
}
