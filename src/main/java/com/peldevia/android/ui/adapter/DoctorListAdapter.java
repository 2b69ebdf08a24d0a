/*
 * Binds a list of Doctor entities to rows showing photo, name and title, plus an evaluate button.
 * A click on the button is passed to an IEvaluateDoctorCallback set by the host with the doctor's
 * id, name and row position. Photos load through the shared ImageLoader instance.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.ui.R;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

	private List<Doctor> mListDoctor;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	private IEvaluateDoctorCallback mIEvaluateCallback;

	public DoctorListAdapter(Context context, List<Doctor> listDoctor) {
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
		// The row id is the doctor's id, so ids stay stable when the list is reordered.
		return mListDoctor.get(position).getDoctorId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView vh;
		// A recycled row is reused only when it carries a holder tag; otherwise a new row is
		// inflated with no root.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.doctor_list_item, null);
			vh = new HolderView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (HolderView) convertView.getTag();
		}

		final Doctor entity = (Doctor) getItem(position);
		vh.doctorName.setText(entity.getDoctorName());
		vh.doctorLevel.setText(entity.getTitle());
		//将按钮控制权交给activity
		vh.btnEvaluateDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIEvaluateCallback != null){
					mIEvaluateCallback.evaluateDoctor(entity.getDoctorId(),
							entity.getDoctorName(), position);
				}
			}
		});
		// Requests the photo for this row's doctor from the ImageLoader singleton, which loads it
		// asynchronously into the recycled ImageView.
		imageLoader.displayImage(entity.getImageUrl(), vh.doctorPicture);
		return convertView;
	}

	/**
	 * Caches the row's child views in the tag so getView skips findViewById on reuse.
	 */
	class HolderView {

		private ImageView doctorPicture;
		private TextView doctorName;
		private TextView doctorLevel;
		private Button btnEvaluateDoctor;

		public HolderView(View item) {
			doctorPicture = (ImageView) item.findViewById(R.id.iv_doctor_photo);
			doctorName = (TextView) item.findViewById(R.id.tv_doctor_name);
			doctorLevel = (TextView) item.findViewById(R.id.tv_doctor_info);
			btnEvaluateDoctor = (Button) item.findViewById(R.id.btn_favdoctor);
		}

	}

	public IEvaluateDoctorCallback getmIEvaluateCallback() {
		return mIEvaluateCallback;
	}

	public void setmIEvaluateCallback(IEvaluateDoctorCallback mIEvaluateCallback) {
		this.mIEvaluateCallback = mIEvaluateCallback;
	}

	/**
	 * Implemented by the host to act on an evaluate click; index is the adapter position of the
	 * clicked row.
	 */
	public interface IEvaluateDoctorCallback {
		public void evaluateDoctor(Long doctorId, String doctorName, int index);
	}

}
