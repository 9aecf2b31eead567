/*
 * Binds a BookingSeparator to its layout: it finds the action button and the label by id, stores
 * them in the target's fields, and forwards every click on the button to onActionClick.
 */
package com.alrenix.taxi.core.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingSeparator$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingSeparator target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_ib, "field 'actionIb' and method 'onActionClick'");
    target.actionIb = (ImageButton) view;
    // The clicked view is ignored; only the target is called.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onActionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.label_tv, "field 'labelTv'");
    target.labelTv = (TextView) view;
  }
}
