/*
 * Binds the dialog's info text view and input field from the given source by id and casts each
 * found view to its field's type. findRequiredView rejects a missing view and names the field in
 * its message.
 */
package com.alrenix.taxi.history.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class SearchUsersBookingsDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
    target.inputEt = (EditText) view;
  }
}
