/*
 * Lists saved favorite doctors from Collection entries, showing photo, name, hospital, department
 * and title. Each row has a favorite toggle drawn as selected, and tapping it forwards the doctor
 * id and row position to IFavoriteCallback.deleteFavorite. This adapter calls only the delete
 * method, and only when a callback has been set.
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
import com.peldevia.android.base.model.entity.Collection;
import com.peldevia.android.ui.R;

import java.util.List;

public class FavoriteDoctorListAdapter extends BaseAdapter {

	private List<Collection> mListDoctor;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	private IFavoriteCallback mFavoriteCallback;

	public FavoriteDoctorListAdapter(Context context,
			List<Collection> listDoctor) {
		this.mContext = context;
		this.mListDoctor = listDoctor;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mListDoctor.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDoctor.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the favorite's doctor id.
		return mListDoctor.get(position).getDoctorId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView vh;
		// A recycled row is reused only if it holds a holder tag; otherwise a new row is inflated
		// with no root.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.favorite_doctor_item, null);
			vh = new HolderView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (HolderView) convertView.getTag();
		}

		final Collection entity = (Collection) getItem(position);
		vh.doctorName.setText(entity.getDoctorName());
		vh.hosptialName.setText(entity.getHospitalName());
		vh.deptName.setText(entity.getDeptName());
		vh.doctorLevel.setText(entity.getTitle());
		// The listener is rebuilt on each bind so a reused row removes the doctor it now shows.
		// Its boolean result is ignored here.
		vh.favoriteBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFavoriteCallback != null){
					mFavoriteCallback.deleteFavorite(entity.getDoctorId(), position);
				}
			}
		});
		imageLoader.displayImage(entity.getImageUrl(), vh.doctorPicture);
		// Set on every bind because each row in this list is a favorite; recycled views never keep
		// an unselected state.
		vh.favoriteBt.setSelected(true);
		return convertView;
	}

	/**
	 * Holds the row's child views in its tag; favoriteBt is an ImageView used as a toggle.
	 */
	class HolderView {

		private ImageView doctorPicture;
		private TextView doctorName;
		private TextView hosptialName;
		private TextView deptName;
		private TextView doctorLevel;
		private ImageView favoriteBt;

		public HolderView(View item) {
			doctorPicture = (ImageView) item.findViewById(R.id.doctor_pic);
			doctorName = (TextView) item.findViewById(R.id.tv_doc_name);
			favoriteBt = (ImageView) item.findViewById(R.id.ib_fav_switcher);
			deptName = (TextView) item.findViewById(R.id.tv_dept_name);
			hosptialName = (TextView) item.findViewById(R.id.tv_hospital_name);
			doctorLevel = (TextView) item.findViewById(R.id.tv_doc_level);
		}

	}

	public IFavoriteCallback getmFavoriteCallback() {
		return mFavoriteCallback;
	}

	public void setmFavoriteCallback(IFavoriteCallback mFavoriteCallback) {
		this.mFavoriteCallback = mFavoriteCallback;
	}

	
}
