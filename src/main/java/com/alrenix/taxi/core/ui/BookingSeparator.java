/*
 * A separator row that inflates a layout with a label and an action image button, paints itself in
 * the separator colour and spans the full width. When built from XML, styled attributes then set
 * the background, label text and colour, whether the action responds, and which image it shows.
 * The button is made visible only when an image attribute is given. onActionClick forwards to the
 * listener registered through setISeparatorActionTriggeredListener and does nothing when none is
 * set.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.contract.ISeparatorActionTriggeredListener;

public class BookingSeparator extends RelativeLayout {
    protected ImageButton actionIb;
    protected TextView labelTv;

    /**
     * Null until a listener is registered, and onActionClick checks for that.
     */
    private ISeparatorActionTriggeredListener actionTriggeredListener;

    public BookingSeparator(Context context) {
        super(context);
        initView(context);
    }

    public BookingSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        assignAttributeSet(context, attrs);
    }

    public BookingSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        assignAttributeSet(context, attrs);
    }

    public ImageButton getActionIb() {
        return actionIb;
    }

    /**
     * Applies the default colour and width before any attributes, so the attribute-set
     * constructors can override them.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_booking_separator, this);
        ButterKnife.inject(this);

        setBackgroundColor(context.getResources().getColor(R.color.detailed_view_separator));
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void assignAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookingSeparator);

        setBackgroundColor(typedArray.getColor(R.styleable.BookingSeparator_bsBackground, getDrawingCacheBackgroundColor()));

        // The label colour defaults to black, and the label keeps its layout text unless bsLabel
        // is given.
        labelTv.setTextColor(typedArray.getColor(R.styleable.BookingSeparator_bsLabelColor, Color.BLACK));
        String label = typedArray.getString(R.styleable.BookingSeparator_bsLabel);
        if (label != null) {
            labelTv.setText(label);
        }

        // The action is enabled by default. Disabling it also removes its clickability and focus,
        // so it cannot be triggered by touch or by key.
        boolean enabled = typedArray.getBoolean(R.styleable.BookingSeparator_bsActionEnabled, true);
        if (!enabled) {
            actionIb.setEnabled(false);
            actionIb.setClickable(false);
            actionIb.setFocusable(false);
        }

        Drawable imageDrawable = typedArray.getDrawable(R.styleable.BookingSeparator_bsActionImage);
        // Without an image the button's visibility is left as the layout sets it.
        if (imageDrawable != null) {
            actionIb.setImageDrawable(imageDrawable);
            actionIb.setVisibility(View.VISIBLE);
        }

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    public void onActionClick() {
        if (actionTriggeredListener != null) {
            actionTriggeredListener.actionTriggered();
        }
    }

    public void setText(CharSequence text) {
        labelTv.setText(text);
    }

    public void setTextColour(int colour) {
        labelTv.setTextColor(colour);
    }

    public void setISeparatorActionTriggeredListener(ISeparatorActionTriggeredListener actionTriggeredListener) {
        this.actionTriggeredListener = actionTriggeredListener;
    }
}
