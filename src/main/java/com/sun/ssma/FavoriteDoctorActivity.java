/*
 * Shows the signed-in user's favorite doctors as a paged list, six rows per page, where rows can
 * be opened or removed. onRefresh and onLoadMore send page requests, and their replies arrive in
 * onEvent. handleFavoritesResponse then either starts a fresh list or appends to the current one,
 * and posts a what-code to the handler, which updates the adapter and the list's load-more state
 * on the main thread. favorites, totalCount and deletePosition are shared by these paths. onResume
 * clears favorites so that the next reply rebuilds the adapter, and a confirmed removal is sent
 * from deleteFavorite and applied by the handler when it succeeds.
 */
package com.sun.ssma;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.load.ResCodeEnum;
import com.peldevia.android.base.model.entity.Collection;
import com.peldevia.android.base.model.request.message.CollectDoctorRequest;
import com.peldevia.android.base.model.request.message.DoctorCollectionByUserRequest;
import com.peldevia.android.base.model.response.message.ListEntityByPageResponse;
import com.peldevia.android.communication.action.CollectAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.adapter.FavoriteDoctorListAdapter;
import com.peldevia.android.ui.adapter.IFavoriteCallback;
import com.peldevia.android.ui.view.XListView;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的收藏，我的收藏的医生列表
 * 
 */
