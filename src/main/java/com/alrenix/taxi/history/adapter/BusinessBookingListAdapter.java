/*
 * Adapts a BookingDAO.BookingList to a ListView of business booker rows, which show name and phone
 * rows in place of the destination and via rows. setBookingList stores the list and the shared
 * BookingAdapterViewModel and asks for a redraw. getView inflates
 * item_booking_list_business_booker only for rows that are not recycled and keeps a ViewHolder in
 * the tag. Each bind wraps the booking in a fresh BookingItemBusinessBookerViewModel that supplies
 * every text, visibility and enabled state and handles tracking button clicks.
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
import com.alrenix.taxi.history.binding.BookingItemBusinessBookerViewModel;
import com.alrenix.taxi.history.ui.BookingListItemRow;

public class BusinessBookingListAdapter extends BaseAdapter {
    private BookingDAO.BookingList bookingList;
    private LayoutInflater inflater;
    private BookingAdapterViewModel bookingAdapterViewModel;

    /**
     * Only an Activity works as context; anything else fails the cast with ClassCastException.
     */
    public BusinessBookingListAdapter(Context context) {
        inflater = ((Activity) (context)).getLayoutInflater();
    }

    /**
     * Replacing list or view model takes effect for visible rows on the redraw triggered below.
     */
    public void setBookingList(BookingDAO.BookingList bookingList, BookingAdapterViewModel bookingAdapterViewModel) {
        this.bookingList = bookingList;
        this.bookingAdapterViewModel = bookingAdapterViewModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setBookingList is first called, so an empty list view is valid.
        return bookingList != null ? bookingList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Requires a list to be set and position within 0..size-1.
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
            // The parent supplies layout params, while attaching is left to the ListView.
            convertView = inflater.inflate(R.layout.item_booking_list_business_booker, parent, false/* attachToRoot */);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        BookingDAO bookingDAO = bookingList.get(position);
        holder.initData(position, bookingDAO, bookingAdapterViewModel);
        convertView.setTag(holder);
        return convertView;
    }

    protected static class ViewHolder {
        /**
         * Reassigned on every bind; the click listener reads the field, so it uses the booking the
         * row currently shows.
         */
        private BookingItemBusinessBookerViewModel viewModel;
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
        @InjectView(R.id.progressBar_pb)
        public ProgressBar progressBarPb;
        @InjectView(R.id.jobNumber_tv)
        public TextView jobNumberTv;
        @InjectView(R.id.allowTracking_ib)
        public ImageButton allowTrackingIb;
        @InjectView(R.id.name_row)
        public BookingListItemRow nameRow;
        @InjectView(R.id.phone_row)
        public BookingListItemRow phoneRow;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * All shown values are set anew, so a recycled row keeps nothing from its previous
         * booking.
         */
        protected void initData(final int position, BookingDAO bookingDAO, BookingAdapterViewModel bookingAdapterViewModel) {
            viewModel = new BookingItemBusinessBookerViewModel(bookingAdapterViewModel, bookingDAO);
            this.swipingTextTv.setText(viewModel.getSwipingText());
            this.statusRow.setContentText(viewModel.getStatus());
            this.whenRow.setContentText(viewModel.getWhen());
            this.fromRow.setContentText(viewModel.getFrom());
            this.nameRow.setContentText(viewModel.getName());
            this.phoneRow.setContentText(viewModel.getPhone());
            this.swipingLayoutFl.setEnabled(viewModel.getIsViewEnabled());
            // The separator header shows the status text; its visibility comes from the position.
            separator.setText(viewModel.getStatus());
            separator.setVisibility(viewModel.getHeaderVisibility(position));
            progressBarPb.setVisibility(viewModel.getProgressBarVisibility());
            jobNumberTv.setText(viewModel.getJobId());
            allowTrackingIb.setVisibility(viewModel.getTrackAllowed(position));
            // Setting a fresh listener per bind keeps the captured position in step with the row's
            // current booking.
            allowTrackingIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewModel.trackAllowedClick(position);
                }
            });
        }
    }
}
