/*
 * Binds BookingListFragment's list and swipe-refresh views from a source view and routes list item
 * clicks to the fragment's onBookingClick with the clicked row and its position. reset clears both
 * fields again.
 */
package com.alrenix.taxi.history.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import de.timroes.android.listview.EnhancedListView;

public class BookingListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.history.fragment.BookingListFragment target, Object source) {
    View view;
    // findRequiredView fails if the layout has no android.R.id.list, so every layout the fragment
    // inflates needs that id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'enhancedListView' and method 'onBookingClick'");
    target.enhancedListView = (EnhancedListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row view and position are passed on; the AdapterView and row id are dropped.
          target.onBookingClick(p1, p2);
        }
      });
    // The layout also needs R.id.swipe_srl, or injection fails here.
    view = finder.findRequiredView(source, R.id.swipe_srl, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.alrenix.taxi.history.fragment.BookingListFragment target) {
    target.enhancedListView = null;
    target.swipeRefreshLayout = null;
  }
}
