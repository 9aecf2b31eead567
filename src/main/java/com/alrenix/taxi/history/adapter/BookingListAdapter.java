/*
 * Adapts a BookingDAO.BookingList to a ListView of booking history rows. setBookingList swaps in
 * the list together with the shared BookingAdapterViewModel and asks for a redraw. getView
 * inflates item_booking_list only when no recycled row is offered and keeps a ViewHolder in the
 * row's tag. On each bind the holder wraps the booking in a fresh BookingItemViewModel, which
 * supplies every text, visibility and enabled state and handles the tracking button's clicks.
 */
package com.alrenix.taxi.history.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.history.binding.BookingItemViewModel;
import com.alrenix.taxi.history.ui.BookingListItemRow;

public class BookingListAdapter extends BaseAdapter {
    private BookingDAO.BookingList bookingList;
    private LayoutInflater inflater;
    private BookingAdapterViewModel bookingAdapterViewModel;

    /**
     * The context must be an Activity, otherwise this cast throws ClassCastException.
     */
    public BookingListAdapter(Context context) {
        inflater = ((Activity) (context)).getLayoutInflater();
    }

    /**
     * Rows already on screen pick up a replaced list or view model on the redraw triggered below.
     */
    public void setBookingList(BookingDAO.BookingList bookingList, BookingAdapterViewModel bookingAdapterViewModel) {
        this.bookingList = bookingList;
        this.bookingAdapterViewModel = bookingAdapterViewModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero before the first setBookingList, so the list can be attached while still empty.
        return bookingList != null ? bookingList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes a list has been set and that position lies in 0..size-1.
        return bookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // while the ListView adds it itself.
            convertView = inflater.inflate(R.layout.item_booking_list, parent, false/* attachToRoot */);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled row: reuse the holder stored in its tag instead of looking the views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        BookingDAO bookingDAO = bookingList.get(position);
        holder.initData(position, bookingDAO, bookingAdapterViewModel);
        convertView.setTag(holder);
        return convertView;
    }

    protected static class ViewHolder {
        /**
         * Replaced on each bind; the click listener reads this field, so it acts on the booking
         * currently shown in the row.
         */
        private BookingItemViewModel viewModel;
        @InjectView(R.id.separator)
        public BookingSeparator separator;
        @InjectView(R.id.swiping_text_tv)
        public TextView swipingTextTv;
        @InjectView(R.id.swiping_layout_fl)
        public FrameLayout swipingLayoutFl;
        @InjectView(R.id.status_row)
        public BookingListItemRow statusRow;
        @InjectView(R.id.when_row)
        public BookingListItemRow whenRow;
        @InjectView(R.id.from_row)
        public BookingListItemRow fromRow;
        @InjectView(R.id.to_row)
        public BookingListItemRow toRow;
        @InjectView(R.id.via_row)
        public BookingListItemRow viaRow;
        @InjectView(R.id.progressBar_pb)
        public ProgressBar progressBarPb;
        @InjectView(R.id.jobNumber_tv)
        public TextView jobNumberTv;
        @InjectView(R.id.allowTracking_ib)
        public ImageButton allowTrackingIb;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * Every shown value is overwritten, so nothing from a recycled row's previous booking
         * remains.
         */
        protected void initData(final int position, BookingDAO bookingDAO, BookingAdapterViewModel bookingAdapterViewModel) {
            viewModel = new BookingItemViewModel(bookingAdapterViewModel, bookingDAO);
            this.swipingTextTv.setText(viewModel.getSwipingText());
            this.statusRow.setContentText(viewModel.getStatus());
            this.whenRow.setContentText(viewModel.getWhen());
            this.fromRow.setContentText(viewModel.getFrom());
            this.toRow.setContentText(viewModel.getTo());
            this.viaRow.setContentText(viewModel.getVia());
            this.swipingLayoutFl.setEnabled(viewModel.getIsViewEnabled());
            // The separator header repeats the status text, and getHeaderVisibility decides from
            // the position whether it shows.
            separator.setText(viewModel.getStatus());
            separator.setVisibility(viewModel.getHeaderVisibility(position));
            progressBarPb.setVisibility(viewModel.getProgressBarVisibility());
            jobNumberTv.setText(viewModel.getJobId());
            allowTrackingIb.setVisibility(viewModel.getTrackAllowed(position));
            // A new listener is set on each bind, so the captured position matches the booking now
            // in the row.
            allowTrackingIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewModel.trackAllowedClick(position);
                }
            });
        }
    }
}
