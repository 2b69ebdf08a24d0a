/*
 * Binds one row per DoctorOpcByDept in a doctor list, showing name, a sex icon, title, clinic
 * address, photo, a favorite toggle and a strip of schedule days. For the selected doctor it also
 * shows morning and afternoon slot panels. The caller sets the selection with setSelectDoctorOpc,
 * calls selectDoctorChanged, and supplies slots with setDoctorTimeScheduled before the list
 * redraws, and getView reads that shared state. A second show of the same doctor and day plays the
 * animation with type 1 and then clears the selection. Favorite taps go to FavoriteCallback, and
 * the button's selected state follows its answer and mFavoriteList.
 */
package com.peldevia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.entity.DoctorOpcByDept;
import com.peldevia.android.base.model.entity.DoctorScheduledDay;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.base.model.response.message.DoctorTimeScheduledResponse;
import com.peldevia.android.ui.R;
import com.peldevia.android.ui.view.OutDoctorSchedulingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@SuppressLint(value = "InflateParams")
public class OutDoctorAdapter extends BaseAdapter {
	private Context mContext;
	private List<DoctorOpcByDept> detailOpcList;
	private LayoutInflater mInflater;
	private ScheduleCallbacks mScheduleCallback;
	private FavoriteCallback mFavoriteCallback;
	private Set<Long> mFavoriteList;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	// 排班
	private DoctorOpcByDept selectDoctorOpc;
	private DoctorTimeScheduledResponse doctorTimeScheduled;
	/**
	 * Captured on each getView so that animateView can scroll the list once an animation ends.
	 */
	private ViewGroup parent;
	/**
	 * The day key and doctor id from the last panel shown with type 0, compared by isLastDoctor to
	 * spot a repeated selection.
	 */
	private String lastSelectKey = "";
	private long lastDoctorId = 0;
	/**
	 * Width in pixels used to size the photo box, for example screen 1080 and padding 16 give
	 * (1080 - 32) * 0.3 - 32 = 282.4.
	 */
	final float itemWidth;
	// 管理动画
	private int animationDuration = 330;
	/**
	 * Set by selectDoctorChanged, and true when the current selection repeats the last one shown.
	 */
	boolean hourShow = false;

