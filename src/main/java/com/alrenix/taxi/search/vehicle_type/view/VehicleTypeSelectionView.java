/*
 * A horizontal strip of vehicle types that passes selection, ETA and enabled calls straight to its
 * adapter. It also holds a one-minute timer that reports the current selection to a
 * periodic-update listener. The host must call onStart and onStop around its own lifecycle, and
 * call restartPeriodicalUpdateTimer to schedule each later report.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.vehicle_type.IVehiclePositionsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

public class VehicleTypeSelectionView extends LinearLayout {

	/**
	 * One minute, in milliseconds.
	 */
	public static final int VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS = 60 * 1000;

	@InjectView(R.id.vehicle_type_rv)
	protected RecyclerView vehicleTypeRecyclerView;

	private VehicleTypeAdapter vehicleTypeAdapter;

	private Handler vehiclePositionsUpdateHandler = new Handler();
	/**
	 * The runnable does not post itself again, so each post yields at most one callback.
	 */
	private Runnable vehiclePositionsUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// A tick with no listener is dropped without an error.
			if (vehiclePositionsPeriodicalUpdateListener != null) {
				vehiclePositionsPeriodicalUpdateListener.onVehiclePositionsUpdated(getSelectedVehicleType());
			}
		}
	};

	private IVehiclePositionsPeriodicalUpdateListener vehiclePositionsPeriodicalUpdateListener;

	public VehicleTypeSelectionView(Context context) {
		super(context);
		initViews(context);
	}

	public VehicleTypeSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VehicleTypeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflate layout
		final View view = inflate(getContext(), R.layout.view_vehicle_type_selection, this);
		// Inject views
		ButterKnife.inject(this, view);
		// Set up vehicle type list
		vehicleTypeAdapter = new VehicleTypeAdapter(vehicleTypeRecyclerView);
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		vehicleTypeRecyclerView.setLayoutManager(layoutManager);
		vehicleTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
		vehicleTypeRecyclerView.setAdapter(vehicleTypeAdapter);
	}

	public void onStart() {
		// A second onStart without onStop queues a second pending callback.
		vehiclePositionsUpdateHandler.postDelayed(vehiclePositionsUpdateRunnable, VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS);
	}

	public void onStop() {
		vehiclePositionsUpdateHandler.removeCallbacks(vehiclePositionsUpdateRunnable);
	}

	public void restartPeriodicalUpdateTimer() {
		// Removing first leaves exactly one pending callback, one full minute from now.
		vehiclePositionsUpdateHandler.removeCallbacks(vehiclePositionsUpdateRunnable);
		vehiclePositionsUpdateHandler.postDelayed(vehiclePositionsUpdateRunnable, VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS);
	}

	public void setVehiclePositionsPeriodicalUpdateListener(IVehiclePositionsPeriodicalUpdateListener vehiclePositionsPeriodicalUpdateListener) {
		this.vehiclePositionsPeriodicalUpdateListener = vehiclePositionsPeriodicalUpdateListener;
	}

	public void setVehicleTypeChangeListener(IVehicleTypeChangeListener vehicleTypeChangeListener) {
		vehicleTypeAdapter.setVehicleTypeChangeListener(vehicleTypeChangeListener);
	}

	public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
		vehicleTypeAdapter.setVehicleTypes(vehicleTypeFilterSelections);
	}

	public void updateVehicleTypeETAs(List<ETA> etas) {
		vehicleTypeAdapter.updateVehicleTypeETAs(etas);
	}

	public VehicleTypeFilterSelection getSelectedVehicleType() {
		return vehicleTypeAdapter.getSelectedVehicleType();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The adapter is updated as well, because disabling the parent alone would not stop its
		// rows from taking taps.
		super.setEnabled(enabled);
		vehicleTypeAdapter.setEnabled(enabled);
	}
}
