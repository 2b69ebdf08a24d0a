/*
 * Shows alternative login options, each as a title with an icon loaded by the shared ImageLoader
 * from the entry's image value. Rows reuse a tagged holder, and the adapter only displays entries;
 * it handles no clicks.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldevia.android.base.model.entity.OtherLoginInfo;
import com.peldevia.android.ui.R;

import java.util.List;

public class OtherLoginAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	private List<OtherLoginInfo> loginInfo;

	public OtherLoginAdapter(Context context, List<OtherLoginInfo> loginInfo) {
		this.mContext = context;
		this.loginInfo = loginInfo;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return loginInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return loginInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entry's hashCode, so entries with equal hash codes share an id.
		return loginInfo.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView vh;
		// A recycled row is reused only if it carries a holder tag; otherwise a new row is
		// inflated with no root.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.other_login_item,
					null);
			vh = new HolderView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (HolderView) convertView.getTag();
		}

		final OtherLoginInfo entity = (OtherLoginInfo) getItem(position);
		vh.title.setText(entity.getName());
		// The icon loads asynchronously, so a recycled row may briefly show the previous icon.
		imageLoader.displayImage(entity.getImage(), vh.icon);
		return convertView;
	}

	/**
	 * Caches the icon and title views in the row's tag for reuse.
	 */
	class HolderView {

		private ImageView icon;
		private TextView title;

		public HolderView(View item) {
			icon = (ImageView) item.findViewById(R.id.type_icon);
			title = (TextView) item.findViewById(R.id.type_title);
		}

	}

}
