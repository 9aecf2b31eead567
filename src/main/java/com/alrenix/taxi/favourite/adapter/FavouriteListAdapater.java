/*
 * Feeds address rows into a ListView. setAddressList stores the list and the parent view model
 * together and triggers a redraw, and getCount and getItem read that list. getView reuses or
 * inflates a row, keeps its ViewHolder in the row tag and binds the address through a new
 * FavouriteItemViewModel. Because the parent model travels with the list, each row can ask it
 * whether to show a section header.
 */
package com.alrenix.taxi.favourite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;
import com.alrenix.taxi.favourite.binding.FavouriteItemViewModel;
import com.alrenix.taxi.history.ui.BookingListItemRow;

/**
 * Adapter for favourites list binding
 *
 */
public class FavouriteListAdapater extends BaseAdapter {

    /**
     * Null until setAddressList is called; getCount treats that as an empty list.
     */
    private AddressDAO.AddressList addressList;
    private LayoutInflater inflater;
    private FavouriteAdapterViewModel favouriteAdapterViewModel;

    /**
     * The context must be an Activity, because the inflater is taken through a cast; any other
     * context throws ClassCastException.
     */
    public FavouriteListAdapater(final Context context) {
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    public void setAddressList(final AddressDAO.AddressList addressList, final FavouriteAdapterViewModel favouriteAdapterViewModel) {
        this.addressList = addressList;
        this.favouriteAdapterViewModel = favouriteAdapterViewModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addressList != null ? addressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check, so callers must stay below getCount.
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder is built once and stored in the tag. A recycled row brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favourite_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AddressDAO address = addressList.get(position);
        // Rebinding on every call is needed because a recycled row may still show a different
        // address.
        holder.initData(position, address, favouriteAdapterViewModel);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Caches the row's views, filled through ButterKnife when the row is inflated, so getView does
     * no view lookups on recycled rows.
     */
    protected static class ViewHolder {
        @InjectView(R.id.separator)
        public BookingSeparator separator;
        @InjectView(R.id.swiping_text_tv)
        public TextView swipingTextTv;
        @InjectView(R.id.swiping_layout_fl)
        public FrameLayout swipingLayoutFl;
        @InjectView(R.id.when_row)
        public BookingListItemRow whenRow;
        @InjectView(R.id.from_row)
        public BookingListItemRow fromRow;
        @InjectView(R.id.to_row)
        public BookingListItemRow toRow;
        @InjectView(R.id.via_row)
        public BookingListItemRow viaRow;
        @InjectView(R.id.default_tv)
        public TextView defaultTv;

        private FavouriteItemViewModel viewModel;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * whenRow, fromRow, toRow and viaRow show street, house number, city and post code, in
         * that order. pos is passed on so that the header check can compare with the entry at pos
         * - 1 in the parent model's own list.
         */
        protected void initData(int pos, AddressDAO address, FavouriteAdapterViewModel favouriteAdapterViewModel) {
            viewModel = new FavouriteItemViewModel(favouriteAdapterViewModel, address);
            whenRow.setContentText(viewModel.getStreet());
            fromRow.setContentText(viewModel.getHouseNo());
            toRow.setContentText(viewModel.getCity());
            viaRow.setContentText(viewModel.getPostCode());
            defaultTv.setText(viewModel.getDefaultStop());
            defaultTv.setVisibility(viewModel.getDefaultVisibility());
            separator.setVisibility(viewModel.getHeaderVisibility(pos));
            separator.setText(viewModel.getSeparatorHeader());
        }
    }
}
