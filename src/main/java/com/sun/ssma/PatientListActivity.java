/*
 * Shows the signed-in user's patients as a pickable list during a booking flow, and forwards the
 * hospital, department, doctor and booking details from the launching Intent to
 * PatientAddActivity. Each onResume checks the cached token and either opens LoginActivity or
 * posts a listByUser request through LoadNetData. The reply comes back through onEvent, is parsed
 * by handleListResponse and is turned into rows by bindPatientList. patients and patientMaps are
 * replaced on each successful load, and a tapped row's position indexes patientMaps. An empty list
 * sends the user straight to the add screen.
 */
package com.sun.ssma;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.Patient;
import com.peldevia.android.base.model.request.message.BookingPayRequest;
import com.peldevia.android.base.model.request.message.PatientRequest;
import com.peldevia.android.communication.action.PatientAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientListActivity extends MessageEventDispatchActivity implements AdapterView.OnItemClickListener{
	private TextView titleView;
	private ListView patientListView;
	private Button addPatientButton;
	private LoadNetData loader;
	private List<Patient> patients;
	private List<Map<String,String>> patientMaps;
	/**
	 * Key under which each row map stores the display name; it must match the from-array given to
	 * SimpleAdapter so the name lands in tv_patient_name.
	 */
	private String patientNameKey="patientName";
	private SimpleAdapter adapter;
	/**
	 * Booking context read from the launching Intent in initViews and forwarded unchanged to
	 * PatientAddActivity.
	 */
	private String opcSource;
	private String hospitalName;
	private String hospitalId;
	private String deptId;
	private String doctorId;
	private String doctorName;
	private BookingPayRequest bookingPayRequest;
	private Doctor doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list);
		initViews();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		RetChatAgent.track(this);
	}
	
	private void initViews(){
		titleView=(TextView)this.findViewById(R.id.tv_header_title);
		titleView.setText(getResources().getString(R.string.patient_list_title));
		patientListView=(ListView)this.findViewById(R.id.lv_patient_list);
		addPatientButton=(Button)this.findViewById(R.id.btn_add_patient);

		Intent intent=getIntent();
		// Without extras every context field stays null, and those nulls are later put into
		// outgoing Intents as they are.
		if(intent.getExtras()!=null){
			opcSource= intent.getExtras().getString("opcSource");
			hospitalId=intent.getExtras().getString("hospitalId");
			hospitalName=intent.getExtras().getString("hospitalName");
			deptId=intent.getExtras().getString("deptId");
			doctorId= intent.getExtras().getString("doctorId");
			doctorName=intent.getExtras().getString("doctorName");
			bookingPayRequest=(BookingPayRequest)intent.getExtras().getSerializable("BookingPayRequest");
			doctor=(Doctor)intent.getExtras().getSerializable("Doctor");
		}

	}

	private void redirectToLogin() {
		this.finish();
		Intent intent = new Intent(PatientListActivity.this,
				LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * An empty token closes this screen and opens LoginActivity. The list loads only when a
	 * non-empty token exists.
	 */
	private void checkLoginAndLoad(){
		String token=UserCacheUtil.getUserToken(PatientListActivity.this);
		if(TextUtils.isEmpty(token)){
			redirectToLogin();
		}
		// redirectToLogin does not return from this method, so this second test is what keeps a
		// null or empty token away from loadPatientList.
		if(token!=null&&!token.equals(""))
			loadPatientList(token);
	}
	
	private void loadPatientList(String token){
		PatientRequest patientRequest=new PatientRequest();
		// The request carries an empty Patient entity and the cached password; the token goes to
		// LoadNetData as a separate argument.
		patientRequest.setEntity(new Patient());
		patientRequest.setPassword(UserCacheUtil.getCachePassword(PatientListActivity.this));

		Log.v("JDK", "listByUser");
		// The reply arrives later through onEvent, tagged with the listByUser action.
		loader=new LoadNetData(PatientAction.listByUser,JsonUtil.toJsonObject(patientRequest),token, this);
		loader.beginLoad();
	}
	
	@Override
	public void onEvent(PostEventAction postEventAction) {
		// The event data is cast to String before the action is checked; only a successful
		// listByUser event with non-null data is handled, and failures are ignored here.
		String result =(String)postEventAction.getEventData();		
		if (postEventAction.getAction() == PatientAction.listByUser){				
			if(postEventAction.getEventType()==PostEventTypeEnum.success.ordinal()){
				if(result!=null){
					handleListResponse(result);					
				}				
			}
		}		
    }	

	@Override
	protected void onResume() {
		super.onResume();
		// Because the check runs on every resume, the list reloads after returning from
		// PatientAddActivity and shows added or edited patients.
		checkLoginAndLoad();
	}
	
	private void bindPatientList(){
		// A fresh list on each bind keeps rows from an earlier load from being duplicated.
		patientMaps=new ArrayList<Map<String,String>>();
		// no patients yet: go straight to adding one
		if(patients!=null && patients.size()==0){
			Intent intent=new Intent(PatientListActivity.this,
					PatientAddActivity.class);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("hospitalName", hospitalName);
			intent.putExtra("deptId", deptId);
			intent.putExtra("opcSource", opcSource);
			intent.putExtra("doctorId", doctorId);
			intent.putExtra("doctorName", doctorName);
			intent.putExtra("showActivity", "PatientListActivity");
			intent.putExtra("BookingPayRequest",bookingPayRequest);
			intent.putExtra("Doctor",doctor);
			startActivity(intent);
			finish();
		}
		if(patients!=null && patients.size()>0){
			// Three patients is the cap for adding more: two patients leave the add button
			// visible, three or more hide it.
			if(patients.size()>=3)
				addPatientButton.setVisibility(View.GONE);
			else
				addPatientButton.setVisibility(View.VISIBLE);
			for(Patient patient: patients){
				Map<String,String> map=new HashMap<String,String>();
				// The numeric id is stored as a string by concatenation; onItemClick reads it back
				// by this same key.
				map.put("patientId", "" + patient.getPatientId());
				map.put(patientNameKey, patient.getFullName());
				patientMaps.add(map);
			}
		}else
			addPatientButton.setVisibility(View.VISIBLE);
		// The adapter is set only when at least one row exists, so with zero rows the ListView
		// keeps whatever adapter it had before.
		if(patientMaps!=null && patientMaps.size()>0){
			adapter=new SimpleAdapter(this,patientMaps,R.layout.other_patient_item,
				new String[]{patientNameKey},new int[]{R.id.tv_patient_name});
			patientListView.setAdapter(adapter);
			patientListView.setOnItemClickListener(this);
		}
	}

	public void btnAddPatientClicked(View v) {
		Intent intent = new Intent(PatientListActivity.this,
				PatientAddActivity.class);
		// Only the Doctor goes with this Intent, while a row click forwards the whole booking
		// context.
		if(doctor!=null)
			intent.putExtra("Doctor",doctor);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes patientMaps directly, which holds because the adapter was built from
		// this same list in the same order.
		Map<String,String> patientMap=patientMaps.get(position);
		Intent intent=new Intent(PatientListActivity.this,
				PatientAddActivity.class);
		// The chosen row's id goes along as a string, and showActivity names this screen as the
		// caller.
		intent.putExtra("patientId", patientMap.get("patientId"));
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("hospitalName", hospitalName);
		intent.putExtra("deptId", deptId);
		intent.putExtra("opcSource", opcSource);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("doctorName", doctorName);
		intent.putExtra("showActivity", "PatientListActivity");
		intent.putExtra("BookingPayRequest",bookingPayRequest);
		intent.putExtra("Doctor",doctor);
		startActivity(intent);
	}
	
	public void handleListResponse(String result){
		ResponseObj<List<Patient>> responseObj = new ResponseObj<List<Patient>>();
		ResponseObjParse respObjparse = new ResponseObjParse();
		// The TypeToken keeps the generic List<Patient> type at runtime, so the parser can build
		// typed elements despite erasure.
		Type lstType = new TypeToken<List<Patient>>() {}.getType();  
		responseObj = (ResponseObj<List<Patient>>) respObjparse.parseNetworkResponse(result, lstType);
		// Only resCode "1000" counts as success; any other code leaves the shown list unchanged.
		if(responseObj.getResCode().equals("1000")){
			patients=responseObj.getResData();
			bindPatientList();
		}
	}	
		
	public void headerBackIconClicked(View v) {
		this.finish();
	}
}
