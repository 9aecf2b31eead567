/*
 * Lists SearchHintEntity items in simple_list_item_1 rows, each showing the item's toString().
 * setHints replaces every row and tells the listener to show or hide the list.
 */
package com.alrenix.taxi.search.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;

import java.util.List;

/**
 * The search hints, one text row each; the list is shown only while it has rows.
 */
public class HintsAdapter extends ArrayAdapter<SearchHintEntity> {

    private final IOnListVisibilityChangedListener listVisibilityListener;

    public HintsAdapter(Activity activity, IOnListVisibilityChangedListener listVisibilityListener) {
        super(activity, android.R.layout.simple_list_item_1);
        this.listVisibilityListener = listVisibilityListener;
    }

    public void setHints(List<SearchHintEntity> hints) {
        // Cleared first, so each call replaces the hints rather than appending to them.
        clear();
        addAll(hints);
        // Visibility follows the list just passed in: an empty list gives GONE.
        listVisibilityListener.setListVisibility(hints.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
