/*
 * Shows a list of doctors, each row with name, hospital, department, title and a photo loaded
 * through the ImageLoader singleton, plus a favorite toggle. Whether the toggle shows as selected
 * comes from the id set passed in. A click asks the callback given to setmFavoriteCallback to add
 * or delete that doctor, and flips the selected state only when the callback returns true. Until a
 * callback is set, clicks do nothing.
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
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.ui.R;

import java.util.List;
import java.util.Set;

public class SearchDoctorListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Doctor> mListDoctor;
	/**
	 * Ids of favorited doctors, held as the same set object the caller passed, and read again on
	 * every bind.
	 */
	private Set<Long> mFavoriteList;
	private LayoutInflater mLayoutInflater;
	private IFavoriteCallback mFavoriteCallback;
	private ImageLoader imageLoader;

	public SearchDoctorListAdapter(Context context, List<Doctor> listDoctor, Set<Long> favoriteList) {
		mContext = context;

		this.mListDoctor = listDoctor;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		mFavoriteList=favoriteList;
		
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
		return mListDoctor.get(position).getDoctorId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Only views tagged with a holder are reused; anything else is inflated anew and tagged.
		if (null != convertView && null != convertView.getTag()) {
			holderView = (HolderView) convertView.getTag();
		} else {
			convertView = mLayoutInflater.inflate(R.layout.favorite_doctor_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		}
		final Doctor doctor = (Doctor) getItem(position);
		holderView.doctorName.setText(doctor.getDoctorName());
		holderView.hosptialName.setText(doctor.getHospitalName());
		holderView.deptName.setText(doctor.getDeptName());
		holderView.doctorLevel.setText(doctor.getTitle());
		// A new listener is set on each bind, so the captured doctor and position always match the
		// row currently shown.
		holderView.favoriteBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mFavoriteCallback)
					return;
				// The button's selected state stands for "already a favorite", so a click on a
				// selected button deletes and a click on an unselected one adds.
				if (v.isSelected()) {

					if (mFavoriteCallback.deleteFavorite(doctor.getDoctorId(), position))
						v.setSelected(false);
				} else {

					if (mFavoriteCallback.addFavorite(doctor.getDoctorId(), position))
						v.setSelected(true);
				}
			}
		});
		imageLoader.displayImage(doctor.getImageUrl(), holderView.doctorPicture);
		// Selection is set from the set on every bind, so a recycled row never keeps the previous
		// doctor's state.
		if(mFavoriteList.contains(doctor.getDoctorId())){
			holderView.favoriteBt.setSelected(true);
		}else{
			holderView.favoriteBt.setSelected(false);
		}

		return convertView;
	}

	public IFavoriteCallback getmFavoriteCallback() {
		return mFavoriteCallback;
	}

	public void setmFavoriteCallback(IFavoriteCallback mFavoriteCallback) {
		this.mFavoriteCallback = mFavoriteCallback;
	}

	/**
	 * Caches the row's six views, looked up once per inflated layout.
	 */
	class HolderView {
		private ImageView doctorPicture;
		private TextView doctorName;
		private TextView deptName;
		private TextView hosptialName;
		private TextView doctorLevel;
		private ImageView favoriteBt;

		public HolderView(View view) {
			this.doctorPicture = (ImageView) view.findViewById(R.id.doctor_pic);
			this.doctorName = (TextView) view.findViewById(R.id.tv_doc_name);
			this.favoriteBt = (ImageView) view.findViewById(R.id.ib_fav_switcher);
			this.deptName = (TextView) view.findViewById(R.id.tv_dept_name);
			this.hosptialName = (TextView) view.findViewById(R.id.tv_hospital_name);
			this.doctorLevel = (TextView) view.findViewById(R.id.tv_doc_level);
		}

	}
}
