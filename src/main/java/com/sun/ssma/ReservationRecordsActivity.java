/*
 * Shows the signed-in user's reservation records in a paged list, filtered by a status that is
 * picked by matching the launching intent's title against three resource strings. Each resume
 * empties the list, works out the status again, shows a progress dialog and requests page 1.
 * Replies arrive asynchronously in onEvent: when no list exists yet an adapter is bound to the
 * parsed page, and otherwise the page is appended to the existing list and the load-more footer is
 * stopped. Pulling up for more derives the next page number from the number of records already
 * held, and tapping a row opens that record's order details.
 */
package com.sun.ssma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.sun.ssma.favorite.ReservationRecordAdapter;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.ReservationRecord;
import com.peldevia.android.base.model.request.message.ReservationRecordsByUserRequest;
import com.peldevia.android.base.model.response.message.ListEntityByPageResponse;
import com.peldevia.android.communication.action.ReservationAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.view.XListView;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.util.List;

public class ReservationRecordsActivity extends MessageEventDispatchActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * These codes are shifted down by one before sending, so STATUS_ALL goes to the server as 0,
	 * STATUS_PENDING as 1 and STATUS_COMPLETED as 2.
	 */
	private static final int STATUS_ALL = 1;
	private static final int STATUS_PENDING = 2;
	private static final int STATUS_COMPLETED = 3;
	@SuppressWarnings("unused")
	private static final int STATUS_OTHER = 4;

	private Context context;
	/**
	 * Stays -1 when the title matches none of the three strings; requestRecords sends nothing for
	 * any value outside 1..3.
	 */
	private int status = -1;
	private XListView listView;
	private ReservationRecordAdapter adapter;
	/**
	 * Null until the first successful reply; after that the same list object is cleared and
	 * appended to, and the adapter keeps a reference to it.
	 */
	private List<ReservationRecord> records;
	private ProgressDialog progressDialog;
	private View emptyListView;
	private LoadNetData loader;
	private String title;
	private TextView headerTitleView;
	/**
	 * Set only from the first reply and compared with records.size() to turn off load-more.
	 */
	private int totalCount;

	private int page = 1;
	/**
	 * Also divides the current record count in onLoadMore to find the next page.
	 */
	private int pageSize = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_records);
		context = this;
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	private void initViews() {
		// The title labels the header and later selects the status in initStatus; getExtras()
		// requires the launching intent to carry extras.
		title = getIntent().getExtras().getString("title");
		headerTitleView = (TextView) findViewById(R.id.tv_header_title);
		headerTitleView.setText(title);

		emptyListView = findViewById(R.id.empty_list_views);
		emptyListView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_result_empty))
				.setText(getString(R.string.reservation_recorder_empty_text));
		((TextView) findViewById(R.id.tv_result_empty))
				.setText(getString(R.string.reservation_recorder_empty_hint_text));
		listView = (XListView) findViewById(R.id.lv_reservation_record);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyListView);
	}

	private void bindAdapter() {
		if (listView != null) {
			adapter = new ReservationRecordAdapter(context, records);
			listView.setAdapter(adapter);
			// If the first page already holds every record (for example totalCount 5 and 5
			// records), load-more is turned off at once.
			if(totalCount==records.size()){
				listView.setPullLoadEnable(false);
			}
		}
	}

	private void updateEmptyView() {
		// The default branch covers status -1, when the title matched none of the known strings.
		int emptyViewTitleRes = 0;
		int emptyViewHintRes = 0;
		switch (status) {
			case STATUS_ALL:
				emptyViewTitleRes = R.string.all_reservation_empty_title;
				emptyViewHintRes = R.string.wait_reservation_empty_hint;
				break;
			case STATUS_PENDING:
				emptyViewTitleRes = R.string.wait_reservation_empty_title;
				emptyViewHintRes = R.string.wait_reservation_empty_hint;
				break;
			case STATUS_COMPLETED:
				emptyViewTitleRes = R.string.done_reservation_empty_title;
				emptyViewHintRes = R.string.done_reservation_empty_hint;
				break;
			default:
				emptyViewTitleRes = R.string.wait_reservation_empty_title;
				emptyViewHintRes = R.string.wait_reservation_empty_hint;
				break;
		}
		((TextView) findViewById(R.id.tv_result_empty))
				.setText(getString(emptyViewTitleRes));

		TextView promptView = (TextView) findViewById(R.id.tv_result_prompt);
		promptView.setText(getString(emptyViewHintRes));
		// For STATUS_ALL only the title line of the empty view is shown, and its hint is hidden.
		if(status==STATUS_ALL){
			promptView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before the new request because onRecordsLoaded appends to an
		// existing list; without this each resume would duplicate the rows.
		if (records != null && records.size() > 0) {
			records.clear();
			adapter.notifyDataSetChanged();
		}
		initStatus();
		updateEmptyView();
	}

	private void initStatus() {
		// The dialog is cancelable and is dismissed when a reply arrives or when no token is
		// found.
		progressDialog = ProgressDialog.show(
				ReservationRecordsActivity.this, null,
				getString(R.string.loading_text), true, true);
		if (getString(R.string.personal_all_order).equals(title)) {
			status = STATUS_ALL;
		} else if (getString(R.string.personal_pending_order).equals(title)) {
			status = STATUS_PENDING;
		} else if (getString(R.string.personal_completed_order).equals(title)) {
			status = STATUS_COMPLETED;
		}
		emptyListView.setVisibility(View.GONE);
		requestRecords();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's positions are one higher than record indices, so position 1 maps to
		// records.get(0).
		String orderId = this.records.get(position - 1).getOrderId();
		Intent intent = new Intent(this,
				OrderInfoActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	public void headerBackIconClicked(View v) {
		this.finish();
	}

	private void requestRecords() {
		if (status < STATUS_ALL || status > STATUS_COMPLETED) {
			return;
		}
		// A null token means this screen has already been finished and the login screen started.
		String authToken = getTokenOrLogin();
		if (authToken == null) {
			progressDialog.dismiss();
			return;
		}

		ReservationRecordsByUserRequest request=new ReservationRecordsByUserRequest();
		request.setPage(page);
		request.setPageSize(pageSize);
		// Maps 1..3 to 0..2, for example STATUS_COMPLETED 3 becomes 2.
		request.setStatus(status-1);
		loader = new LoadNetData(ReservationAction.findPage, JsonUtil.toJsonObject(request),
				authToken, this);
		loader.beginLoad();
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(PostEventAction event) {
		Object action = event.getAction();
		String eventData = (String) event.getEventData();

		if (action == ReservationAction.findPage
				&& event.getEventType() == PostEventTypeEnum.success.ordinal()
				&& eventData != null) {
			onRecordsLoaded(eventData);
		} else if (action == ReservationAction.findPage
				&& event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
			progressDialog.dismiss();
			listView.stopLoadMore();
		}
	}

	private void onRecordsLoaded(String eventData) {
		ResponseObj<ListEntityByPageResponse<ReservationRecord>> response = new ResponseObj<ListEntityByPageResponse<ReservationRecord>>();
		ResponseObjParse parse = new ResponseObjParse();
		response = parse.parseNetworkResponse(
				eventData,
				new TypeToken<ListEntityByPageResponse<ReservationRecord>>() {
				}.getType());
		if (records == null) {
			// Only the first reply sets totalCount; later pages are added to this list and
			// compared against it.
			records = response.getResData().getList();
			totalCount=response.getResData().getTotalCount();
			bindAdapter();
			progressDialog.dismiss();
		} else {
			records.addAll(response.getResData().getList());
			progressDialog.dismiss();
			adapter.notifyDataSetChanged();
			if(totalCount==records.size()){
				listView.setPullLoadEnable(false);
			}
			listView.stopLoadMore();
		}
	}

	private void redirectToLogin() {
		this.finish();
		// Finishing first removes this screen, so leaving login does not come back to it.
		startActivity(new Intent(this, LoginActivity.class));
	}

	private String getTokenOrLogin() {
		String authToken = UserCacheUtil.getUserToken(this);
		if (TextUtils.isEmpty(authToken)) {
			redirectToLogin();
			return null;
		}
		return authToken;
	}

	@Override
	public void onRefresh() {
		// Requests the page held in the page field, which stays 1 in this class.
		requestRecords();
	}

	@Override
	public void onLoadMore() {
		// With 16 records and pageSize 8 this asks for page 16 / 8 + 1 = 3.
		int loadPage = this.records.size() / pageSize + 1;
		String authToken = UserCacheUtil.getUserToken(this);
		ReservationRecordsByUserRequest request=new ReservationRecordsByUserRequest();
		request.setPage(loadPage);
		request.setPageSize(pageSize);
		request.setStatus(status-1);
		loader = new LoadNetData(ReservationAction.findPage, JsonUtil.toJsonObject(request),
				authToken, this);
		loader.beginLoad();
	}


}
