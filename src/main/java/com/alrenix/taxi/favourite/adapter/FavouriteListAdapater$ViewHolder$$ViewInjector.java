/*
 * Binds and clears the views of FavouriteListAdapater.ViewHolder. inject looks up each required
 * view in source by its resource id and casts it into the matching public holder field. reset sets
 * every one of those fields back to null.
 */
package com.alrenix.taxi.favourite.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.history.ui.BookingListItemRow;

/**
 * An injector for the ViewHolder class in FavouriteListAdapater.
 * Shouldn't be modified manually.
 *
 */
public class FavouriteListAdapater$ViewHolder$$ViewInjector {
  /**
   * Each cast assumes the layout widget at that id has the field's type, so a different widget
   * type fails with ClassCastException. The description string names the field when the finder
   * reports a required view it cannot find.
   */
  public static void inject(ButterKnife.Finder finder, final FavouriteListAdapater.ViewHolder target, Object source) {
    View separator = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = (BookingSeparator) separator;
    View swipingTextTv = finder.findRequiredView(source, R.id.swiping_text_tv, "field 'swipingTextTv'");
    target.swipingTextTv = (TextView) swipingTextTv;
    View swipingLayoutFl = finder.findRequiredView(source, R.id.swiping_layout_fl, "field 'swipingLayoutFl'");
    target.swipingLayoutFl = (FrameLayout) swipingLayoutFl;
    View whenRow = finder.findRequiredView(source, R.id.when_row, "field 'whenRow'");
    target.whenRow = (BookingListItemRow) whenRow;
    View fromRow = finder.findRequiredView(source, R.id.from_row, "field 'fromRow'");
    target.fromRow = (BookingListItemRow) fromRow;
    View toRow = finder.findRequiredView(source, R.id.to_row, "field 'toRow'");
    target.toRow = (BookingListItemRow) toRow;
    View viaRow = finder.findRequiredView(source, R.id.via_row, "field 'viaRow'");
    target.viaRow = (BookingListItemRow) viaRow;
    View defaultTv = finder.findRequiredView(source, R.id.default_tv, "field 'defaultTv'");
    target.defaultTv = (TextView) defaultTv;
  }

  /**
   * Drops the holder's references to its row views, so its fields stay null until inject runs
   * again.
   */
  public static void reset(FavouriteListAdapater.ViewHolder target) {
    target.separator = null;
    target.swipingTextTv = null;
    target.swipingLayoutFl = null;
    target.whenRow = null;
    target.fromRow = null;
    target.toRow = null;
    target.viaRow = null;
    target.defaultTv = null;
  }
}
