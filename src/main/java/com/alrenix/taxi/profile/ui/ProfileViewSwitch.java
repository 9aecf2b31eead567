package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * Label (android:text) with a switch; only the user's changes reach the listener.
 */
public class ProfileViewSwitch extends LinearLayout {
    private final CompoundButton switchS;
    private OnCheckedChangedListener listener;

    public ProfileViewSwitch(Context context) {
        this(context, null);
    }

    public ProfileViewSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileViewSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_profile_switch, this);
        switchS = (CompoundButton) findViewById(R.id.profile_switch_s);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileViewSwitch);
        ((TextView) findViewById(R.id.profile_switch_label_tv)).setText(typedArray.getString(R.styleable.ProfileViewSwitch_android_text));
        typedArray.recycle();

        switchS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(isChecked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        OnCheckedChangedListener currentListener = listener;
        listener = null;
        switchS.setChecked(checked);
        listener = currentListener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangedListener {
        public void onCheckedChanged(boolean state);
    }
}
