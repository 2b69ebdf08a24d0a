/*
 * Adapter for a list of reservation records, each row showing patient, doctor, appointment time
 * and status. getView builds the time line from the record's date, weekday, planned start and
 * queue number. It then matches the status text against string resources: a first group of four
 * statuses shows waiting until the appointment day begins and completed after that, while a second
 * group of four always shows completed. Rows are reused through RecordViewHolder.
 */
package com.sun.ssma.favorite;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.ssma.R;
import com.peldevia.android.base.model.entity.ReservationRecord;
import com.peldevia.android.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReservationRecordAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<ReservationRecord> records;

	private LayoutInflater inflater;
	
	public ReservationRecordAdapter(Context context,
			List<ReservationRecord> records) {
		this.context = context;
		this.records = records;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the doctor id, so records with the same doctor share an id.
		return records.get(position).getDoctorId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (RecordViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.record_item, null);
			holder = new RecordViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		ReservationRecord record = (ReservationRecord)getItem(position);	
		// 病例姓名
		holder.patientName.setText(record.getFullName());
		// 医生名字
		holder.doctorName.setText(record.getDoctorName());
		// 预约时间
		String opcDate = record.getOpcDate().replaceAll("-", ".") + " ";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		 try {
			// On a parse failure date keeps the moment of this call, so the weekday shown is
			// today's.
			date = sdf.parse(record.getOpcDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}       
		cal.setTime(date); 
		// The resulting text is the dotted date, the weekday and the plan start formatted with
		// PLAN_TIME, separated by spaces.
		opcDate += DateUtil.getWeekDay(cal, context) + " ";
		opcDate += DateUtil.getDateStrFromTimestamp(record.getPlanStart(), DateUtil.SupportedDateFormat.PLAN_TIME);
		// The queue number is added only when present and above zero, and num must parse as an
		// integer. Example: num "3" appends the article string, 3 and the number string.
		if (record.getNum() != null && Integer.valueOf(record.getNum()) > 0) {
			opcDate += context.getString(R.string.article) + record.getNum() + context.getString(R.string.number);
		}
		holder.timeView.setText(opcDate);
		
		// The record's status must equal one of these resource strings exactly for this branch to
		// apply.
		if (record.getStatus().equals(context.getString(R.string.reservation_success_title)) || record.getStatus().equals(context.getString(R.string.text_tv_order_info_status))
				|| record.getStatus().equals(context.getString(R.string.reservation_result_waiting_artificial)) || record.getStatus().equals(context.getString(R.string.reservation_result_waiting_cardinfo))) {
			// date is midnight at the start of the appointment day in the local zone, so waiting
			// lasts until that day begins; on the day itself the record already shows completed.
			if (Calendar.getInstance().getTime().before(date)) {
				holder.statusView.setText(context.getString(R.string.text_tv_record_status_wait));
				// Restores the text's original colours, since a recycled row may carry the
				// completed colour.
				holder.statusView.setTextColor(holder.statusColors);
				holder.statusIcon.setBackgroundResource(R.drawable.status_wait);
			} else {
				holder.statusView.setText(context.getString(R.string.completed));
				holder.statusView.setTextColor(context.getResources().getColor(R.color.app_color));
				holder.statusIcon.setBackgroundResource(R.drawable.status_done);
			}
		}
		// These four statuses show completed whatever the date.
		if (record.getStatus().equals(context.getString(R.string.reservation_fail_result_title)) || record.getStatus().equals(context.getString(R.string.reservation_cancel_success))
				|| record.getStatus().equals(context.getString(R.string.reservation_cancel_waiting)) || record.getStatus().equals(context.getString(R.string.reservation_result_waiting_his))) {
			holder.statusView.setText(context.getString(R.string.completed));
			holder.statusView.setTextColor(context.getResources().getColor(R.color.app_color));
			holder.statusIcon.setBackgroundResource(R.drawable.status_done);
		}
		return convertView;
	}

	class RecordViewHolder {
		private TextView doctorName;
		private ImageView statusIcon;
		private TextView patientName;
		private TextView statusView;
		private TextView timeView;
		/** The status text's own colours, given back to a recycled row that waits */
		private ColorStateList statusColors;
		
		public RecordViewHolder(View view) {
			doctorName = (TextView) view.findViewById(R.id.tv_record_doctor_name);
			statusIcon = (ImageView) view.findViewById(R.id.iv_record_status_icon);
			patientName = (TextView) view.findViewById(R.id.tv_record_patient_name);
			statusView = (TextView) view.findViewById(R.id.tv_record_status);
			timeView = (TextView) view.findViewById(R.id.tv_record_treatment_time);
			statusColors = statusView.getTextColors();
		}
		
	}
	
}
