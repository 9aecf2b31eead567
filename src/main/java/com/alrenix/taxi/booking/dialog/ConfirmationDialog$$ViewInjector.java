/*
 * Binds the confirmation dialog's information text view by its id into the target's field.
 */
package com.alrenix.taxi.booking.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ConfirmationDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.dialog.ConfirmationDialog target, Object source) {
    View view;
    // The description names the field in the error that ButterKnife raises when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.dialog_confirm_booking_information, "field 'informationTv'");
    target.informationTv = (TextView) view;
  }
}
