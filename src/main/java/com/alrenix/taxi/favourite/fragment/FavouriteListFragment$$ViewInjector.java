/*
 * Binds a FavouriteListFragment to its layout: it stores the list view and the swipe refresh
 * layout in the target's fields and sends each list item click to onFavouriteClick.
 */
package com.alrenix.taxi.favourite.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.history.ui.BlockableSwipeRefreshLayout;

import de.timroes.android.listview.EnhancedListView;

public class FavouriteListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.favourite.fragment.FavouriteListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favourites_elv, "field 'favouritesElv' and method 'onFavouriteClick'");
    target.favouritesElv = (EnhancedListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes the clicked row view and its position; the parent view and the row id are not
          // forwarded.
          target.onFavouriteClick(p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_srl, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (BlockableSwipeRefreshLayout) view;
  }
}
