/*
 * Hosts the booking history list and hands its logic to a BookingListPresenter, forwarding each
 * lifecycle step to it. The presenter is created and started in onAttach, so it exists before
 * onCreateView. onCreateView picks a layout by business-booker mode, injects the views and passes
 * them to the presenter before calling initViews. On first creation the presenter reads the
 * fragment arguments; after recreation it restores the saved bundle instead. The hosting activity
 * must implement both IOpenFragment and IOpenDrawer.
 */
package com.alrenix.taxi.history.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenDrawer;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.history.presenter.BookingListPresenter;

import de.timroes.android.listview.EnhancedListView;

public class BookingListFragment extends BasicFragment {
    public static final String BOOKING_LIST_TAG = BookingListFragment.class.getCanonicalName() + "_tag";

    @SuppressWarnings("NullableProblems")
    protected EnhancedListView enhancedListView;

    @SuppressWarnings("NullableProblems")
    protected SwipeRefreshLayout swipeRefreshLayout;

    private BookingListPresenter presenter;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The casts throw ClassCastException if the activity lacks either interface; the fragment
        // manager is passed so the presenter can show and find dialogs.
        presenter = new BookingListPresenter(getActivity(), getFragmentManager(),
                (IOpenFragment) getActivity(), (IOpenDrawer) getActivity());
        presenter.start();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View rootView;
        // Both layouts must contain the ids the view injector requires.
        if (presenter.isBusinessBookerEnabled()) {
            rootView = inflater.inflate(R.layout.fragment_booking_list_business_booker, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_booking_list, container, false);
        }

        ButterKnife.inject(this, rootView);
        // The setters must run before initViews, which uses both views at once.
        presenter.setEnhancedListView(enhancedListView);
        presenter.setSwipeRefreshLayout(swipeRefreshLayout);
        presenter.initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied only on a fresh start; after recreation the saved list and search
        // key take their place, so no search is repeated.
        if (savedInstanceState == null) {
            presenter.choseAppMode(getArguments());
        } else {
            presenter.restoreInstanceState(savedInstanceState);
        }
    }

    @SuppressWarnings("unused")
    protected void onBookingClick(View view, int position) {
        presenter.onBookingClicked(view, position);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.handlePendingIntents();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open contextual action mode when the screen leaves the foreground.
        presenter.hideActionMode();
    }

    @Override
    public void onDetach() {
        // Stops the presenter's request managers before the fragment detaches, pairing with start
        // in onAttach.
        presenter.stop();
        super.onDetach();
    }
}
