/*
 * Binds the four views of a vehicle type row to the holder's fields by id and clears them again.
 * inject looks up each id in the source as a required view and casts it to the field's type, and
 * reset sets every field back to null.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class VehicleTypeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VehicleTypeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eta_tv, "field 'etaTV'");
    target.etaTV = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIV'");
    target.iconIV = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTV'");
    target.nameTV = (TextView) view;
    // The selection bar only needs a background color, so it is kept as a plain View with no cast.
    view = finder.findRequiredView(source, R.id.selection_indicator, "field 'selectionIndicator'");
    target.selectionIndicator = view;
  }

  public static void reset(VehicleTypeAdapter.ViewHolder target) {
    target.etaTV = null;
    target.iconIV = null;
    target.nameTV = null;
    target.selectionIndicator = null;
  }
}
