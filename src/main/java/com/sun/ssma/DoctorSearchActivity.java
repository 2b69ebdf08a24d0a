/*
 * Searches doctors by name, shows the results page by page, lets the user mark or unmark doctors
 * as favourites and opens a doctor's details on tap. A search sends a paged findDoctorByName
 * request. Replies arrive in onEvent, are parsed there and then become messages to messageHandler,
 * which makes all layout and list changes. The screen switches among three layouts: recent search
 * records, the result list and a not-found panel. Favourites live in a set of doctor ids shared
 * with the list adapter; the set is rebuilt from the user's collection list on each resume when a
 * token is stored, and updated in place after each save or remove reply.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.ui.adapter.SearchDoctorListAdapter;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.load.ResCodeEnum;
import com.peldevia.android.base.model.entity.Collection;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.request.message.CollectDoctorRequest;
import com.peldevia.android.base.model.request.message.DoctorNameRequest;
import com.peldevia.android.base.model.response.message.ListEntityByPageResponse;
import com.peldevia.android.communication.action.CollectAction;
import com.peldevia.android.communication.action.OpcAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.adapter.IFavoriteCallback;
import com.peldevia.android.ui.view.XListView;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.SearchRecordUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoctorSearchActivity extends MessageEventDispatchActivity implements AdapterView.OnItemClickListener,
		IFavoriteCallback, XListView.IXListViewListener {

	private static final int MESSAGE_TYPE_ONE = 1;
	private static final int MESSAGE_TYPE_THREE = 3;
	private static final int MESSAGE_TYPE_FOUR = 4;
	private static final int MESSAGE_TYPE_FIVE = 5;
	/**
	 * Sent when the first page of a search holds no doctor; the handler's other cases use the bare
	 * codes 100-102 and 1002-1003.
	 */
	private static final int MESSAGE_TYPE_NO_RESULT = 6;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Fades an image in only the first time its URL finishes loading; see FadeInImageListener.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();
	/**
	 * Built in onCreate: the default doctor drawable stands in while loading, for an empty URI and
	 * on failure, with memory and disk caching on.
	 */
	private DisplayImageOptions displayOptions;

	private Context context;
	/**
	 * Null until the first search reply, then every doctor fetched so far for the current keyword.
	 * The same list object backs the adapter, so appends show after notifyDataSetChanged, and its
	 * size sets the next page number.
	 */
	private List<Doctor> doctors;
	private TextView headerTitle;
	private LinearLayout resultCountLayout;
	private XListView resultListView;
	private EditText searchEdit;
	private TextView searchButton;
	private ProgressDialog progressDialog;
	private String searchKeyword;
	private int currentPage;
	/**
	 * Sent as the page size of every request and used as the divisor in onLoadMore, so both must
	 * agree.
	 */
	private int pageSize = 6;
	/**
	 * Total reported by the server for the current keyword, taken from the first page only; once
	 * doctors.size() reaches it, load-more is switched off.
	 */
	private int totalCount;
	private SearchDoctorListAdapter doctorAdapter;

	private List<Collection> collections;
	/**
	 * Ids the adapter reads to draw each row's favourite state; it is handed to the adapter by
	 * reference, so changes here show after notifyDataSetChanged.
	 */
	private Set<Long> favoriteDoctorIds;
	/**
	 * Set by addFavorite and deleteFavorite before the request goes out; the 1002 and 1003 handler
	 * cases apply their reply to this id.
	 */
	private Long selectedDoctorId;

	private RelativeLayout searchRecordLayout;
	private RelativeLayout searchResultLayout;
	private RelativeLayout searchNotResultLayout;
	private ListView searchRecordList;
	private TextView searchDoctorCount;
	/**
	 * One map per shown record under the key "record", bound to tv_record; the record click
	 * handler reads the keyword back by row position.
	 */
	private List<Map<String, String>> recordItems;
	private SimpleAdapter recordAdapter;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Hides both the result and the record layouts, leaving only the not-found panel.
			case MESSAGE_TYPE_NO_RESULT:
				progressDialog.dismiss();
				resultListView.stopLoadMore();
				searchResultLayout.setVisibility(View.GONE);
				searchRecordLayout.setVisibility(View.GONE);
				searchNotResultLayout.setVisibility(View.VISIBLE);
				break;
			// First page with at least one doctor.
			case 100:
				showSearchResults();
				break;
			// A later page was appended. For example, with 14 in total and 6 per page, the third
			// reply brings the size to 14, which equals totalCount, so pulling for more stops.
			case 101:
				doctorAdapter.notifyDataSetChanged();
				if(totalCount == doctors.size()){
					resultListView.setPullLoadEnable(false);
				}
				resultListView.stopLoadMore();
				break;
			// The search request reported failure.
			case 102:
				resultListView.stopLoadMore();
				progressDialog.dismiss();
				Toast.makeText(DoctorSearchActivity.this,getString(R.string.return_data_empty_text),Toast.LENGTH_SHORT).show();
				break;
			// Save succeeded; adding an id that is already present leaves the set unchanged.
			case 1002:
				favoriteDoctorIds.add(selectedDoctorId);
				doctorAdapter.notifyDataSetChanged();
				Toast.makeText(context, R.string.favorite_success, Toast.LENGTH_SHORT).show();
				break;
			// Remove succeeded; the row redraws as not favourite.
			case 1003:
				favoriteDoctorIds.remove(selectedDoctorId);
				doctorAdapter.notifyDataSetChanged();
				Toast.makeText(context, R.string.cancel_favorite_success, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The favourite set must exist before initViews and before onResume, because
		// parseCollections and the adapter both use it. loadSearchRecords must follow initViews,
		// since it switches the layouts found there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_search);
		this.context = this;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_male_doctor)
				.showImageForEmptyUri(R.drawable.default_male_doctor)
				.showImageOnFail(R.drawable.default_male_doctor).cacheInMemory(true)
				.cacheOnDisc(true).build();

		favoriteDoctorIds = new HashSet<Long>();
		initViews();
		loadSearchRecords();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a detail or from login, the favourites may have changed.
		initData();
	}
	
	@Override
	public void onEvent(PostEventAction postEventAction) {
		String body = (String) postEventAction.getEventData();
		ActionEnum actionEnum = postEventAction.getAction();
		if (actionEnum == OpcAction.findDoctorByName) {
			if (resultIsSuccess(postEventAction)) {
				// The parse fills doctors and totalCount before posting, so the handler sees the
				// new data.
				parseSearchResult(body);
			} else if (postEventAction.getEventType() == PostEventTypeEnum.failure.ordinal()) {
				messageHandler.obtainMessage(102).sendToTarget();
			}
		} else if (actionEnum == CollectAction.remove) {
			if (isSuccessResponse(body)) {
				messageHandler.obtainMessage(1003).sendToTarget();
			}
		} else if (actionEnum == CollectAction.save) {
			if (isSuccessResponse(body)) {
				messageHandler.obtainMessage(1002).sendToTarget();
			}
		}else if (actionEnum == CollectAction.listUserCollect) {
			parseCollections(body);
		}
	}

	private void initViews() {
		this.headerTitle = (TextView) this.findViewById(R.id.tv_header_title);
		this.headerTitle.setText(getResources().getString(R.string.doctor_search_title));
		
		this.resultCountLayout = (LinearLayout) this.findViewById(R.id.ll_resultCountPoint);
		this.resultListView = (XListView) this.findViewById(R.id.lv_search);
		this.resultListView.setPullRefreshEnable(false);
		this.resultListView.setPullLoadEnable(true);
		this.resultListView.setXListViewListener(this);
		this.resultListView.setOnItemClickListener(this);

		this.searchEdit = (EditText) this.findViewById(R.id.et_search);
		// The button label also serves as state: while the box is empty it reads cancel, and
		// searchDoctorClicked then closes the screen instead of searching.
		this.searchEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(searchEdit.getText())){
					searchButton.setText(DoctorSearchActivity.this.getString(R.string.cancel));
				}else{
					searchButton.setText(getString(R.string.search));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		this.searchResultLayout = (RelativeLayout) this.findViewById(R.id.rl_search_result);
		this.searchNotResultLayout = (RelativeLayout) this.findViewById(R.id.rl_search_not_result);
		
		this.searchButton = (TextView) this.findViewById(R.id.tv_search);
		this.searchDoctorCount = (TextView) this.findViewById(R.id.search_doctor_count);
		
		this.searchRecordLayout = (RelativeLayout)this.findViewById(R.id.rl_search_record);
		this.searchRecordList = (ListView)this.findViewById(R.id.lv_search_records);
		// Tapping a record puts that keyword in the box and runs the search button's click
		// handling as if the user had pressed it.
		this.searchRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchEdit.setText(recordItems.get(position).get("record"));
				searchButton.performClick();
			}});
		
	}
	
	/**
	 * Public with a single View parameter, the shape that a layout onClick attribute needs.
	 * Deletes the stored records and shows the result area in place of the record list.
	 */
	public void clearRecordsClicked(View v){
		SearchRecordUtil.clearRecords(this);
		searchRecordLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
	}

	private void initData() {
		loadUserCollections();
	}

	// 查询我收藏的列表
	private void loadUserCollections() {
		// Without a stored token no request is sent, and the favourite set keeps whatever it held.
		String userToken = UserCacheUtil.getUserToken(this);
		if (!TextUtils.isEmpty(userToken)) {
			new LoadNetData(CollectAction.listUserCollect, null, userToken, this).beginLoad();
		}
	}

	/**
	 * Shows up to five recent records, newest first, and hides the other layouts; when none are
	 * stored, the layouts and adapter are left as they are.
	 */
	private void loadSearchRecords(){
		List<String> records = SearchRecordUtil.getSearchRecords(this);
		List<String> recentRecords = new ArrayList<String>();
		recordItems = new ArrayList<Map<String, String>>();
		if(records != null && records.size() > 0){
			searchResultLayout.setVisibility(View.GONE);
			searchNotResultLayout.setVisibility(View.GONE);
			searchRecordLayout.setVisibility(View.VISIBLE);
			// 最多显示最近的 5 条记录
			for(int i = 1;i <= records.size(); i++){
				if(i == 6)break;
				recentRecords.add(records.get(records.size() - i));
			}
			for(String record : recentRecords){
				Map<String, String> map = new HashMap<String, String>();
				map.put("record", record);
				recordItems.add(map);
			}
		}
		// The adapter is set only when there is at least one record to show.
		if(recordItems != null && recordItems.size() > 0){
			recordAdapter = new SimpleAdapter(this,
					recordItems,
					R.layout.search_record_item,
					new String[]{"record"}, 
					new int[]{R.id.tv_record});
			this.searchRecordList.setAdapter(recordAdapter);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseSearchResult(String body) {
		Type type = new TypeToken<ListEntityByPageResponse<Doctor>>() {
		}.getType();
		ResponseObj<ListEntityByPageResponse<Doctor>> response = new ResponseObj<ListEntityByPageResponse<Doctor>>();
		response = (ResponseObj<ListEntityByPageResponse<Doctor>>) new ResponseObjParse().parseNetworkResponse(body, type);
		ListEntityByPageResponse<Doctor> responseObj = response.getResData();
		Message message;
		if (doctors == null || doctors.size() == 0) {
			totalCount = responseObj.getTotalCount();
			doctors = responseObj.getDoctorList();
			// No doctor found: the not-found layout (message 6) shows instead of the list.
			message = messageHandler.obtainMessage(doctors == null || doctors.isEmpty() ? MESSAGE_TYPE_NO_RESULT : 100);
		} else {
			doctors.addAll(responseObj.getDoctorList());
			message = messageHandler.obtainMessage(101);
		}
		message.sendToTarget();
	}

	@SuppressWarnings("unchecked")
	private void parseCollections(String body) {
		// A null body or JSON that fails to parse is skipped after the stack trace is printed; a
		// reply whose code is neither success nor not-authorised is ignored.
		if (null != body) {
			try {
				JsonObject jsonObject = JsonUtil.toJsonObject(body);
				String resCode = jsonObject.get("resCode").getAsString();
				if (resCode.equals(ResCodeEnum.SUCCESS.toString())) {
					Type type = new TypeToken<List<Collection>>() {
					}.getType();
					List<Collection> list = (List<Collection>) JsonUtil.fromJsonString(jsonObject.get("resData")
							.toString(), type);
					// On later loads the existing list is refilled and the id set is cleared
					// before it is rebuilt, so ids that are no longer in the reply drop out.
					if (collections != null) {
						collections.clear();
						collections.addAll(list);
						favoriteDoctorIds.clear();
					} else {
						collections = list;
					}
					for (Collection collection : collections) {
						favoriteDoctorIds.add(collection.getDoctorId());
					}
					// Before the first search there is no adapter; showSearchResults will then
					// build one around the updated set.
					if (doctorAdapter != null) {
						doctorAdapter.notifyDataSetChanged();
					}
				} else if (resCode.equals(ResCodeEnum.NOT_OAUTH.toString())) {

				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除、取消收藏
	 */
	private boolean removeFavorite(Long doctorId) {
		// Without a token, opens login and sends nothing; otherwise sends a remove request for
		// this id. It returns false in both cases.
		String userToken = UserCacheUtil.getUserToken(this);
		if(TextUtils.isEmpty(userToken)){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			CollectDoctorRequest collectDoctorRequest = new CollectDoctorRequest();
			collectDoctorRequest.setDoctorId(doctorId);
			new LoadNetData(CollectAction.remove, JsonUtil
					.toJsonObject(collectDoctorRequest), userToken, this).beginLoad();
		}
		return false;
	}

	/**
	 * 判断返回结果是否成功 (resCode 为 1000)
	 */
	private boolean isSuccessResponse(String body) {
	 // A null body, JSON that fails to parse, or any code other than 1000 gives false.
	 if (null != body) {
		 try {
			 JsonObject jsonObject = JsonUtil.toJsonObject(body);
			 String resCode = jsonObject.get("resCode").getAsString();
			 if (resCode.equals("1000")) {
				 return true;
			 }
		 } catch (JsonParseException e) {
			 e.printStackTrace();
		 }
	 }
	 
	 return false;
	}

	/**
	 * Builds a new adapter around the doctors list and the favourite set each time a first page
	 * arrives. Load-more stays on only while fewer than totalCount doctors are held; for example,
	 * 4 in total with a page of 6 means size 4 equals 4, so it is switched off. The count label
	 * shows totalCount, not the list size.
	 */
	private void showSearchResults(){
		if (resultListView != null) {
			searchResultLayout.setVisibility(View.VISIBLE);
			searchNotResultLayout.setVisibility(View.GONE);
			searchRecordLayout.setVisibility(View.GONE);
			doctorAdapter = new SearchDoctorListAdapter(context, doctors, favoriteDoctorIds);
			resultListView.setAdapter(doctorAdapter);
			doctorAdapter.setmFavoriteCallback(this);
			if(totalCount == doctors.size()){
				resultListView.setPullLoadEnable(false);
			}else{
				resultListView.setPullLoadEnable(true);
			}
			resultCountLayout.setVisibility(View.VISIBLE);
			searchDoctorCount.setText("" + totalCount);
		}
		progressDialog.dismiss();
	}
	//************** 客户端点击事件 ****************
	public void searchDoctorClicked(View v){
		// With text present, held results are cleared in place so that the next reply takes the
		// first-page branch; with none held, a cancellable progress dialog is shown instead. The
		// keyword is trimmed, saved as a record, and page 1 is requested with no user token.
		hideKeyboard();
		if(!TextUtils.isEmpty(searchEdit.getText())){
			
			MobclickAgent.onEvent(this, "czyy");//友盟
			
			if (doctors != null && doctors.size() > 0) {
				doctors.clear();
				doctorAdapter.notifyDataSetChanged();
			} else {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.searching),
						true, true);
			}
			searchKeyword = searchEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(searchEdit.getText())){
				SearchRecordUtil.saveRecord(this, searchKeyword);
			}
			DoctorNameRequest doctorNameRequest = new DoctorNameRequest();
			doctorNameRequest.setPage(1);
			doctorNameRequest.setPageSize(pageSize);
			doctorNameRequest.setDoctorName(searchKeyword);
			new LoadNetData(OpcAction.findDoctorByName, JsonUtil
					.toJsonObject(doctorNameRequest), null, this).beginLoad();
		}else if(this.searchButton.getText().toString().equals(this.getString(R.string.cancel))){
			DoctorSearchActivity.this.finish();
		}
	}
	
	public void headerBackIconClicked(View v){
		this.finish();
	}

	/**
	 * With HIDE_NOT_ALWAYS the keyboard closes unless it was shown with SHOW_FORCED.
	 */
	private void hideKeyboard() {
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头部占一个位置
		position = position - 1;
		// For example, tapping the first doctor row gives position 1, which becomes index 0. Every
		// value, ids included, goes to the detail screen as a string extra under these keys.
		String doctorIdString = Long.toString(doctors.get(position).getDoctorId());
		String doctorNameString = doctors.get(position).getDoctorName();
		String titleString = doctors.get(position).getTitle();
		String departmentString = doctors.get(position).getDeptName();
		String hospitalString = doctors.get(position).getHospitalName();
		String hospitalIdString = Long.toString(doctors.get(position).getHospitalId());
		String deptIdString = Long.toString(doctors.get(position).getDeptId());
		Intent intent = new Intent(this, DoctorDetailActivity.class);
		intent.putExtra("doctorId", doctorIdString);
		intent.putExtra("doctorName", doctorNameString);
		intent.putExtra("doctorTitle", titleString);
		intent.putExtra("deptName", departmentString);
		intent.putExtra("hospitalName", hospitalString);
		intent.putExtra("hospitalId", hospitalIdString);
		intent.putExtra("deptId", deptIdString);
		startActivity(intent);
		
	}

	//================================IFavoriteCallback 实现方法==========================
	@Override
	public boolean addFavorite(Long doctorId, int position) {
		// Stores the id so that the 1002 reply knows which id to add. Without a token it opens
		// login and sends nothing; it returns false in both cases.
		this.selectedDoctorId = doctorId;
		String userToken = UserCacheUtil.getUserToken(this);
		if(TextUtils.isEmpty(userToken)){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			CollectDoctorRequest collectDoctorRequest = new CollectDoctorRequest();
			collectDoctorRequest.setDoctorId(doctorId);
			new LoadNetData(CollectAction.save, JsonUtil
					.toJsonObject(collectDoctorRequest), userToken, this).beginLoad();
		}
		return false;
	}

	@Override
	public boolean deleteFavorite(Long doctorId, int position) {
		// Same flow as addFavorite, but it sends a remove request, and the 1003 reply drops the
		// stored id.
		this.selectedDoctorId = doctorId;
		String userToken = UserCacheUtil.getUserToken(this);
		if(TextUtils.isEmpty(userToken)){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			CollectDoctorRequest collectDoctorRequest = new CollectDoctorRequest();
			collectDoctorRequest.setDoctorId(doctorId);
			new LoadNetData(CollectAction.remove, JsonUtil
					.toJsonObject(collectDoctorRequest), userToken, this).beginLoad();
		}
		return false;
	}

	@Override
	public void onRefresh() {
		//暂时不写
	}

	@Override
	public void onLoadMore() {
		// Takes the next page from the count already held: with 12 doctors and pageSize 6 this
		// gives 12/6 + 1 = 3. The result is right only while every earlier page came back full.
		int page = doctors.size()/pageSize + 1;
		DoctorNameRequest doctorNameRequest = new DoctorNameRequest();
		doctorNameRequest.setPage(page);
		doctorNameRequest.setPageSize(pageSize);
		doctorNameRequest.setDoctorName(searchKeyword);
		new LoadNetData(OpcAction.findDoctorByName, JsonUtil
				.toJsonObject(doctorNameRequest), null, this).beginLoad();
	}
	
	/**
	 * The URL list is static and synchronized, so it is shared by all instances and image-loading
	 * threads. The first completed load of a URL fades in over 500 ms; later loads of the same URL
	 * show without animation. A null bitmap is ignored, and the view is cast to ImageView.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Grows by one entry for each new URL; nothing in this class removes entries.
		 */
		static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedImageUrls.add(imageUri);
				}
			}
		}
	}

}
