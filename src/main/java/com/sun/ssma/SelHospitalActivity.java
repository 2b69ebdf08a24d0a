package com.sun.ssma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Hospital;
import com.peldevia.android.base.model.request.message.HospitalListRequest;
import com.peldevia.android.communication.action.HospitalAction;
import com.peldevia.android.communication.response.parse.ResponseListObj;
import com.peldevia.android.communication.response.parse.ResponseListObjParse;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists all hospitals. Picking one opens SelDepartmentSortActivity with that hospital's name and
 * id.
 */
public class SelHospitalActivity extends MessageEventDispatchActivity implements
		AdapterView.OnItemClickListener {
	private List<Hospital> list;
	private final static String NAME_KEY = "name";
	private final static String LEVEL_KEY = "level";
	private ProgressDialog pd;
	private Context context;
	private TextView headerTitle;
	private ListView hospListView;
	private SimpleAdapter listAdapter;
	private List<Map<String, String>> dataSourceList;
	private LoadNetData loadHospitalsData;

	/**
	 * oncreate method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_hospital);
		// Kept for bindAdapter, which builds the adapter later from the network callback.
		context = this;
		setupViews();
		loadHospitalData();
	}

	/**
	 * track activity start
	 */
	public void onStart(){
	  	super.onStart();
	  	RetChatAgent.track(this);	  	
	}  	
	
	/**
	 * this method will initial all views used in this activity
	 */
	private void setupViews() {
		headerTitle = (TextView)findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(R.string.sel_hospital_title));
		hospListView = (ListView) findViewById(R.id.lv_hospital);
		hospListView.setOnItemClickListener(this);
	}

	/**
	 * this method will load hospital data from http service<br>
	 */
	private void loadHospitalData() {
		pd = ProgressDialog.show(SelHospitalActivity.this,
				getString(R.string.loading_hospital_text),
				getString(R.string.loading), true, true);
		HospitalListRequest msg = new HospitalListRequest();
		// The last update time is sent as a date string in the SHORT format.
		msg.setLastUpdateTime(DateUtil.getDateStr(DateUtil.SupportedDateFormat.SHORT));
		loadHospitalsData = new LoadNetData(HospitalAction.listAll,
				JsonUtil.toJsonObject(msg), null, this);
		loadHospitalsData.beginLoad();
	}

	/**
	 * the method called when data arrived successfully
	 */
	@Override
	public void onEvent(PostEventAction action) {
		String respnoseStr = (String) action.getEventData();
		// Other actions and null bodies are ignored here; a failed load closes the loading dialog.
		if (action.getAction() == HospitalAction.listAll
				&& action.getEventType() == PostEventTypeEnum.success.ordinal()
				&& respnoseStr != null) {
			parseHospitalListResponse(respnoseStr);
		} else if (action.getAction() == HospitalAction.listAll
				&& action.getEventType() == PostEventTypeEnum.failure.ordinal()) {
			pd.dismiss();
		}
	}

	/**
	 * parse hospital list response then bind it to the list view
	 * 
	 * @param respnoseStr
	 *            the http service response str
	 */
	private void parseHospitalListResponse(String respnoseStr) {
		ResponseListObj<Hospital> hosResponse = new ResponseListObj<Hospital>();
		hosResponse = new ResponseListObjParse().parseNetworkResponse(
				respnoseStr, Hospital.class);
		list = hosResponse.getResData();
		bindAdapter();
	}

	/**
	 * this method will bind list data to list view
	 */
	private void bindAdapter() {
		// Rebuilt from scratch on each response, so a null or empty list yields an empty adapter.
		dataSourceList = new ArrayList<Map<String, String>>();
		if (list != null && list.size() > 0) {
			for (Hospital hospital : list) {
				Map<String, String> map = new HashMap<String, String>();
				// The id is not shown in a row but is kept for onItemClick. It is stored as a
				// string because the map holds only strings.
				map.put("hospitalId", hospital.getHospitalId() + "");
				map.put(NAME_KEY, hospital.getHospitalName());
				map.put(LEVEL_KEY, hospital.getLevel());
				dataSourceList.add(map);
			}
		}
		listAdapter = new SimpleAdapter(context, dataSourceList,
				R.layout.hospital_item, new String[] { NAME_KEY, LEVEL_KEY },
				new int[] { R.id.hospital_name, R.id.hospital_level });
		hospListView.setAdapter(listAdapter);
		// The loading dialog closes here once a response has been parsed and bound, or in onEvent
		// when the load fails.
		pd.dismiss();
	}

	/**
	 * open department selection for the clicked hospital
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, SelDepartmentSortActivity.class);
		String hospitalId, hospitalName;

		// The position indexes dataSourceList directly, which holds the rows in the adapter's
		// order.
		Map<String, String> hosInfo = dataSourceList.get(position);
		hospitalName = hosInfo.get(NAME_KEY);
		intent.putExtra("hospitalName", hospitalName);
		hospitalId = hosInfo.get("hospitalId");
		// Sent as a string. SelDepartmentSortActivity parses it with Long.parseLong, so it must be
		// numeric.
		intent.putExtra("hospitalId", hospitalId);
		startActivity(intent);
	}

	/**
	 * back button clicked
	 * 
	 * @param view
	 *            caller view component
	 */
	public void headerBackIconClicked(View view) {
		finish();
	}

}
