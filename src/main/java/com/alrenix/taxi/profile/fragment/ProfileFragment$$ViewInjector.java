/*
 * Binds the views of the profile layout to ProfileFragment's fields and wires four click handlers,
 * then clears those fields again. inject looks up each view by id through the ButterKnife Finder
 * on the given source, casts it to the field's declared type and assigns it. For the account,
 * credit card, business booker and footer views it also installs a listener that calls the
 * matching public method on the target. reset nulls the same sixteen fields, so the fragment keeps
 * no view references once its view is torn down; ProfileFragment calls inject after inflating and
 * reset in onDestroyView.
 */
package com.alrenix.taxi.profile.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ProfileFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is not found under source, putting the quoted
    // description into the message. So every view listed here must exist in the layout, even ones
    // the fragment later hides.
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_name_pet, "field 'name_pet'");
    target.name_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_phone_pet, "field 'phone_pet'");
    target.phone_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_email_pet, "field 'email_pet'");
    target.email_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_booking_toggle_s, "field 'booking_toggle_s'");
    target.booking_toggle_s = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.profile_callback_bdv, "field 'callback_bdv'");
    target.callback_bdv = (BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.location_selector_toggle_s, "field 'location_selector_switch_s'");
    target.location_selector_switch_s = (ProfileViewSwitch) view;
    // The account button is bound both as a field and as a click target.
    view = finder.findRequiredView(source, R.id.account_button, "field 'account_btn' and method 'onAccountButtonClick'");
    target.account_btn = (ProfileViewButton) view;
    // The anonymous listener captures target, which is why the parameter is final. A click calls
    // the method on whichever fragment instance was injected, and the clicked view p0 is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAccountButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_payment_method_bdv, "field 'profile_payment_method_bdv'");
    target.profile_payment_method_bdv = (BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.credit_card_button, "field 'credit_card_button' and method 'onCreditCardButtonClick'");
    target.credit_card_button = (ProfileViewButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onCreditCardButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.credit_card_separator_bs, "field 'credit_card_separator_bs'");
    target.credit_card_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.account_separator_bs, "field 'account_separator_bs'");
    target.account_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.payment_method_separator_bs, "field 'payment_method_separator_bs'");
    target.payment_method_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.business_booker_button, "field 'business_booker_btn' and method 'onBusinessBookerButtonClick'");
    target.business_booker_btn = (ProfileViewButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBusinessBookerButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.business_separator_bs, "field 'business_separator_bs'");
    target.business_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.settings_separator_bs, "field 'settings_separator_bs'");
    target.settings_separator_bs = (BookingSeparator) view;
    // The footer has no field and is looked up only to attach onFooterClick, which is why reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.footer_rl, "method 'onFooterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFooterClick();
        }
      });
  }

  /**
   * Only the field references are cleared here; the click listeners set in inject remain attached
   * to the views themselves.
   */
  public static void reset(ProfileFragment target) {
    target.progressBarPb = null;
    target.name_pet = null;
    target.phone_pet = null;
    target.email_pet = null;
    target.booking_toggle_s = null;
    target.callback_bdv = null;
    target.location_selector_switch_s = null;
    target.account_btn = null;
    target.profile_payment_method_bdv = null;
    target.credit_card_button = null;
    target.credit_card_separator_bs = null;
    target.account_separator_bs = null;
    target.payment_method_separator_bs = null;
    target.business_booker_btn = null;
    target.business_separator_bs = null;
    target.settings_separator_bs = null;
  }
}
