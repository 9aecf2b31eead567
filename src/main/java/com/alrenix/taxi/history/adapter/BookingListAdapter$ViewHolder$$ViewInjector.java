/*
 * Binds the eleven views of a booking history row to the public fields of
 * BookingListAdapter.ViewHolder, then clears them again on reset. ButterKnife.inject finds this
 * class from the holder's class name plus $$ViewInjector, so both names must stay in step. inject
 * looks each view up by resource id with findRequiredView, which fails with the quoted field name
 * when an id is missing from the row, and then casts it to the field's type.
 */
package com.alrenix.taxi.history.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.history.adapter.BookingListAdapter.ViewHolder target, Object source) {
    View view;
    // Each cast throws ClassCastException if the layout declares a different view class for that
    // id.
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = (com.alrenix.taxi.core.ui.BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.swiping_text_tv, "field 'swipingTextTv'");
    target.swipingTextTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.swiping_layout_fl, "field 'swipingLayoutFl'");
    target.swipingLayoutFl = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.status_row, "field 'statusRow'");
    target.statusRow = (com.alrenix.taxi.history.ui.BookingListItemRow) view;
    view = finder.findRequiredView(source, R.id.when_row, "field 'whenRow'");
    target.whenRow = (com.alrenix.taxi.history.ui.BookingListItemRow) view;
    view = finder.findRequiredView(source, R.id.from_row, "field 'fromRow'");
    target.fromRow = (com.alrenix.taxi.history.ui.BookingListItemRow) view;
    view = finder.findRequiredView(source, R.id.to_row, "field 'toRow'");
    target.toRow = (com.alrenix.taxi.history.ui.BookingListItemRow) view;
    view = finder.findRequiredView(source, R.id.via_row, "field 'viaRow'");
    target.viaRow = (com.alrenix.taxi.history.ui.BookingListItemRow) view;
    view = finder.findRequiredView(source, R.id.progressBar_pb, "field 'progressBarPb'");
    target.progressBarPb = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.jobNumber_tv, "field 'jobNumberTv'");
    target.jobNumberTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.allowTracking_ib, "field 'allowTrackingIb'");
    target.allowTrackingIb = (android.widget.ImageButton) view;
  }

  /**
   * Clears the same eleven fields inject sets, so the holder no longer references the row's views.
   */
  public static void reset(com.alrenix.taxi.history.adapter.BookingListAdapter.ViewHolder target) {
    target.separator = null;
    target.swipingTextTv = null;
    target.swipingLayoutFl = null;
    target.statusRow = null;
    target.whenRow = null;
    target.fromRow = null;
    target.toRow = null;
    target.viaRow = null;
    target.progressBarPb = null;
    target.jobNumberTv = null;
    target.allowTrackingIb = null;
  }
}