public class FavoriteDoctorActivity extends MessageEventDispatchActivity implements
		AdapterView.OnItemClickListener, IFavoriteCallback, XListView.IXListViewListener {

	/**
	 * Used both as the request's page size and in the page and overlap arithmetic of onLoadMore
	 * and handleFavoritesResponse, so changing it changes all of them together.
	 */
	private int pageSize = 6; // 默认每页显示6条数据
	private List<Collection> favorites; // 数据源列表
	/**
	 * Server's total from the latest page reply, lowered by one for each removal; load-more is
	 * turned off once the list holds this many rows.
	 */
	private int totalCount; // 总记录数量
	/**
	 * Row index of the latest confirmed removal; message 103 removes that index, so only one
	 * pending removal is tracked at a time.
	 */
	private int deletePosition;

	private TextView titleView;
	private FavoriteDoctorListAdapter adapter;
	private XListView listView; // 医生列表
	private View emptyView; // 列表为空时显示的图标
	private Context context;

	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener imageLoadingListener = new FadeInImageLoadingListener();

	/**
	 * What-codes: 100 installs the first page in a new adapter, 101 shows an appended page, 102
	 * reports a failed load, 103 applies a successful removal.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				refreshAdapter();
				break;
			case 101:
				adapter.notifyDataSetChanged();
				// Equal counts mean every row is loaded, e.g. a total of 8 after pages of 6 and 2,
				// so pulling for more is disabled.
				if (totalCount == favorites.size()) {
					listView.setPullLoadEnable(false);
				}
				listView.stopLoadMore();
				break;
			case 102:
				// A failed load stops the footer spinner and reveals the empty view.
				listView.stopLoadMore();
				emptyView.setVisibility(View.VISIBLE);
				break;
			case 103:
				// The row and totalCount drop together, so later page offsets and the end-of-list
				// test still match the server.
				favorites.remove(deletePosition);
				totalCount--;
				if (favorites == null || favorites.size() == 0) {
					listView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_doctor);
		context = this;
		// Stub, empty-URI and failure images are all the default doctor picture; RGB_565 uses two
		// bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_male_doctor)
				.showImageForEmptyUri(R.drawable.default_male_doctor)
				.showImageOnFail(R.drawable.default_male_doctor)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).build();
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A doctor may have been starred or un-starred on his detail: the list is loaded afresh.
		favorites = null;
		// With favorites null, the reply takes the first-page branch and installs a new adapter.
		onRefresh();
	}

	@Override
	public void onEvent(PostEventAction eventAction) {
		String content = (String) eventAction.getEventData();
		ActionEnum action = eventAction.getAction();
		// Page replies are handled only on success; a failure event posts 102, and any other event
		// type is ignored.
		if (action == CollectAction.findUserPageCollect) {
			if (resultIsSuccess(eventAction)) {
				handleFavoritesResponse(content);
			} else if (eventAction.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				handler.obtainMessage(102).sendToTarget();
			}
		} else if (action == CollectAction.remove) {
			if (resultIsSuccess(eventAction)) {
				ResponseObj<Boolean> responseObj = new ResponseObj<Boolean>();
				responseObj = new ResponseObjParse().parseNetworkResponse(
						content, Boolean.class);
				// The removal counts only when the parsed resCode equals SUCCESS; otherwise the
				// list is left as it is.
				if (responseObj.getResCode().equals(
						ResCodeEnum.SUCCESS.toString())) {
					handler.obtainMessage(103).sendToTarget();
				}
			}
		}

	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {

		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(getResources().getString(
				R.string.favorite_doctor_title)); // 标题

		emptyView = findViewById(R.id.empty_list_views);

		listView = (XListView) findViewById(R.id.lv_myfavorite);
		// Only the footer load-more gesture is enabled; the first page is requested from onResume.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The empty view is attached to the list and starts invisible; a failed load makes it
		// visible.
		listView.setEmptyView(emptyView);

		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 返回键响应函数
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		finish();
	}

	/**
	 * 刷新事件响应函数
	 */
	@Override
	public void onRefresh() {
		String token = UserCacheUtil.getUserToken(this);
		DoctorCollectionByUserRequest doctorrequest = new DoctorCollectionByUserRequest();
		// Always asks for page 1.
		doctorrequest.setPage(1);
		doctorrequest.setPageSize(pageSize);

		new LoadNetData(CollectAction.findUserPageCollect, JsonUtil
				.toJsonObject(doctorrequest), token, this).beginLoad();
	}

	/**
	 * 加载更多事件响应函数
	 */
	@Override
	public void onLoadMore() {
		// 首次加载失败时列表尚未建立，从第一页重新加载
		int page = favorites == null ? 1 : favorites.size() / pageSize + 1;
		String token = UserCacheUtil.getUserToken(this);
		DoctorCollectionByUserRequest doctorrequest = new DoctorCollectionByUserRequest();
		// The page number comes from the rows held: 12 rows at size 6 give page 3, and 11 rows
		// after a removal give page 2, whose overlap handleFavoritesResponse trims.
		doctorrequest.setPage(page);
		doctorrequest.setPageSize(pageSize);

		new LoadNetData(CollectAction.findUserPageCollect, JsonUtil
				.toJsonObject(doctorrequest), token, this).beginLoad();
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions arrive one ahead of the index in favorites, so one is subtracted before the
		// lookup.
		position = position - 1;
		String doctorId = Long.toString(favorites.get(position).getDoctorId());
		String doctorName = favorites.get(position).getDoctorName();
		String doctorTitle = favorites.get(position).getTitle();
		String deptName = favorites.get(position).getDeptName();
		String hospitalName = favorites.get(position).getHospitalName();
		String hospitalId = Long.toString(favorites.get(position)
				.getHospitalId());
		String deptId = Long.toString(favorites.get(position).getDeptId());

		Intent intent = new Intent(this, DoctorDetailActivity.class);
		// Every extra is a String, with the numeric ids converted by Long.toString.
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("doctorName", doctorName);
		intent.putExtra("doctorTitle", doctorTitle);
		intent.putExtra("deptName", deptName);
		intent.putExtra("hospitalName", hospitalName);
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("deptId", deptId);
		startActivity(intent);
	}

	/**
	 * 刷新数据
	 */
	private void refreshAdapter() {
		if (listView != null) {
			// A new adapter is bound each time, and the activity is registered as its
			// IFavoriteCallback.
			adapter = new FavoriteDoctorListAdapter(context, favorites);
			listView.setAdapter(adapter);
			adapter.setmFavoriteCallback(this);
			if (totalCount == favorites.size()) {
				listView.setPullLoadEnable(false);
			}
		}
	}

	/**
	 * 解析医生数据
	 * 
	 * @param content
	 */
	private void handleFavoritesResponse(String content) {

		// TypeToken keeps the generic argument Collection, which a plain class literal would lose
		// to erasure.
		Type type = new TypeToken<ListEntityByPageResponse<Collection>>() {
		}.getType();

		ResponseObj<ListEntityByPageResponse<Collection>> responseObj = new ResponseObj<ListEntityByPageResponse<Collection>>();
		responseObj = new ResponseObjParse().parseNetworkResponse(content,
				type);
		ListEntityByPageResponse<Collection> doctors = responseObj.getResData();

		Message message = null;
		// Every reply replaces totalCount with the server's current total.
		totalCount = doctors.getTotalCount();
		if (favorites == null) {
			favorites = doctors.getList();
			message = handler.obtainMessage(100);
		} else {
			// After a removal the page asked for starts among the rows shown: those are skipped.
			List<Collection> more = doctors.getList();
			// Example: with 11 rows held after a removal, page 2 returns 6 rows; 11 % 6 = 5 of
			// them are already shown, so only the last is appended. With 12 rows held, the
			// remainder is 0 and the whole page is added; min keeps the start within a short page.
			favorites.addAll(more.subList(Math.min(favorites.size() % pageSize, more.size()), more.size()));
			message = handler.obtainMessage(101);
		}
		message.sendToTarget();
	}

	@Override
	public boolean addFavorite(Long doctorId, int position) {
		// Adding is not handled on this screen; the method returns false and does nothing.
		return false;
	}

	/**
	 * Asks for confirmation and returns false at once. The removal request goes out only from the
	 * positive button, and its outcome arrives later in onEvent.
	 */
	@Override
	public boolean deleteFavorite(final Long doctorId, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage(getString(R.string.cancel_add_favorite_doctor_text));
		builder.setPositiveButton(getString(R.string.btn_text_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is recorded even when there is no token and the login
						// screen opens instead of a request being sent.
						deletePosition = position;
						String userToken = UserCacheUtil
								.getUserToken(FavoriteDoctorActivity.this);
						if (TextUtils.isEmpty(userToken)) {
							Intent intent = new Intent(
									FavoriteDoctorActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							CollectDoctorRequest request = new CollectDoctorRequest();
							request.setDoctorId(doctorId);

							new LoadNetData(CollectAction.remove, JsonUtil
									.toJsonObject(request), userToken,
									FavoriteDoctorActivity.this).beginLoad();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
		return false;
	}

	private static class FadeInImageLoadingListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the set of URLs already faded in is shared by every instance
		 * and guarded against concurrent access.
		 */
		static final List<String> shownUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Each URL fades in over 500 ms only the first time it completes; later loads of
				// the same URL appear without the animation.
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUrls.add(imageUri);
				}
			}
		}
	}

}
