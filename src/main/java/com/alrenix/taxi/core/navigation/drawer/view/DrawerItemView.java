/*
 * Inflates view_drawer_item into itself and reads two standard attributes through its own
 * styleable, so rows can be declared in XML without code.
 */
package com.alrenix.taxi.core.navigation.drawer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * One drawer row: icon (android:src) and label (android:text); DrawerManager marks the open one
 * selected.
 */
public class DrawerItemView extends LinearLayout {

	public DrawerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_drawer_item, this);

		// An attribute that is not given reads as null, which leaves the icon empty and the label
		// blank.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawerItemView);
		((ImageView) findViewById(R.id.drawer_item_icon_iv)).setImageDrawable(typedArray.getDrawable(R.styleable.DrawerItemView_android_src));
		((TextView) findViewById(R.id.drawer_item_label_tv)).setText(typedArray.getString(R.styleable.DrawerItemView_android_text));
		// The TypedArray must be recycled after the last read and must not be used afterwards.
		typedArray.recycle();
	}
}
