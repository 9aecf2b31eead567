/*
 * Binds each view in the search map layout to its SearchMapFragment field and routes widget events
 * to fragment methods. inject looks up every required id in source, casts the view to the field's
 * type and assigns it. For views that also have handlers, it attaches anonymous listeners that
 * pass on only the arguments the fragment method takes. reset sets all nineteen fields back to
 * null, and the fragment calls it from onDestroyView. After that call, fragment code that runs
 * later sees null views.
 */
package com.alrenix.taxi.search.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.vehicle_type.view.VehicleTypeSelectionView;
import com.google.android.gms.maps.MapView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class SearchMapFragment$$ViewInjector {
    /**
     * The finder hides how ids are resolved in source, which here is the inflated root view passed
     * in by the fragment. The local view variable is reused for each lookup, so every cast applies
     * to the view fetched just before it. Each field is assigned before its listeners are
     * attached, so a handler firing later can rely on that field being set.
     */
    public static void inject(ButterKnife.Finder finder, final SearchMapFragment target, Object source) {
        View view;
        // findRequiredView fails with an exception that quotes this description when the id is
        // missing. A layout without any of these ids therefore fails inside inject rather than
        // leaving a null field behind.
        view = finder.findRequiredView(source, R.id.mapView_mv, "field 'mapView_mv'");
        target.mapView_mv = (MapView) view;
        // Item clicks forward only the position. The fragment reads the clicked entry back from
        // the list's adapter at that index, so the adapter contents must still match what was
        // shown.
        view = finder.findRequiredView(source, R.id.hits_list_lv, "field 'listView_lv' and method 'onHintsListItemClick'");
        target.listView_lv = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.onHintsListItemClick(p2);
                    }
                });
        // The balloon is stored as a plain View, so any layout type works for it. The click
        // forwards no arguments.
        view = finder.findRequiredView(source, R.id.balloon, "field 'balloon_ll' and method 'onShowNearbyClick'");
        target.balloon_ll = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onShowNearbyClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.map_search_info_box_tv, "field 'address_tv'");
        target.address_tv = (TextView) view;
        // Only afterTextChanged forwards anything. beforeTextChanged and onTextChanged are left
        // empty, so the fragment sees each edit once, after the text is final.
        view = finder.findRequiredView(source, R.id.map_search_house_number_et, "field 'house_number_et' and method 'afterHouseNumberTextChanged'");
        target.house_number_et = (EditText) view;
        ((TextView) view).addTextChangedListener(
                new TextWatcher() {
                    @Override public void afterTextChanged(
                            Editable p0
                    ) {
                        target.afterHouseNumberTextChanged(p0);
                    }

                    @Override public void beforeTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }

                    @Override public void onTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }
                });
        // One EditText gets four handlers: a text watcher, an editor-action listener, a click
        // listener and a focus listener. All of them are registered on the same view object
        // fetched here.
        view = finder.findRequiredView(source, R.id.map_search_box_et, "field 'searchBox_et', method 'searchBoxClicked', method 'onSearchAction', method 'onFocusChangedMapSearchBox', and method 'afterSearchTextChanged'");
        target.searchBox_et = (EditText) view;
        ((TextView) view).addTextChangedListener(
                new TextWatcher() {
                    @Override public void afterTextChanged(
                            Editable p0
                    ) {
                        // Any change to the search text, including clearing it, reaches the
                        // fragment through this call with the whole current Editable.
                        target.afterSearchTextChanged(p0);
                    }

                    @Override public void beforeTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }

                    @Override public void onTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }
                });
        ((TextView) view).setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(
                            TextView p0,
                            int p1,
                            KeyEvent p2
                    ) {
                        // The editor action is consumed only when onSearchAction returns true.
                        // Only the TextView and the action id are passed on, and the KeyEvent is
                        // dropped.
                        return target.onSearchAction(p0, p1);
                    }
                });
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        // The click is forwarded even when focus is already on the box. The
                        // fragment decides there whether to show recent entries.
                        target.searchBoxClicked();
                    }
                });
        view.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override public void onFocusChange(
                            View p0,
                            boolean p1
                    ) {
                        // Only the new focus flag is passed on. The fragment handles both gaining
                        // and losing focus in the one method.
                        target.onFocusChangedMapSearchBox(p1);
                    }
                });
        view = finder.findRequiredView(source, R.id.book_btn, "field 'bookBtn' and method 'onBookButtonClick'");
        target.bookBtn = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onBookButtonClick();
                    }
                });
        // The progress bars, the field label, the viewfinder and the logo are bound as fields
        // only, with no handlers.
        view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
        target.progressBarPb = (SmoothProgressBar) view;
        view = finder.findRequiredView(source, R.id.field_tv, "field 'fieldTv'");
        target.fieldTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.search_cancel_iv, "field 'searchCancelIv' and method 'onCancelClick'");
        target.searchCancelIv = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onCancelClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.drawer_iv, "field 'drawerIv' and method 'onDrawerButtonClick'");
        target.drawerIv = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onDrawerButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.show_more_ib, "field 'show_more_ib' and method 'onShowMoreClick'");
        target.show_more_ib = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onShowMoreClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.my_location_button_ib, "field 'myLocation_ib' and method 'onMyLocationButtonClick'");
        target.myLocation_ib = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onMyLocationButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.marker_location_button_ib, "field 'markerLocation_ib' and method 'onMarkerLocationButtonClick'");
        target.markerLocation_ib = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onMarkerLocationButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.viewfinder_iv, "field 'viewfinder_iv'");
        target.viewfinder_iv = (ImageView) view;
        view = finder.findRequiredView(source, R.id.search_clear_iv, "field 'searchClearIv' and method 'onClearClick'");
        target.searchClearIv = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClearClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.map_logo, "field 'mapLogoIv'");
        target.mapLogoIv = (ImageView) view;
        view = finder.findRequiredView(source, R.id.search_progress_pb, "field 'searchProgressBar'");
        target.searchProgressBar = (ProgressBar) view;
        // The vehicle type view is bound without listeners here. The fragment attaches its own
        // listeners later, when preferences arrive.
        view = finder.findRequiredView(source, R.id.vehicle_type_selection_view, "field 'vehicleTypeSelectionView'");
        target.vehicleTypeSelectionView = (VehicleTypeSelectionView) view;
    }

    /**
     * Only the field references are cleared. The listeners attached in inject are left on the view
     * objects themselves.
     */
    public static void reset(SearchMapFragment target) {
        target.mapView_mv = null;
        target.listView_lv = null;
        target.balloon_ll = null;
        target.address_tv = null;
        target.house_number_et = null;
        target.searchBox_et = null;
        target.bookBtn = null;
        target.progressBarPb = null;
        target.fieldTv = null;
        target.searchCancelIv = null;
        target.drawerIv = null;
        target.show_more_ib = null;
        target.myLocation_ib = null;
        target.markerLocation_ib = null;
        target.viewfinder_iv = null;
        target.searchClearIv = null;
        target.mapLogoIv = null;
        target.searchProgressBar = null;
        target.vehicleTypeSelectionView = null;
    }
}
