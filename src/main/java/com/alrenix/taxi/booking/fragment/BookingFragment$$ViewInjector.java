/*
 * Binds the booking screen's views to the matching fields of a BookingFragment and wires its click
 * handlers. inject looks up each view by resource ID in the given source, casts it to the field's
 * declared type and, for clickable views, attaches a listener that calls the fragment's handler
 * method. reset clears the view fields again. The fragment calls inject through ButterKnife.inject
 * in onCreateView, so every field below is set before onViewCreated runs.
 */
package com.alrenix.taxi.booking.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingFragment$$ViewInjector {
    /**
     * ButterKnife's findRequiredView throws when the ID is absent from the source, and the quoted
     * description names the field or method in that error. Each cast throws ClassCastException if
     * the layout holds a different view class under that ID.
     */
    public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.fragment.BookingFragment target, Object source) {
        // One local is reused for every lookup; each assignment replaces the previous view before
        // its field or listener is set.
        View view;
        view = finder.findRequiredView(source, R.id.when_bdv, "field 'whenBdv' and method 'onWhenClick'");
        target.whenBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        // The clicked view passed in as p0 is ignored; each listener only forwards to the
        // fragment's no-argument handler.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onWhenClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.to_bdv, "field 'toBdv' and method 'onToClick'");
        target.toBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onToClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.from_bdv, "field 'fromBdv' and method 'onFromClick'");
        target.fromBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onFromClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.via_bdv, "field 'viaBdv' and method 'onViaClick'");
        target.viaBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onViaClick();
                    }
                }
        );
        // These detail views, the progress bars and the details layout get no click listener here;
        // the fragment attaches selection listeners or drives them itself.
        view = finder.findRequiredView(source, R.id.notes_bdv, "field 'notesBdv'");
        target.notesBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view = finder.findRequiredView(source, R.id.vehicle_pref_bdv, "field 'vehiclePrefBdv'");
        target.vehiclePrefBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view = finder.findRequiredView(source, R.id.payment_bdv, "field 'paymentBdv'");
        target.paymentBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
        view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
        target.progressBarPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
        view = finder.findRequiredView(source, R.id.progress_details_pb, "field 'progressDetailsPb'");
        target.progressDetailsPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
        view = finder.findRequiredView(source, R.id.details_ll, "field 'detailsLl'");
        target.detailsLl = (android.widget.LinearLayout) view;
        // The separator's click is what lets the user expand or collapse the details section
        // through onDetailsClick.
        view = finder.findRequiredView(source, R.id.details_bs, "field 'detailsBs' and method 'onDetailsClick'");
        target.detailsBs = (com.alrenix.taxi.core.ui.BookingSeparator) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onDetailsClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.profile_name_pet, "field 'name_pet'");
        target.name_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
        view = finder.findRequiredView(source, R.id.profile_phone_pet, "field 'phone_pet'");
        target.phone_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
        view = finder.findRequiredView(source, R.id.profile_email_pet, "field 'email_pet'");
        target.email_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
        // An optional lookup leaves bookBtn null when the inflated layout has no such view, which
        // is why the fragment null-checks bookBtn before each use.
        view = finder.findOptionalView(source, R.id.book_btn);
        target.bookBtn = (android.widget.Button) view;
        // The footer is bound only for its click handler and has no field, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.footer_rl, "method 'onFooterClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onFooterClick();
                    }
                }
        );
    }

    /**
     * Clears only the field references; the click listeners set in inject stay attached to the
     * view objects themselves.
     */
    public static void reset(com.alrenix.taxi.booking.fragment.BookingFragment target) {
        target.whenBdv = null;
        target.toBdv = null;
        target.fromBdv = null;
        target.viaBdv = null;
        target.notesBdv = null;
        target.vehiclePrefBdv = null;
        target.paymentBdv = null;
        target.progressBarPb = null;
        target.progressDetailsPb = null;
        target.detailsLl = null;
        target.detailsBs = null;
        target.name_pet = null;
        target.phone_pet = null;
        target.email_pet = null;
        target.bookBtn = null;
    }
}
