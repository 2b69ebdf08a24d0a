/*
 * Adapter for a list of doctors, each row showing a photo, name, title, a favourite toggle and a
 * short strip of upcoming schedule slots. getView reuses rows through DoctorViewHolder, sizes the
 * photo box from the screen width worked out once in the constructor, and on every bind hands
 * filterOpcList's trimmed slot list to a new OpcScheduleAdapter. Favourite taps go to a
 * FavoriteListener, whose boolean result decides whether the star changes, and the star is reset
 * from favoriteIds each time a row is bound. Photos load through the shared ImageLoader and fade
 * in only the first time each URL completes.
 */
package com.sun.ssma.favorite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sun.ssma.R;
import com.peldevia.android.base.Gender;
import com.peldevia.android.base.model.entity.Collection;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.ui.view.OutDoctorSchedulingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DoctorListAdapter extends BaseAdapter {
	private Context context;

	private List<DoctorOpc> doctors;
	
	private List<Collection> collections;

	private LayoutInflater inflater;

	// 图片淡入动画
	private ImageLoadingListener imageListener = new FadeInImageListener();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions displayOptions;
	
	/**
	 * Photo width in pixels: 30% of the screen width less the side padding, minus the photo's own
	 * padding on both sides.
	 */
	final float imageWidth;
	
	private Set<Long> favoriteIds;

	public DoctorListAdapter(Context context, List<DoctorOpc> doctors,
			List<Collection> collections, Set<Long> favoriteIds) {
		this.context = context;
		this.doctors = doctors;
		this.collections = collections;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_male_doctor)
				.showImageForEmptyUri(R.drawable.default_male_doctor)
				.showImageOnFail(R.drawable.default_male_doctor)
				.cacheInMemory(true).cacheOnDisc(true).build();
		
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		float padding = context.getResources().getDimensionPixelOffset(
				R.dimen.list_normal_padding);
		// Example: a screen width of 1080 and padding of 20 give (1080 - 40) * 0.3 - 40 = 272.
		imageWidth = (screenWidth - padding*2) * 0.3f - padding*2;
		this.favoriteIds = favoriteIds;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the doctor id, so two entries for one doctor share an id.
		return doctors.get(position).getDoctor().getDoctorId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorOpc doctorOpc = (DoctorOpc) getItem(position);
		final Doctor doctor = doctorOpc.getDoctor();
		DoctorViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (DoctorViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.sel_department_opc_item_views, null);
			viewHolder = new DoctorViewHolder(convertView);
			
			// The photo box takes weight 0.3 of the row and a height of imageWidth / 0.81; with
			// imageWidth 272 that is 335 pixels after truncation. It is set only when a row is
			// inflated, because a recycled row keeps it.
			convertView.findViewById(R.id.img_contain).setLayoutParams(
					new LinearLayout.LayoutParams(0, (int) (imageWidth/0.81), 0.3f));
			
			convertView.setTag(viewHolder);
		}
		
		// A new slot adapter is built on each bind, so a recycled row's strip shows this doctor's
		// slots.
		OpcScheduleAdapter schedulingAdapter = new OpcScheduleAdapter(context, filterOpcList(position));
		viewHolder.schedulingView.setAdapter(schedulingAdapter);
		schedulingAdapter.notifyDataSetChanged();
		
		Resources rs = context.getResources();
		// 医生姓名
		viewHolder.nameView.setText(doctor.getDoctorName());
		// 医生职称
		String jobTitle = String.format(rs.getString(R.string.doctor_job),
				doctor.getTitle());
		viewHolder.jobView.setText(jobTitle);

		// 加载图片
		if (doctor.getImageUrl() == null) {
			// Without an image URL the default avatar follows the sex. Any value other than MALE
			// gets the female picture. A recycled row drops the previous doctor's photo and any
			// load still under way.
			imageLoader.cancelDisplayTask(viewHolder.avatar);
			viewHolder.avatar.setImageDrawable(null);
			if (Gender.MALE.toString().equals(doctor.getSex())) {
				viewHolder.avatar.setBackgroundResource(R.drawable.default_male_doctor);
			} else {
				viewHolder.avatar.setBackgroundResource(R.drawable.default_female_doctor);
			}
		} else {
			imageLoader.displayImage(doctor.getImageUrl(), viewHolder.avatar,
					displayOptions, imageListener);
		}
		
		// The listener is replaced on each bind, so the doctor and position it captures belong to
		// the current row. A false result from the FavoriteListener leaves the star as it was.
		viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (favoriteListener != null) {
					if (view.isSelected()) {
						if (favoriteListener.removeFavorite(doctor.getDoctorId())) {//取消收藏
							view.setSelected(false);
						}
					} else {
						if (favoriteListener.addFavorite(doctor.getDoctorId(), position)) {// 加入收藏
							view.setSelected(true);
						}
					}
				}
			}
		});
		// The selected state always comes from favoriteIds, so a recycled row does not keep the
		// previous doctor's star.
		if (favoriteIds.contains(doctor.getDoctorId())) {
			viewHolder.favoriteView.setSelected(true);
		} else {
			viewHolder.favoriteView.setSelected(false);
		}
		return convertView;
	}
	
	/**
	 * 筛选OPC（跳过停诊号源，每个排班日期时段取一个，最多5个）
	 */
	private DoctorOpc filterOpcList(int pos) {
		DoctorOpc doctorOpc = new DoctorOpc();
		List<OpcSource> opcList = ((DoctorOpc)getItem(pos)).getOpcList();
		HashMap<String,Boolean> opcMap = new HashMap<String,Boolean>();
		StringBuilder sb = new StringBuilder();
		List<OpcSource> filterList = new ArrayList<OpcSource>();
		if (opcList.size() > 1) {
			// The sort runs in place on the item's own list, so later binds see it already
			// ordered.
			Collections.sort(opcList, new OpcSourceComparator());
		}
		// 按排班日期和时段去重，最多保留5个号源
		for (int i = 0, count = 0, len = opcList.size(); i < len; i++) {
			OpcSource source = opcList.get(i);
			if (source.getIsstop()) {
				continue;
			}
			// The key is the date string followed by the sign, with no separator. Example: sorted
			// sources date A morning, date A morning, date A afternoon keep the first and third; a
			// stopped source is skipped before its key is built.
			sb.append(source.getOpcDate()).append(source.getOpcSign());
			if (!opcMap.containsKey(sb.toString()) && count < 5) {
				opcMap.put(sb.toString(), true);
				filterList.add(source);
				count++;
			}
			sb.delete(0, sb.length());
		}
		// OpcScheduleAdapter treats the last position as this entry, so the list always has at
		// least one item and at most six.
		filterList.add(new OpcSource()); // 添加一个用于显示更多排班用的空对象
		
		// A new DoctorOpc and a new list are returned, so the adapter's own item keeps its full
		// source list.
		doctorOpc.setDoctor(((DoctorOpc)getItem(pos)).getDoctor());
		doctorOpc.setOpcList(filterList);
		return doctorOpc;
	}
	
	/**
	 * 排班时间按升序排列
	 */
	class OpcSourceComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			OpcSource os1 = (OpcSource) arg0;
			OpcSource os2 = (OpcSource) arg1;
			return compareByDate(os1, os2);
		}
		
		/**
		 * Orders by date plus start time, parsed as yyyy-MM-dd HH:mm. If the first string fails to
		 * parse, both times stay 0 and the pair compares equal; if only the second fails, time2
		 * stays 0 and the first sorts after it.
		 */
		public int compareByDate(OpcSource os1, OpcSource os2) {
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			sb.append(os1.getOpcDate()).append(" ").append(os1.getStartTime());
			long time1 = 0, time2 = 0;
			try {
				time1 = format.parse(sb.toString()).getTime();
				sb.delete(0, sb.length());
				sb.append(os2.getOpcDate()).append(" ").append(os2.getStartTime());
				time2 = format.parse(sb.toString()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
		}
	}
	
	/**
	 * 图片淡入动画
	 *
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by every adapter and thread; it gains one entry
		 * per new URL and lasts as long as the class is loaded.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				// A URL fades in for 500 ms on its first completed load only; later loads of the
				// same URL appear without the fade.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
	
	class DoctorViewHolder {
		private ImageView avatar;
		private TextView nameView;
		private TextView jobView;
		private TextView expertView;
		private OutDoctorSchedulingView schedulingView;
		private ImageView favoriteView;
		
		public DoctorViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.doctor_img);
			nameView = (TextView) view.findViewById(R.id.doctor_name);
			jobView = (TextView) view.findViewById(R.id.doctor_job_title);
			expertView = (TextView) view.findViewById(R.id.doctor_expert);
			schedulingView = (OutDoctorSchedulingView) view.findViewById(R.id.doctor_scheduling_views);
			favoriteView = (ImageView) view.findViewById(R.id.favorite_doctor);
		}
		
	}
	
	public interface FavoriteListener {
		/**
		 * addFavorite also gets the tapped row's index in the doctors list.
		 */
		boolean addFavorite(Long doctorId, int position);
		boolean removeFavorite(Long doctorId);
	}
	
	public interface ScheduleClickListener {
		void onScheduleSelected(DoctorOpc doctorOpc, int selectedIndex);
	}
	
	private ScheduleClickListener scheduleListener;
	private FavoriteListener favoriteListener;

	public ScheduleClickListener getScheduleListener() {
		return scheduleListener;
	}

	public void setScheduleListener(ScheduleClickListener scheduleListener) {
		this.scheduleListener = scheduleListener;
	}

	public FavoriteListener getFavoriteListener() {
		return favoriteListener;
	}

	public void setFavoriteListener(FavoriteListener favoriteListener) {
		this.favoriteListener = favoriteListener;
	}
}
