/*
 * Binds the views of a BookingDetailView layout into its fields and wires two callbacks: spinner
 * selections go to onItemSelected with the position, and clicks on the error icon go to
 * onErrorIndicatorClick. Every lookup uses findRequiredView, so all eight ids must exist in the
 * source.
 */
package com.alrenix.taxi.core.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingDetailView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingDetailView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_et, "field 'contentEt'");
    target.contentEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.content_spn, "field 'contentSpn' and method 'onItemSelected'");
    target.contentSpn = (Spinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on; the row view and id are dropped. A Spinner also
          // reports its first selection once it is laid out, so this can fire without a tap.
          target.onItemSelected(p2);
        }
        // A cleared selection is ignored.
        @Override
        public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'");
    target.contentTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.error_iv, "field 'errorIv' and method 'onErrorIndicatorClick'");
    target.errorIv = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onErrorIndicatorClick();
        }
      });
    view = finder.findRequiredView(source, R.id.label_tv, "field 'labelTv'");
    target.labelTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
    target.imageIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.counter_tv, "field 'counterTv'");
    target.counterTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.separator_v, "field 'separatorV'");
    // The separator is kept as a plain View, so any kind of view can sit under that id.
    target.separatorV = view;
  }
}
