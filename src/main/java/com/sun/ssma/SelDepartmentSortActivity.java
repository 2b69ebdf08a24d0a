/*
 * Lists one hospital's departments in an expandable list and opens SelDepartmentOpcActivity for
 * the department picked. setupViews reads the hospitalName and hospitalId extras and wires the
 * list listeners. loadDeptData then shows a progress dialog and starts a network load that reports
 * back to onEvent. onEvent parses the reply into deptList, binds DepartmentListAdapter once and
 * closes the dialog. A department opens either through the adapter's findDoctors callback or
 * through a group click with a non-zero id.
 */
package com.sun.ssma;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.request.message.HospitalIdRequest;
import com.peldevia.android.base.model.response.message.DeparmentResponse;
import com.peldevia.android.communication.action.DeptAction;
import com.peldevia.android.communication.response.parse.ResponseListObj;
import com.peldevia.android.communication.response.parse.ResponseListObjParse;
import com.peldevia.android.ui.adapter.DepartmentListAdapter;
import com.peldevia.android.utils.JsonUtil;

import java.util.List;

public class SelDepartmentSortActivity extends MessageEventDispatchActivity implements AdapterView.OnItemClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener, DepartmentListAdapter.FindDepartmentDoctors {

	private ExpandableListView departLv;
	private List<DeparmentResponse> deptList;
	private ProgressDialog pd;
	private LoadNetData loadSonlistByHospitalIdData;
	private String hospitalId;
	private String hospitalName;
	private TextView hospitalNameTv;
	private TextView headerTitle;
	private DepartmentListAdapter deptAdapter;
	/**
	 * oncreate method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_department_sort);
		// Must run before loadDeptData, which parses the hospitalId that setupViews reads from the
		// intent.
		setupViews();
		loadDeptData();
	}

	/**
	 * track activity start
	 */
	public void onStart(){
	  	super.onStart();
	  	RetChatAgent.track(this);	  	
	}  	
	
	/**
	 * this method will load department list from http service<br>
	 */
	private void loadDeptData(){
		// The last two flags make the dialog indeterminate and cancelable by the user.
		pd = ProgressDialog.show(SelDepartmentSortActivity.this, getString(R.string.loading_deptlist), getString(R.string.loading_text), true, true);
		HospitalIdRequest msg = new HospitalIdRequest();
		// Long.parseLong throws on a null or non-numeric hospitalId extra.
		msg.setHospitalId(Long.parseLong(hospitalId));
		// Passing this as the last argument routes the reply to onEvent. The third argument is
		// null here, where SelMedicalCardActivity passes the user token.
		loadSonlistByHospitalIdData = new LoadNetData(DeptAction.sonlistByHospitalId, JsonUtil.toJsonObject(msg), null, this);
		loadSonlistByHospitalIdData.beginLoad();
	}
	
	/**
	 * the method called when data arrived
	 */
	@Override
	public void onEvent(PostEventAction action) {
		// Only replies for sonlistByHospitalId are parsed, and only when the event type equals the
		// ordinal of success and the body is non-null.
		if(action.getAction() == DeptAction.sonlistByHospitalId){
			String respnoseStr = (String)action.getEventData();
			Log.v("JDK", "sonlistByHospitalId: " + respnoseStr);
			if(action.getEventType() == PostEventTypeEnum.success.ordinal()){
				if(respnoseStr != null) {
					parseDepartmentResponse(respnoseStr);
				}
			}
		}
		// Runs for every event, whatever its action or outcome, so a failed load also closes the
		// dialog.
		pd.dismiss();
	}
	
	/**
	 * parse department list response then bind it to the list view
	 * @param respnoseStr the http service response str
	 */
	private void parseDepartmentResponse(String respnoseStr){
		ResponseListObj<DeparmentResponse> deptResponse = new ResponseListObj<DeparmentResponse>();
		// The instance created on the previous line is replaced at once by the parser's result.
		deptResponse = new ResponseListObjParse().parseNetworkResponse(respnoseStr, DeparmentResponse.class); 
		deptList = deptResponse.getResData();
		bindAdapter();
	}
	
	/**
	 * this method will initial all views used in this activity
	 */
	private void setupViews(){
		headerTitle = (TextView)findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(R.string.sel_department_title));
		hospitalNameTv = (TextView)findViewById(R.id.tv_hospital_name);
		// The extras must exist and are expected to carry hospitalName and hospitalId as strings,
		// as SelHospitalActivity.onItemClick puts them.
		hospitalName = getIntent().getExtras().getString("hospitalName");
		hospitalNameTv.setText(hospitalName);
		hospitalId = getIntent().getExtras().getString("hospitalId");
		departLv = (ExpandableListView)findViewById(R.id.elv_dept);
		// A null indicator removes the list's default expand/collapse arrow.
		departLv.setGroupIndicator(null);
		departLv.setOnChildClickListener(this);
		departLv.setOnGroupClickListener(this);
		//wait for load data to bind adapter
	}
	
	/**
	 * this method will bind list data to list view
	 */
	private void bindAdapter(){
		// The adapter is built only once. A later reply reassigns deptList, but the new list does
		// not reach the existing adapter.
		if(deptAdapter == null){
			deptAdapter = new DepartmentListAdapter(this, deptList);
			departLv.setAdapter(deptAdapter);
			// Registers this activity so the adapter's department actions arrive in findDoctors.
			deptAdapter.setFindDepartmentDoctors(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * back button clicked
	 * @param view caller view component
	 */
	public void headerBackIconClicked(View view){
		finish();
	}
	

	/**
	 * child clicks are consumed without action
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Returning true marks child clicks as handled without starting anything.
		return true;
	}

	@Override
	public void findDoctors(long deptId, String deptName) {
		Intent intent = new Intent(this, SelDepartmentOpcActivity.class);
		// The id is passed as a string because SelDepartmentOpcActivity reads deptId as a string
		// extra.
		intent.putExtra("deptId", Long.toString(deptId));
		intent.putExtra("deptName", deptName);
		startActivity(intent);

	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A zero group id opens nothing. Returning false leaves the list's own expand/collapse
		// handling in place, and this intent carries no deptName, unlike findDoctors.
		if(id != 0){
			Intent intent = new Intent(this, SelDepartmentOpcActivity.class);
			intent.putExtra("deptId", Long.toString(id));
			startActivity(intent);
		}
		return false;
	}
}
