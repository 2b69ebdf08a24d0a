/*
 * Builds one row per scheduled day for a single doctor, and expands the selected bookable day into
 * morning and afternoon slot lists. Each row gets date and weekday labels, a status text and
 * colour, and backgrounds chosen by whether the day is stopped, full or bookable. The caller
 * supplies the row to expand through setSelected and the slot data through setDoctorTimeScheduled;
 * getView reads both on its next pass. The fields selected and lastSelect carry state across
 * getView calls and pick the animation type, so showing the same selected row twice alternates
 * between type 0 and type 1. After a type 0 animation ends, the hosting ListView may scroll.
 */
package com.peldevia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpcByDept;
import com.peldevia.android.base.model.entity.DoctorScheduledDay;
import com.peldevia.android.base.model.response.message.DoctorDayScheduledResponse;
import com.peldevia.android.base.model.response.message.DoctorTimeScheduledResponse;
import com.peldevia.android.ui.R;
import com.peldevia.android.ui.view.OutDoctorSchedulingView;
import com.peldevia.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 返回一个医生一周出诊信息
 * 
 */
@SuppressLint("InflateParams")
public class DetailDaysOpcAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<DoctorDayScheduledResponse> detailOpc;
	private Doctor doctor;
	
	/**
	 * Refreshed on every getView call so the animation listener can reach the ListView and scroll
	 * it.
	 */
	private ViewGroup parent;
	private DoctorTimeScheduledResponse doctorTimeScheduled;
	/**
	 * Milliseconds, used both for the expand/collapse animation and for the follow-up smooth
	 * scroll.
	 */
	private int animationDuration = 330;
	/**
	 * Position last animated with type 0, or -1 when none; compared with selected to choose the
	 * next animation type.
	 */
	private int lastSelect = -1;
	/**
	 * Row to expand, set by setSelected; -1 means no row is expanded.
	 */
	private int selected = -1;

	public DetailDaysOpcAdapter(Context mContext,
			List<DoctorDayScheduledResponse> detailOpc, Doctor doctor) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detailOpc = detailOpc;
		this.doctor = doctor; 
	}

	@Override
	public int getCount() {
		return detailOpc.size();
	}

	@Override
	public Object getItem(int position) {

		return detailOpc.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.parent = parent;
		DetailDaysOpcViews dayStatus;
		// A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated with no root, so its holder starts with an uninflated stub.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.detail_doctor_opc_item,
					null);
			dayStatus = new DetailDaysOpcViews(convertView);
			convertView.setTag(dayStatus);
		} else {
			dayStatus = (DetailDaysOpcViews) convertView.getTag();
		}
		DoctorDayScheduledResponse date = (DoctorDayScheduledResponse) getItem(position);
		// The day string is parsed once and the Calendar feeds both the month-day label and the
		// weekday label.
		Calendar dateDay = DateUtil.stringToCalendar(date.getDay());
		dayStatus.day.setText(DateUtil.getMonthAndDay(dateDay, mContext));
		dayStatus.week.setText(DateUtil.getWeekDay(dateDay, mContext));
		
		Resources res = mContext.getResources();
		int dayResId, weekDayResId;
		String statusStr;
		int statusColor;
		
		// Precedence: a stopped day wins even if slots remain; full means ableNum is exactly 0;
		// any other value, including -1, counts as bookable and shows the count button. Indices 0,
		// 1 and 2 of detail_opc_status go to bookable, stopped and full.
		if (date.isStop()) {
			dayStatus.bookTotal.setVisibility(View.INVISIBLE);
			dayResId = R.drawable.opc_stop_first;
			weekDayResId = R.drawable.opc_stop_last;
			statusStr = res.getStringArray(R.array.detail_opc_status)[1];
			statusColor = res.getColor(R.color.full_schedule_normal_bg);
		} else if (date.getAbleNum() == 0) {
			dayStatus.bookTotal.setVisibility(View.INVISIBLE);
			dayResId = R.drawable.opc_full_first;
			weekDayResId = R.drawable.opc_full_last;
			statusStr = res.getStringArray(R.array.detail_opc_status)[2];
			statusColor = res.getColor(R.color.doc_red_color);
		} else {
			dayStatus.bookTotal.setVisibility(View.VISIBLE);
			dayResId = R.drawable.opc_avail_first;
			weekDayResId = R.drawable.opc_avail_last;
			statusStr = res.getStringArray(R.array.detail_opc_status)[0];
			statusColor = res.getColor(R.color.app_color);
		}

		// 可预约数为 -1 时显示“99+”，否则显示具体剩余号源数
		if (date.getAbleNum() == -1) {
			dayStatus.bookTotal.setText("99+");
		} else {
			dayStatus.bookTotal.setText(Integer.toString(date.getAbleNum()));
		}
		dayStatus.day.setBackgroundResource(dayResId);
		dayStatus.week.setBackgroundResource(weekDayResId);
		dayStatus.status.setText(statusStr);
		dayStatus.status.setTextColor(statusColor);
		
		// Only a bookable day with schedule data can expand; a recycled row's open panel is hidden.
		// If the selected row cannot expand, lastSelect is cleared so the next selection animates
		// open.
		if (doctorTimeScheduled == null || dayStatus.bookTotal.getVisibility() != View.VISIBLE) {
			if (selected == position) {
				lastSelect = -1;
			}
			dayStatus.planDate.setVisibility(View.GONE);
			return convertView;
		}
		
		// While the ViewStub still has a parent it has not been inflated, so the panel is inflated
		// once and its views are cached in the holder. Later binds only toggle visibility, which
		// an inflated ViewStub passes on to its inflated view.
		if (selected == position) {
			if (dayStatus.planDate.getParent() != null) {
				View view = dayStatus.planDate.inflate();
				dayStatus.amDetailView = (OutDoctorSchedulingView) view
						.findViewById(R.id.doctor_scheduling_detail_am_views);
				dayStatus.amContainers = view.findViewById(R.id.opc_am_containers);
				dayStatus.pmDetailView = (OutDoctorSchedulingView) view
						.findViewById(R.id.doctor_scheduling_detail_pm_views);
				dayStatus.pmContainers = view.findViewById(R.id.opc_pm_containers);
			} else {
				dayStatus.planDate.setVisibility(View.VISIBLE);
			}
			
			// The doctor and this single day are wrapped so each ScheduleDetailAdapter builds
			// slots for this day only; true feeds the am view and false the pm view.
			DoctorOpcByDept doctorOpcByDept = new DoctorOpcByDept();
			doctorOpcByDept.setDoctor(doctor);
			
			List<DoctorScheduledDay> doctorScheduledDayList = new ArrayList<DoctorScheduledDay>();
			DoctorScheduledDay doctorScheduledDay = new DoctorScheduledDay();
			doctorScheduledDay.setDay(date.getDay());
			doctorScheduledDayList.add(doctorScheduledDay);
			doctorOpcByDept.setOpcList(doctorScheduledDayList);
			
			ScheduleDetailAdapter scheduleAdapter = new ScheduleDetailAdapter(
					mContext, doctorOpcByDept, doctorTimeScheduled, true);
			dayStatus.amDetailView.setAdapter(scheduleAdapter);
			// A half-day with no slots hides its whole container, so only non-empty halves show
			// and animate.
			if (scheduleAdapter.getCount() == 0) {
				dayStatus.amContainers.setVisibility(View.GONE);
			} else {
				dayStatus.amContainers.setVisibility(View.VISIBLE);
			}
			
			ScheduleDetailAdapter pmScheduleAdapter = new ScheduleDetailAdapter(mContext, doctorOpcByDept, doctorTimeScheduled, false);
			dayStatus.pmDetailView.setAdapter(pmScheduleAdapter);
			if (pmScheduleAdapter.getCount() == 0) {
				dayStatus.pmContainers.setVisibility(View.GONE);
			} else {
				dayStatus.pmContainers.setVisibility(View.VISIBLE);
			}
			
			// Trace with setSelected(3): the first bind sees lastSelect -1, runs type 0 and stores
			// 3; the next bind with selected still 3 runs type 1 and resets lastSelect to -1.
			if (selected == lastSelect) {
				if (scheduleAdapter.getCount() != 0) {
					animateView(dayStatus.amContainers, 1);
				}
				if (pmScheduleAdapter.getCount() != 0) {
					animateView(dayStatus.pmContainers, 1);
				}
				lastSelect = -1;
			} else {
				if (scheduleAdapter.getCount() != 0) {
					animateView(dayStatus.amContainers, 0);
				}
				if (pmScheduleAdapter.getCount() != 0) {
					animateView(dayStatus.pmContainers, 0);
				}
				lastSelect = selected;
			}
		} else {
			dayStatus.planDate.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Runs an ExpandCollapseAnimation of the given type on target. When a type 0 animation ends,
	 * the list is scrolled so the panel comes into view.
	 */
	private void animateView(final View target, final int type) {
		final Animation animation = new ExpandCollapseAnimation(target, type) ;
		animation.setDuration(getAnimationDuration());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// after expanding, scroll the list so the opened item is visible
				if (type == 0) {
					if (parent instanceof ListView) {
						ListView listView = ((ListView) parent);
						// getBottom is relative to the row's parent, and it is the distance used
						// for the scroll.
						int bottom = target.getBottom();
						Rect rect = new Rect();
						boolean visible = target.getGlobalVisibleRect(rect);
						Rect listRect = new Rect();
						listView.getGlobalVisibleRect(listRect);
						
						// The list scrolls when the panel is not visible at all, or when its
						// visible rect ends exactly at the list's bottom edge. Example: list
						// bottom 1200 and panel rect bottom 1200 means the panel is clipped, so
						// the list scrolls by getBottom().
						if (!visible) {
							listView.smoothScrollBy(bottom, getAnimationDuration());
						} else {
							if (listRect.bottom == rect.bottom) {
								listView.smoothScrollBy(bottom, getAnimationDuration());
							}
						}
					}
				}
			}
		});
		target.startAnimation(animation);
	}
	
	public int getAnimationDuration() {
		return animationDuration;
	}
	
	/**
	 * Takes effect on the next getView pass; the expanded state is not redrawn until the list
	 * rebinds its rows.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Holder cached in each row's tag. The am/pm views and containers stay null until the stub is
	 * inflated for a selected row.
	 */
	final class DetailDaysOpcViews {
		private Button day;
		private Button week;
		private TextView status;
		private Button bookTotal;
		private OutDoctorSchedulingView amDetailView, pmDetailView;
		private ViewStub planDate;
		private TextView dayText;
		private TextView weekText;
		
		private View amContainers, pmContainers;

		public DetailDaysOpcViews(View item) {
			this.day = (Button) item.findViewById(R.id.opc_day);
			this.week = (Button) item.findViewById(R.id.opc_week);
			this.status = (TextView) item.findViewById(R.id.opc_status);
			this.bookTotal = (Button) item.findViewById(R.id.opc_book_total);
			this.planDate = (ViewStub) item.findViewById(R.id.detail_plan_date);
		}
	}

	/**
	 * Until this is set, the null check in getView keeps every row collapsed.
	 */
	public void setDoctorTimeScheduled(
			DoctorTimeScheduledResponse doctorTimeScheduled) {
		this.doctorTimeScheduled = doctorTimeScheduled;
	}
}
