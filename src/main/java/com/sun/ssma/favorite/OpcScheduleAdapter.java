/*
 * Adapter for one doctor's strip of schedule slots, fed the list from
 * DoctorListAdapter.filterOpcList, whose last entry is a blank placeholder. getView labels each
 * real slot with its date, weekday and morning or afternoon, picks a background from the remaining
 * numbers, and labels the last position as more schedules. Clicks go to a listener built per
 * position: the last entry opens the doctor detail screen, a full slot shows a toast, and an open
 * slot goes to the patient list when SelDepartmentOpcActivity.skipLoginCheck is set, and to login
 * otherwise.
 */
package com.sun.ssma.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.ssma.DoctorDetailActivity;
import com.sun.ssma.LoginActivity;
import com.sun.ssma.PatientListActivity;
import com.sun.ssma.R;
import com.sun.ssma.SelDepartmentOpcActivity;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;

public class OpcScheduleAdapter extends BaseAdapter {

	private Context context;
	
	private DoctorOpc doctorOpc;
	
	private LayoutInflater inflater;

	public OpcScheduleAdapter(Context context, DoctorOpc doctorOpc) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.doctorOpc = doctorOpc;
	}

	public int getCount() {
		return doctorOpc.getOpcList().size();
	}

	public Object getItem(int position) {
		return doctorOpc.getOpcList().get(position);
	}

	public long getItemId(int position) {
		// Slots have no stable id; every row reports 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ScheduleViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schedule_date_item_views, null);
			holder = new ScheduleViewHolder(convertView);
			convertView.setTag(holder);
		}

		Resources rs = context.getResources();
		// The last position is the placeholder, so its date fields are never read.
		if (position == getCount() - 1) {
			holder.dateView.setText(R.string.more_schdule);
			holder.itemContainer.setBackgroundDrawable(rs.getDrawable(R.drawable.schedule_status_button_more_bg));
		} else {
			OpcSource opcSource = (OpcSource) getItem(position);
			// Drops the first five characters of a yyyy-MM-dd date and turns dashes into slashes,
			// leaving MM/dd.
			StringBuilder sb = new StringBuilder(opcSource.getOpcDate().substring(5).replace("-", "/"));
			sb.append(DateUtil.getWeekDay(DateUtil.stringToCalendar(opcSource.getOpcDate()), context));
			if (DateUtil.isMorning(opcSource.getOpcSign())) {
				sb.append(rs.getString(R.string.morning));
			} else {
				sb.append(rs.getString(R.string.afternoon));
			}

			// availNum 0 means full, and above 0 or exactly -1 counts as open. Any other negative
			// value sets no background, so a recycled row keeps its previous one.
			if (opcSource.getAvailNum() == 0) {
				holder.itemContainer.setBackgroundResource(R.drawable.schedule_status_button_full_bg);
			} else if (opcSource.getAvailNum() > 0 || opcSource.getAvailNum() == -1) {
				holder.itemContainer.setBackgroundResource(R.drawable.schedule_status_button_none_full_bg);
			}

			holder.dateView.setText(sb.toString());
		}
		// Set on every bind so a recycled view points at its new position.
		holder.dateView.setOnClickListener(createClickListener(position));
		return convertView;
	}

	private View.OnClickListener createClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				OpcSource opcSource = doctorOpc.getOpcList().get(position);
				
				// Same placeholder test as getView: the last entry opens the doctor detail screen
				// instead of booking.
				if (position == doctorOpc.getOpcList().size() - 1) { // 更多排班处理
					Doctor doctor = doctorOpc.getDoctor();
					Intent intent = new Intent(context, DoctorDetailActivity.class);
					// Ids are turned into strings by concatenation, so a null id becomes the text
					// null.
					intent.putExtra("doctorId", "" + doctor.getDoctorId());
					intent.putExtra("doctorName", doctor.getDoctorName());
					intent.putExtra("doctorTitle", doctor.getTitle());
					intent.putExtra("deptName", doctor.getDeptName());
					intent.putExtra("hospitalName", doctor.getHospitalName());
					intent.putExtra("hospitalId", "" + doctor.getHospitalId());
					context.startActivity(intent);
				} else {

					// Same availNum rules as the background: 0 shows a full notice, above 0 or -1
					// books, and other values do nothing.
					if (opcSource.getAvailNum() == 0) {
						Toast.makeText(context, R.string.doctor_date_full, Toast.LENGTH_SHORT).show();
					} else if (opcSource.getAvailNum() > 0 || opcSource.getAvailNum() == -1) {
						// A static flag on SelDepartmentOpcActivity decides between booking and
						// the login screen; no other login check is made here.
						if (SelDepartmentOpcActivity.skipLoginCheck) {
							Doctor doctor = doctorOpc.getDoctor();
							Intent intent = new Intent(context, PatientListActivity.class);
							intent.putExtra("hospitalId", "" + doctor.getHospitalId());
							intent.putExtra("hospitalName", doctor.getHospitalName());
							intent.putExtra("deptId", "" + doctor.getDeptId());
							intent.putExtra("opcSource", JsonUtil.toJsonString((OpcSource)getItem(position)));
							intent.putExtra("doctorId", "" + doctor.getDoctorId());
							intent.putExtra("doctorName", doctor.getDoctorName());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}
			}
		};
	}
	
	class ScheduleViewHolder {
		private TextView dateView;
		private LinearLayout itemContainer;
		
		public ScheduleViewHolder(View view) {
			dateView = (TextView) view.findViewById(R.id.date_views);
			itemContainer = (LinearLayout) view.findViewById(R.id.date_item_container);
		}
		
	}
}
