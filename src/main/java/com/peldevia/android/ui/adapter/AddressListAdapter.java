/*
 * List adapter that shows each region's name in one row and gives the region's id as the row id.
 * Rows reuse inflated views through a HolderView kept in each view's tag.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevia.android.base.model.response.message.RegionResponse;
import com.peldevia.android.ui.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Held by reference, not copied, so the caller's later changes show once the list is
     * refreshed.
     */
    private List<RegionResponse> mAddressData;

    class HolderView {
        private TextView addressView;

        public HolderView(View view) {
            addressView = (TextView) view.findViewById(R.id.address_text_view);
        }
    }

    public AddressListAdapter(Context mContext, List<RegionResponse> mAddressData) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mAddressData = mAddressData;
    }

    @Override
    public int getCount() {
        return mAddressData.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the region id, so a click listener gets it without looking the item up.
        return mAddressData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        // A recycled view without a holder tag is inflated again instead of being cast.
        if ((convertView == null) || (convertView.getTag() == null)) {
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = mLayoutInflater.inflate(R.layout.address_itemviews, null);
            holder = new HolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        holder.addressView.setText(mAddressData.get(position).getName());

        return convertView;
    }

}
