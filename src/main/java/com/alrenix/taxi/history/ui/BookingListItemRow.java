/*
 * Inflates its own label-and-content layout into itself, sets the label once from the XML
 * attributes at construction and afterwards changes only the content text.
 */
package com.alrenix.taxi.history.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * One "label: content" line of a list item; the label is the row's android:text attribute.
 */
public class BookingListItemRow extends LinearLayout {

    private final TextView contentTv;

    public BookingListItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_booking_list_item_row, this);
        // Only android:text is requested, so index 0 of the typed array is that attribute; a row
        // without it gets a null label.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.row_label_tv)).setText(typedArray.getText(0));
        // Recycled as soon as the label has been read, as TypedArray requires.
        typedArray.recycle();
        contentTv = (TextView) findViewById(R.id.row_content_tv);
    }

    public void setContentText(String text) {
        contentTv.setText(text);
    }
}
