/*
 * Shows vehicle types as horizontal list rows with an icon, a name, an optional ETA and a colored
 * selection bar, and keeps exactly one entry selected. setVehicleTypes picks the stored choice or
 * the first entry, and a row tap picks another. Both go through setSelectedVehicleType, which
 * notifies the listener, redraws every row and stores the choice in shared preferences. ETA
 * updates and the enabled flag only change what rows show and whether taps count.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeResourceUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder> {

	private final Context context;
	private final RecyclerView recyclerView;

	/**
	 * Stays null until setVehicleTypes runs; row positions index straight into this list.
	 */
	private List<VehicleTypeFilterSelection> vehicleTypeFilterSelections;
	private VehicleTypeFilterSelection selectedVehicleTypeFilterSelection;
	private List<ETA> etas;

	/**
	 * Holds the last selection so it can be restored when the types are set again.
	 */
	private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

	private IVehicleTypeChangeListener vehicleTypeChangeListener;

	/**
	 * When false, taps are ignored and icons are drawn in their disabled form.
	 */
	private boolean enabled = true;

	/**
	 * Becomes true on the first ETA update and never goes back, so until then the ETA text is
	 * never set.
	 */
	private boolean etasEnabled = false;

	public VehicleTypeAdapter(RecyclerView recyclerView) {
		this.context = recyclerView.getContext();
		this.recyclerView = recyclerView;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.icon_iv)
		protected ImageView iconIV;
		@InjectView(R.id.name_tv)
		protected TextView nameTV;
		@InjectView(R.id.eta_tv)
		protected TextView etaTV;
		@InjectView(R.id.selection_indicator)
		protected View selectionIndicator;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public VehicleTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_type, parent, false);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only handle clicks while enabled
				if (enabled) {
					// The position is read from the RecyclerView for the tapped view, so a
					// recycled holder always maps to its current row.
					final int itemPosition = recyclerView.getChildAdapterPosition(v);
					// A row tapped between a data change and the next layout has no position yet.
					if (itemPosition == RecyclerView.NO_POSITION) {
						return;
					}
					final VehicleTypeFilterSelection vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(itemPosition);
					// Tapping the already selected entry, or an equal one, does nothing and does not
					// notify the listener again.
					if (!vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection)) {
						setSelectedVehicleType(vehicleTypeFilterSelection);
					}
				}
			}
		});
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(VehicleTypeAdapter.ViewHolder holder, int position) {
		final VehicleTypeFilterSelection vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(position);

		// ETA
		if (etasEnabled) {
			holder.etaTV.setText(VehicleUtils.getVehicleTypeETA(etas, vehicleTypeFilterSelection.getType()));
		}

		// Icon
		final int backgroundTintColor = ContextCompat.getColor(context, R.color.transparent);
		// The tint depends on both the type and the row position, and the same color is reused for
		// the selection bar below.
		final int vehicleTintColor = ContextCompat.getColor(context, VehicleTypeResourceUtils.getTintColor(vehicleTypeFilterSelection.getType(), position));
		final Drawable drawable = VehicleTypeResourceUtils.getVehicleDrawable(
				context, vehicleTypeFilterSelection, vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection), vehicleTintColor, enabled);
		holder.iconIV.setImageDrawable(drawable);

		// Name
		holder.nameTV.setText(vehicleTypeFilterSelection.getName());

		// Selection indicator
		holder.selectionIndicator.setBackgroundColor(vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection) ? vehicleTintColor : backgroundTintColor);
	}

	@Override
	public int getItemCount() {
		// Before setVehicleTypes the list is null and the adapter shows no rows.
		return vehicleTypeFilterSelections != null ? vehicleTypeFilterSelections.size() : 0;
	}

	public VehicleTypeFilterSelection getSelectedVehicleType() {
		return selectedVehicleTypeFilterSelection;
	}

	/**
	 * The listener is called without a null check, so setVehicleTypeChangeListener must run before
	 * setVehicleTypes or any tap. The choice is stored only after the listener and the redraw.
	 */
	private void setSelectedVehicleType(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
		selectedVehicleTypeFilterSelection = vehicleTypeFilterSelection;
		vehicleTypeChangeListener.onVehicleTypeChanged(vehicleTypeFilterSelection);
		notifyDataSetChanged();
		taxiSharedPreferences.setVehicleTypeFilterSelection(selectedVehicleTypeFilterSelection);
	}

	public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
		this.vehicleTypeFilterSelections = vehicleTypeFilterSelections;
		VehicleTypeFilterSelection preSelectedVehicleTypeFilterSelection = taxiSharedPreferences.getVehicleTypeFilterSelection();
		// contains compares with equals. For example, if the stored selection is missing from the
		// new list, or nothing was stored, the first entry is chosen, so the list must not be
		// empty.
		if (preSelectedVehicleTypeFilterSelection == null || !vehicleTypeFilterSelections.contains(preSelectedVehicleTypeFilterSelection)) {
			preSelectedVehicleTypeFilterSelection = vehicleTypeFilterSelections.get(0);
		}
		// Runs on every call, so the listener is notified even when the selection is the same as
		// before.
		setSelectedVehicleType(preSelectedVehicleTypeFilterSelection);
	}

	public void updateVehicleTypeETAs(List<ETA> etas) {
		// Only update if the ETAs have changed
		if (!etas.equals(this.etas)) {
			etasEnabled = true;
			this.etas = etas;
			notifyDataSetChanged();
		}
	}

	public void setVehicleTypeChangeListener(IVehicleTypeChangeListener vehicleTypeChangeListener) {
		this.vehicleTypeChangeListener = vehicleTypeChangeListener;
	}

	/**
	 * @param enabled True to enable the component, false to disable it
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Every row is redrawn so the icons pick up the new state.
		notifyDataSetChanged();
	}
}
