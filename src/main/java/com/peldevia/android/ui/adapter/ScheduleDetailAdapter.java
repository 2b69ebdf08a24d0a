/*
 * Lists a doctor's bookable time slots from one half of a schedule response, one row per slot
 * showing its display time. The isAM flag, fixed at construction, decides whether getCount,
 * getItem, getItemId and the click listener all read the morning array or the afternoon array, so
 * they stay consistent with each other. Tapping a row builds a DoctorOpc holding one OpcSource and
 * a BookingPayRequest for that slot. It posts that DoctorOpc on the default EventBus inside a
 * success-typed PostEventAction tagged DoctorReserveAction.reserveNow.
 */
package com.peldevia.android.ui.adapter;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.entity.DoctorOpcByDept;
import com.peldevia.android.base.model.entity.DoctorScheduledDay;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.base.model.request.message.BookingPayRequest;
import com.peldevia.android.base.model.response.message.DoctorPartTimeScheduled;
import com.peldevia.android.base.model.response.message.DoctorTimeScheduledResponse;
import com.peldevia.android.communication.action.common.DoctorReserveAction;
import com.peldevia.android.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Picks the am or pm array of the response for every lookup, and also sets the AM or PM sign
	 * sent with a booking.
	 */
	private boolean isAM;
	private DoctorOpcByDept mDoctorOpc;
	private DoctorTimeScheduledResponse doctorTimeScheduled;

	public ScheduleDetailAdapter(Context context, DoctorOpcByDept doctorOpc,
			DoctorTimeScheduledResponse response, boolean isAM) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDoctorOpc = doctorOpc;
		this.isAM = isAM;
		this.doctorTimeScheduled = response;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list stays empty instead of indexing into null
		// in getItem.
		int count = 0;
		if (isAM) {
			if (null != doctorTimeScheduled.getAm())
				count = doctorTimeScheduled.getAm().length;
		} else {
			if (null != doctorTimeScheduled.getPm())
				count = doctorTimeScheduled.getPm().length;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return isAM ? doctorTimeScheduled.getAm()[position] : doctorTimeScheduled.getPm()[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is the slot's schedule id rather than its position.
		return isAM ? doctorTimeScheduled.getAm()[position].getScheduleId() : doctorTimeScheduled.getPm()[position]
				.getScheduleId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DateItemViews holder;
		// Only views tagged with a holder are reused; any other view is inflated fresh, so the
		// cast below always meets a DateItemViews.
		if (null == convertView || null == convertView.getTag()) {
			convertView = mInflater.inflate(R.layout.schedule_date_item_views,
					null);
			holder = new DateItemViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DateItemViews) convertView.getTag();
		}
		// set the default background
		holder.container.setBackgroundResource(R.drawable.hour_normal);
		DoctorPartTimeScheduled doctorPartTime = (DoctorPartTimeScheduled) getItem(position);
		holder.dateView.setText(doctorPartTime.getShowTime());
		// A new listener is attached on every bind, so a recycled row always books the slot at its
		// current position.
		holder.container.setOnClickListener(scheduleListener(position));

		return convertView;
	}

	/**
	 * creates the click listener for the schedule at the given position
	 * 
	 * @param position
	 * @return
	 */
	private View.OnClickListener scheduleListener(final int position) {
		// The listener keeps only the position and reads the slot from the response when clicked,
		// so it sees the response as it is at that moment.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Post the chosen schedule as a reserve-now event.
				 */
				DoctorPartTimeScheduled doctorPartTimeScheduled = isAM ? doctorTimeScheduled
						.getAm()[position] : doctorTimeScheduled.getPm()[position];
				BookingPayRequest bookingPayInfo = new BookingPayRequest();
				// The request carries the slot number as a string, while the OpcSource below
				// stores it both as the int availNum and as a string num.
				bookingPayInfo.setNum(Integer.toString(doctorPartTimeScheduled
						.getNum()));
				bookingPayInfo.setScheduleId(doctorPartTimeScheduled
						.getScheduleId());
				DoctorOpc doctorOpc = new DoctorOpc();
				OpcSource opcSource = new OpcSource();
				opcSource.setScheduleId(doctorPartTimeScheduled.getScheduleId());
				opcSource.setAvailNum(doctorPartTimeScheduled.getNum());
				opcSource.setOpcFee(doctorPartTimeScheduled.getMoney());
				// The date always comes from the first entry of the doctor's opc list, so that
				// list must be non-empty and its first element a DoctorScheduledDay, or the click
				// throws.
				opcSource.setOpcDate(((DoctorScheduledDay) mDoctorOpc.getOpcList().get(0)).getDay());
				opcSource.setOpcSign(isAM ? "AM" : "PM");
				opcSource.setShowTime(doctorPartTimeScheduled.getShowTime());
				opcSource.setNum(Integer.toString(doctorPartTimeScheduled
						.getNum()));
				List<OpcSource> list = new ArrayList<OpcSource>();
				list.add(opcSource);
				doctorOpc.setOpcList(list);
				doctorOpc.setDoctor(mDoctorOpc.getDoctor());
				doctorOpc.setBookingPayInfo(bookingPayInfo);
				// The event type is passed as the ordinal of the success constant, not the enum
				// itself.
				PostEventAction action = new PostEventAction(
						PostEventTypeEnum.success.ordinal(), doctorOpc,
						DoctorReserveAction.reserveNow);
				EventBus.getDefault().post(action);

			}
		};
	}

	/**
	 * Caches the row's container and time label so getView avoids repeated view lookups on
	 * recycled rows.
	 */
	class DateItemViews {

		private LinearLayout container;
		private TextView dateView;

		public DateItemViews(View convertView) {
			dateView = (TextView) convertView.findViewById(R.id.date_views);
			container = (LinearLayout) convertView
					.findViewById(R.id.date_item_container);
		}
	}
}
