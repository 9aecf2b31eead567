/*
 * Binds two drawer rows from MainActivity's layout into its fields as DrawerItemView;
 * findRequiredView fails when either id is missing from the source, so both rows must exist in the
 * layout.
 */
package com.alrenix.taxi.core;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_item_ll, "field 'mapItemLl'");
    target.mapItemLl = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.favourites_item_ll, "field 'favouritesItemLl'");
    target.favouritesItemLl = (DrawerItemView) view;
  }
}
