/*
 * Binds TrackFragment's views from a source: it assigns the map view and two text views to the
 * fragment's fields and routes clicks on two buttons to its handler methods. findRequiredView
 * fails with the given description when an id is missing from the layout.
 */
package com.alrenix.taxi.track.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.MapView;

public class TrackFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final TrackFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
		// Fields are assigned directly, so they cannot be private in TrackFragment.
		target.mapView = (MapView) view;
		view = finder.findRequiredView(source, R.id.taxi_info_tv, "field 'taxiInfoTv'");
		target.taxiInfoTv = (TextView) view;
		view = finder.findRequiredView(source, R.id.process_info_tv, "field 'processInfoTv'");
		target.processInfoTv = (TextView) view;
		view = finder.findRequiredView(source, R.id.taxi_location_ib, "method 'onTaxiLocationClick'");
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					View p0
				) {
					target.onTaxiLocationClick();
				}
			});
		view = finder.findRequiredView(source, R.id.destination_location_ib, "method 'onDestinationLocationClick'");
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					View p0
				) {
					target.onDestinationLocationClick();
				}
			});
	}
}
