/*
 * Binds the view's list field to its RecyclerView by id as a required view, and reset sets the
 * field back to null.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class VehicleTypeSelectionView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VehicleTypeSelectionView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_type_rv, "field 'vehicleTypeRecyclerView'");
    target.vehicleTypeRecyclerView = (RecyclerView) view;
  }

  public static void reset(VehicleTypeSelectionView target) {
    target.vehicleTypeRecyclerView = null;
  }
}
