/*
 * Feeds one doctor's strip of schedule days, showing at most three DoctorScheduledDay entries as
 * month/day plus weekday. Each background is chosen from the item count, the position and whether
 * the day equals selectKey. Tapping a day posts an event on the default EventBus carrying a new
 * DoctorOpcByDept with the same doctor and only that day. The adapter does not change its own
 * selection, and the caller sets selectKey before the strip binds.
 */
package com.peldevia.android.ui.adapter;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.DoctorOpcByDept;
import com.peldevia.android.base.model.entity.DoctorScheduledDay;
import com.peldevia.android.communication.action.common.DoctorReserveAction;
import com.peldevia.android.ui.R;
import com.peldevia.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint(value="InflateParams")
public class ScheduleDateAdapter extends BaseAdapter {
	/**
	 * The strip never shows more than this many days, however many the doctor has.
	 */
	private static final int DEFAULT_DATE_COUNT = 3;
	private Context mContext;
	private LayoutInflater mInflater;
	private DoctorOpcByDept detailDoctorOpc;
	private String selectKey = "";

	public ScheduleDateAdapter(Context context, DoctorOpcByDept doctyor) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detailDoctorOpc = doctyor;
	}

	@Override
	public int getCount() {
		int dateSize = 0;
		// Returns the smaller of the list size and three, for example 5 days give 3 and 2 days
		// give 2.
		if (detailDoctorOpc.getOpcList().size() <= DEFAULT_DATE_COUNT) {
			dateSize = detailDoctorOpc.getOpcList().size();
		} else {
			dateSize = DEFAULT_DATE_COUNT;
		}
		return dateSize;
	}

	@Override
	public Object getItem(int position) {
		return detailDoctorOpc.getOpcList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateItemViews views = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.schedule_date_item_views, null);
			views = new DateItemViews(convertView);
			convertView.setTag(views);
		} else {
			views = (DateItemViews) convertView.getTag();
		}
		DoctorScheduledDay opc = (DoctorScheduledDay) getItem(position);
		// 背景选择
		int bg = getItemBackground(position, opc);
		views.container.setBackgroundResource(bg);
		// The day string is parsed by DateUtil and then formatted as month/day followed by the
		// weekday.
		Calendar cal = DateUtil.stringToCalendar(opc.getDay());
		StringBuilder builder = new StringBuilder();
		builder.append(DateUtil.getMonthAndDay(cal, mContext)).append(DateUtil.getWeekDay(cal, mContext));
		views.dateView.setText(builder.toString());
		// 监听点击日程事件
		views.container.setOnClickListener(scheduleListener(position));
		return convertView;
	}

	/** 按天数、位置和是否选中返回日期背景 */
	private int getItemBackground(int position, DoctorScheduledDay day) {
		int bg = 0;
		// One item uses the single shape, two items use left then right, and three use left,
		// middle and right. Because getCount is at most 3, position % 3 equals the position, so
		// position 1 of 2 gets the right shape.
		if (getCount() == 1) {
			if (selectKey.equals(day.getDay())) {
				bg = R.drawable.day_single_select;
			} else {
				bg = R.drawable.day_single_normal;
			}
		} else if (getCount() == 2) {
			if (selectKey.equals(day.getDay())) {
				if (position % 3 == 0) {
					bg = R.drawable.day_left_select;
				} else {
					bg = R.drawable.day_right_select;
				}
			} else {
				if (position % 3 == 0) {
					bg = R.drawable.day_left_normal;
				} else {
					bg = R.drawable.day_right_normal;
				}
			}
		} else {
			if (selectKey.equals(day.getDay())) {
				if (position % 3 == 0) {
					bg = R.drawable.day_left_select;
				} else if (position % 3 == 1) {
					bg = R.drawable.day_middle_select;
				} else {
					bg = R.drawable.day_right_select;
				}
			} else {
				if (position % 3 == 0) {
					bg = R.drawable.day_left_normal;
				} else if (position % 3 == 1) {
					bg = R.drawable.day_middle_normal;
				} else {
					bg = R.drawable.day_right_normal;
				}
			}
		}
		return bg;
	}

	class DateItemViews {
		private TextView dateView;
		private LinearLayout container;

		public DateItemViews(View base) {
			dateView = (TextView) base.findViewById(R.id.date_views);
			container = (LinearLayout) base.findViewById(R.id.date_item_container);
		}
	}

	/** 监听器 ***/
	private View.OnClickListener scheduleListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorScheduledDay opc = (DoctorScheduledDay) getItem(position);
				// A day whose value is null is ignored on tap.
				if (opc.getDay() != null) {
					DoctorOpcByDept doctyor = new DoctorOpcByDept();
					doctyor.setDoctor(detailDoctorOpc.getDoctor());
					List<DoctorScheduledDay> opcList = new ArrayList<DoctorScheduledDay>();
					opcList.add(opc);
					doctyor.setOpcList(opcList);
					// The event carries the success ordinal and the lookDayOpc action with the
					// one-day copy, and whoever subscribes decides what the tap does.
					PostEventAction msg = new PostEventAction(PostEventTypeEnum.success.ordinal(), doctyor, DoctorReserveAction.lookDayOpc);
					EventBus.getDefault().post(msg);
				}
			}
		};
	}

	public String getSelectKey() {
		return selectKey;
	}

	/**
	 * The key is compared with each day's getDay by equals, and it takes effect on the next
	 * getView.
	 */
	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

}