	public OutDoctorAdapter(Context context, List<DoctorOpcByDept> detailOpcList, Set<Long> mFavoriteList) {
		this.mContext = context;
		this.detailOpcList = detailOpcList;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_doctor).showImageForEmptyUri(R.drawable.default_doctor)
				.showImageOnFail(R.drawable.default_doctor).cacheInMemory(true).cacheOnDisc(true).build();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth(); // 获取手机屏幕的宽度
		int lineWidth = Math.max(screenWidth, screenWidth);
		int common = context.getResources().getDimensionPixelOffset(R.dimen.list_normal_padding);
		itemWidth = (lineWidth - common * 2) * 0.3f - common * 2;
		this.mFavoriteList = mFavoriteList;
	}

	@Override
	public int getCount() {
		return detailOpcList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailOpcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return detailOpcList.get(position).getDoctor().getDoctorId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.parent = parent;
		final DoctorOpcByDept opc = (DoctorOpcByDept) getItem(position);
		final Doctor doctor = opc.getDoctor();
		OutDocterItemViews views = null;
		// A view with no tag is inflated afresh, so a recycled view always carries an
		// OutDocterItemViews holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.sel_department_opc_item_views, null);
			views = new OutDocterItemViews(convertView);
			View imgLayout = convertView.findViewById(R.id.img_contain);
			// The photo box takes 0.3 of the row weight, and its height is itemWidth / 0.81, for
			// example 282.4 / 0.81 gives 348 px after the int cast.
			LinearLayout.LayoutParams imgParmas = new LinearLayout.LayoutParams(0, (int) (itemWidth / 0.81), 0.3f);
			imgLayout.setLayoutParams(imgParmas);
			convertView.setTag(views);
		} else {
			views = (OutDocterItemViews) convertView.getTag();
		}
		// 设置排班
		ScheduleDateAdapter dateAdapter = new ScheduleDateAdapter(mContext, opc);
		// Only the selected doctor's row gets a highlighted day, and when hourShow is true the key
		// is set to empty.
		if (selectDoctorOpc != null && selectDoctorOpc.getDoctor().getDoctorId().equals(doctor.getDoctorId())) {
			if (hourShow) {
				dateAdapter.setSelectKey("");
			} else {
				dateAdapter.setSelectKey(((DoctorScheduledDay) selectDoctorOpc.getOpcList().get(0)).getDay());
			}
		}
		views.schdulingView.setAdapter(dateAdapter);
		dateAdapter.notifyDataSetChanged();
		// 设置日程
		if (doctorTimeScheduled != null && selectDoctorOpc != null && selectDoctorOpc.getDoctor().getDoctorId().equals(doctor.getDoctorId())) {
			// A ViewStub still has a parent until it is inflated, so the panel is inflated once
			// per row view and its four views are cached in the holder. Later binds make it
			// visible through the stub instead.
			if (views.stubPlan.getParent() != null) {
				View newView = views.stubPlan.inflate();
				views.amDetailView = (OutDoctorSchedulingView) newView.findViewById(R.id.doctor_scheduling_detail_am_views);
				views.amContainers = newView.findViewById(R.id.opc_am_containers);
				views.pmDetailView = (OutDoctorSchedulingView) newView.findViewById(R.id.doctor_scheduling_detail_pm_views);
				views.pmContainers = newView.findViewById(R.id.opc_pm_containers);
			} else {
				views.stubPlan.setVisibility(View.VISIBLE);
			}
			ScheduleDetailAdapter amAdapter = new ScheduleDetailAdapter(mContext, selectDoctorOpc, doctorTimeScheduled, true);
			views.amDetailView.setAdapter(amAdapter);
			// A half-day with no slots hides its whole container rather than showing an empty
			// list.
			if (amAdapter.getCount() == 0) {
				views.amContainers.setVisibility(View.GONE);
			} else {
				views.amContainers.setVisibility(View.VISIBLE);
			}
			ScheduleDetailAdapter pmAdapter = new ScheduleDetailAdapter(mContext, selectDoctorOpc, doctorTimeScheduled, false);
			views.pmDetailView.setAdapter(pmAdapter);
			if (pmAdapter.getCount() == 0) {
				views.pmContainers.setVisibility(View.GONE);
			} else {
				views.pmContainers.setVisibility(View.VISIBLE);
			}
			if (hourShow) {
				// 加载动画
				if (amAdapter.getCount() != 0) {
					animateView(views.amContainers, 1);
				}
				if (pmAdapter.getCount() != 0) {
					animateView(views.pmContainers, 1);
				}
				// Clearing the selection and the last key means the next bind hides the panel, and
				// isLastDoctor returns false again.
				lastSelectKey = "";
				lastDoctorId = 0;
				selectDoctorOpc = null;
			} else {
				if (amAdapter.getCount() != 0) {
					animateView(views.amContainers, 0);
				}
				if (pmAdapter.getCount() != 0) {
					animateView(views.pmContainers, 0);
				}
				// Recording the shown day and doctor lets a later identical selection be detected
				// as a repeat.
				lastSelectKey = ((DoctorScheduledDay) selectDoctorOpc.getOpcList().get(0)).getDay();
				lastDoctorId = selectDoctorOpc.getDoctor().getDoctorId();
			}
		} else {
			views.stubPlan.setVisibility(View.GONE);
		}
		// 设置值
		Resources res = mContext.getResources();
		views.name.setText(doctor.getDoctorName());
		Drawable drawable = null;
		// Only "F" picks the female icon, and any other value gets the male icon.
		if (doctor.getSex().equals("F")) {
			drawable = res.getDrawable(R.drawable.women);
		} else {
			drawable = res.getDrawable(R.drawable.man);
		}
		views.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		views.job.setText(doctor.getTitle());
		// An empty address is written as "" so that a recycled row does not keep the old text.
		if (!TextUtils.isEmpty(doctor.getOpcAddress())) {
			views.opcView.setText(doctor.getOpcAddress());
		} else {
			views.opcView.setText("");
		}
		if (doctor.getImageUrl() == null) {
			// A recycled row drops the previous doctor's photo and any load still under way.
			imageLoader.cancelDisplayTask(views.docter_img);
			views.docter_img.setImageDrawable(null);
			views.docter_img.setBackgroundResource(R.drawable.default_doctor);
		} else {
			// The options show default_doctor while loading, for an empty URI and on failure, and
			// cache the image in memory and on disk.
			imageLoader.displayImage(doctor.getImageUrl(), views.docter_img, options, animateFirstDisplayListener);
		}
		// The listener is set again on each bind so it captures this row's doctor and position.
		views.favoriteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFavoriteCallback != null) {
					// The button flips only when the callback returns true, so a refused add or
					// cancel leaves it unchanged.
					if (v.isSelected()) {
						if (mFavoriteCallback.cancelFavorite(opc.getDoctor().getDoctorId())) {
							v.setSelected(false);
						}
					} else {
						if (mFavoriteCallback.addFavorite(opc.getDoctor().getDoctorId(), position)) {
							v.setSelected(true);
						}
					}
				}
			}
		});
		// The selected state is recomputed from mFavoriteList on every bind, which overrides any
		// state left on a recycled view.
		if (mFavoriteList.contains(opc.getDoctor().getDoctorId())) {
			views.favoriteBt.setSelected(true);
		} else {
			views.favoriteBt.setSelected(false);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, and the four am/pm fields stay null until the plan stub is
	 * inflated in getView.
	 */
	class OutDocterItemViews {
		private ImageView docter_img;
		private TextView name;
		private TextView job;
		private TextView expert;
		private TextView opcView;
		private OutDoctorSchedulingView schdulingView;
		private LinearLayout detailContains;
		private ViewStub stubPlan;
		private OutDoctorSchedulingView amDetailView;
		private View amContainers;
		private OutDoctorSchedulingView pmDetailView;
		private View pmContainers;
		private ImageView favoriteBt;

		public OutDocterItemViews(View base) {
			docter_img = (ImageView) base.findViewById(R.id.doctor_img);
			name = (TextView) base.findViewById(R.id.doctor_name);
			job = (TextView) base.findViewById(R.id.doctor_job_title);
			expert = (TextView) base.findViewById(R.id.doctor_expert);
			opcView = (TextView) base.findViewById(R.id.doctor_opc_source_title);
			schdulingView = (OutDoctorSchedulingView) base.findViewById(R.id.doctor_scheduling_views);
			favoriteBt = (ImageView) base.findViewById(R.id.favorite_doctor);
			detailContains = (LinearLayout) base.findViewById(R.id.detail_date_containers);
			stubPlan = (ViewStub) base.findViewById(R.id.detail_plan_date);
		}
	}

	// 回调接口，主要用于点击后事件监听处理
// 日程点击事件监听
	public interface ScheduleCallbacks {
		public void scheduleButtonCall(DoctorOpc doctor, int position);
	}

	// 点击收藏点击事件监听
	public interface FavoriteCallback {
		/**
		 * A true return lets the favorite button turn selected, and position is the tapped row.
		 */
		public boolean addFavorite(Long doctorId, int position);

		/**
		 * A true return lets the favorite button turn unselected.
		 */
		public boolean cancelFavorite(Long doctorId);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * A static list shared by every adapter instance, which grows by one entry for each
		 * distinct image URI that loads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A loaded image fades in over 500 ms only the first time its URI completes in the
			// process, and later loads show at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public ScheduleCallbacks getmScheduleCallback() {
		return mScheduleCallback;
	}

	public void setmScheduleCallback(ScheduleCallbacks mScheduleCallback) {
		this.mScheduleCallback = mScheduleCallback;
	}

	public FavoriteCallback getmFavoriteCallback() {
		return mFavoriteCallback;
	}

	/**
	 * If this callback is never set, taps on the favorite button change nothing.
	 */
	public void setmFavoriteCallback(FavoriteCallback mFavoriteCallback) {
		this.mFavoriteCallback = mFavoriteCallback;
	}

	/** 管理排班 ***/
	@Deprecated
	class OpcSourceComparator implements Comparator<OpcSource> {
		@Override
		public int compare(OpcSource op1, OpcSource op2) {
			long op1Time = 0;
			long op2Time = 0;
			StringBuilder builder = new StringBuilder();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			builder.append(op1.getOpcDate()).append(" ").append(op1.getStartTime());
			try {
				op1Time = sf.parse(builder.toString()).getTime();
				builder.delete(0, builder.length());
				builder.append(op2.getOpcDate()).append(" ").append(op2.getStartTime());
				op2Time = sf.parse(builder.toString()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return op2Time > op1Time ? -1 : 1;
		}
	}

	@Deprecated
	private DoctorOpc filterScheduleDate(int position) {
		// Sorts the row's sources in place, skips stopped ones, and keeps the first source for
		// each date plus sign key, up to five. It then appends an empty OpcSource, so seven open
		// sources over six keys give five kept plus one blank.
		int dateCount = 0;
		DoctorOpc opc = new DoctorOpc();
		DoctorOpc tempOpc = (DoctorOpc) getItem(position);
		List<OpcSource> sourceTempList = tempOpc.getOpcList();
		HashMap<String, Boolean> dateMap = new HashMap<String, Boolean>();
		// 去重复
		StringBuilder strBuild = new StringBuilder();
		List<OpcSource> sourceList = new ArrayList<OpcSource>();
		// 先去日期排版
		if (sourceTempList.size() > 1) {
			Collections.sort(sourceTempList, new OpcSourceComparator());
		}
		Iterator<OpcSource> iter = sourceTempList.iterator();
		while (iter.hasNext()) {
			OpcSource source = iter.next();
			if (source.getIsstop()) {
				continue;
			}
			strBuild.append(source.getOpcDate()).append(source.getOpcSign());
			if (!dateMap.containsKey(strBuild.toString()) && dateCount < 5) {
				dateCount++;
				dateMap.put(strBuild.toString(), true);
				sourceList.add(source);
			}
			strBuild.delete(0, strBuild.length());
		}
		sourceList.add(new OpcSource());
		opc.setDoctor(((DoctorOpc) getItem(position)).getDoctor());
		opc.setOpcList(sourceList);
		return opc;
	}

	/**
	 * Runs ExpandCollapseAnimation with the given type over animationDuration, 330 ms by default.
	 */
	private void animateView(final View view, final int type) {
		Animation animation = new ExpandCollapseAnimation(view, type);
		animation.setDuration(getAnimationDuration());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After a type 0 animation in a ListView, the list scrolls by the view's bottom
				// offset when the view is fully off screen. It also scrolls when the view's
				// visible bottom sits exactly on the list's visible bottom, which means the view
				// is cut at the edge.
				if (type == 0 && parent instanceof ListView) {
					ListView listView = (ListView) parent;
					int shouldScroll = view.getBottom();
					Rect r = new Rect();
					boolean visible = view.getGlobalVisibleRect(r);
					Rect listViewVisible = new Rect();
					listView.getGlobalVisibleRect(listViewVisible);
					if (!visible) {
						listView.smoothScrollBy(shouldScroll, getAnimationDuration());
					} else {
						if (listViewVisible.bottom == r.bottom) {
							listView.smoothScrollBy(shouldScroll, getAnimationDuration());
						}
					}
				}
			}
		});
		view.startAnimation(animation);
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	public DoctorOpcByDept getSelectDoctorOpc() {
		return selectDoctorOpc;
	}

	public void setSelectDoctorOpc(DoctorOpcByDept selectDoctorOpc) {
		this.selectDoctorOpc = selectDoctorOpc;
	}

	/**
	 * Call this after setSelectDoctorOpc and before the list redraws, since getView reads hourShow
	 * to decide the day highlight and animation type.
	 */
	public void selectDoctorChanged() {
		hourShow = isLastDoctor();
	}

	/**
	 * Returns true when the selection has the same first-day key and doctor id as the last panel
	 * shown with type 0. It returns false when nothing is selected.
	 */
	public boolean isLastDoctor() {
		if (selectDoctorOpc == null) {
			return false;
		}
		String selectKey = ((DoctorScheduledDay) selectDoctorOpc.getOpcList().get(0)).getDay();
		long selectDoctorId = selectDoctorOpc.getDoctor().getDoctorId();
		return lastSelectKey.equals(selectKey) && lastDoctorId == selectDoctorId;
	}

	public void setDoctorTimeScheduled(DoctorTimeScheduledResponse doctorTimeScheduled) {
		this.doctorTimeScheduled = doctorTimeScheduled;
	}
}
