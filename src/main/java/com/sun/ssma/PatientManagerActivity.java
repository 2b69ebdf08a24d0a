/*
 * Lets the signed-in user manage their patients: list them, tap one to fetch full details and open
 * the edit screen, long-press to delete after confirming, or add a new one. Three requests
 * (listByUser, findById, remove) go through LoadNetData with the cached token and password. Every
 * reply returns through the single onEvent method, which routes it to a handler by action. Shared
 * state ties the steps together. patientMaps backs the adapter and is indexed by row position,
 * selectedPosition remembers the row being deleted until its reply arrives, and loadingDialog
 * spans the list request.
 */
package com.sun.ssma;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Patient;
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

public class PatientManagerActivity extends MessageEventDispatchActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private TextView titleView;
	private ListView patientListView;
	private Button addPatientButton;
	private LoadNetData loader;
	private List<Patient> patients;
	/**
	 * Created by checkLoginAndLoad just before the list request and dismissed by
	 * handleListResponse or a failed list event.
	 */
	private ProgressDialog loadingDialog;
	private List<Map<String,String>> patientMaps;
	private String patientNameKey="patientName";
	private SimpleAdapter adapter;
	private Patient selectedPatient;
	private int selectedPosition;//position of the item chosen for deletion
	private final static int REQUEST_LIST=1;
	private final static int REQUEST_REMOVE=2;
	
	public enum OperationResult{
		FindAllSuccess,
		FindAllFailed,
		FindOneSuccess,
		FindOneFailed,
		DeleteOneSuccess,
		DeleteOneFailed,
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_manager);
		initViews();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		RetChatAgent.track(this);
	}

	private void initViews(){
		titleView=(TextView)this.findViewById(R.id.tv_header_title);
		titleView.setText(getResources().getString(R.string.patient_manager_title));
		patientListView=(ListView)this.findViewById(R.id.lv_patient);
		addPatientButton=(Button)this.findViewById(R.id.btn_add_patient);
	}

    /**
     * Called from every onResume, so the list and its loading dialog come back each time the
     * screen returns to the front.
     */
    private void checkLoginAndLoad(){
    	String token=UserCacheUtil.getUserToken(PatientManagerActivity.this);
    	if(TextUtils.isEmpty(token)){
			// Closed, so coming back from login does not open login again.
			finish();
			Intent intent = new Intent(PatientManagerActivity.this,LoginActivity.class);
			startActivity(intent);
    	}
    	else if(token!=null&&!token.equals("")){
    		// The dialog can be cancelled by the user. handleListResponse dismisses it, and so does a
    		// failed list request.
    		loadingDialog = ProgressDialog.show(PatientManagerActivity.this, null,
        			getString(R.string.loading_text), true, true);    		
    		loadPatientList(token);
    	}
    	else{
			Intent intent = new Intent(PatientManagerActivity.this,LoginActivity.class);
			startActivity(intent);
    	}
    }
    
    private void loadPatientList(String token){
		PatientRequest patientRequest=new PatientRequest();
		// The entity is left empty for a list request; only the password and the token identify
		// the caller's data.
		patientRequest.setEntity(new Patient());
		patientRequest.setPassword(UserCacheUtil.getCachePassword(PatientManagerActivity.this));		
		loader=new LoadNetData(PatientAction.listByUser,JsonUtil.toJsonObject(patientRequest),token, this);				
		loader.beginLoad();
    }
    
	/**
	 * The result arrives in handleRemoveResponse. selectedPosition must still match the row whose
	 * delete was confirmed.
	 */
	private void removePatient(long patientId){
		// With no token, LoginActivity opens without closing this screen and no delete is sent, so
		// selectedPosition stays set but no row is removed.
		String token=UserCacheUtil.getUserToken(PatientManagerActivity.this);
    	if(TextUtils.isEmpty(token)){
			Intent intent = new Intent(PatientManagerActivity.this,LoginActivity.class);
			startActivity(intent);
    	}
    	else{
    		String password=UserCacheUtil.getCachePassword(PatientManagerActivity.this);
    		PatientRequest patientRequest=new PatientRequest();
    		Patient patient=new Patient();
    		// Only patientId is filled in, and it names the patient to remove.
    		patient.setPatientId(patientId);
    		patientRequest.setEntity(patient);
    		patientRequest.setPassword(password);
    		loader=new LoadNetData(PatientAction.remove,
					JsonUtil.toJsonObject(patientRequest),token, this);				
    		loader.beginLoad();
    	}      	
	}
	

	/**
	 * Same token check and request shape as removePatient, but the findById reply travels through
	 * handleFindResponse to the edit screen.
	 */
	private void findPatientById(long patientId){
		String token=UserCacheUtil.getUserToken(PatientManagerActivity.this);
    	if(TextUtils.isEmpty(token)){
			Intent intent = new Intent(PatientManagerActivity.this,LoginActivity.class);
			startActivity(intent);
    	}
    	else{
    		String password=UserCacheUtil.getCachePassword(PatientManagerActivity.this);
    		PatientRequest patientRequest=new PatientRequest();
    		Patient patient=new Patient();
    		patient.setPatientId(patientId);
    		patientRequest.setEntity(patient);
    		patientRequest.setPassword(password);
    		loader=new LoadNetData(PatientAction.findById,
					JsonUtil.toJsonObject(patientRequest),token, this);			
    		loader.beginLoad();
    	}   
	}    
   
	/**
	 * Each action is handled on success with non-null data, and a failed list request closes the
	 * loading dialog. Failed remove or find events produce no feedback.
	 */
	@Override
	public void onEvent(PostEventAction postEventAction) {
		String result =(String)postEventAction.getEventData();		
		if (postEventAction.getAction() == PatientAction.listByUser){				
			if(postEventAction.getEventType()==PostEventTypeEnum.success.ordinal()){
				if(result!=null){
					handleListResponse(result);					
				}				
			} else if(postEventAction.getEventType()==PostEventTypeEnum.failure.ordinal()){
				loadingDialog.dismiss();
			}
		}
		else if (postEventAction.getAction() == PatientAction.remove){				
			if(postEventAction.getEventType()==PostEventTypeEnum.success.ordinal()){
				if(result!=null){				
					handleRemoveResponse(result);						
				}					
			}
		}
		else if (postEventAction.getAction() == PatientAction.findById){	
			if(postEventAction.getEventType()==PostEventTypeEnum.success.ordinal()){
				if(result!=null){
						handleFindResponse(result);						
				}				
			}
		}
    }
	
	private void handleListResponse(String result){
		ResponseObj<List<Patient>> responseObj = new ResponseObj<List<Patient>>();
		ResponseObjParse respObjparse = new ResponseObjParse();
		Type lstType = new TypeToken<List<Patient>>() {}.getType();  
		responseObj = (ResponseObj<List<Patient>>) respObjparse.parseNetworkResponse(result, lstType);
		// On "1000" the rows are rebuilt before the dialog closes.
		if(responseObj.getResCode().equals("1000")){
			patients=responseObj.getResData();
			bindPatientList();	
			loadingDialog.dismiss();
		}
		else{
			// Any other code opens LoginActivity on top while this screen stays open; the dialog
			// is dismissed in both branches.
			Intent intent = new Intent(PatientManagerActivity.this,LoginActivity.class);
			startActivity(intent);
			loadingDialog.dismiss();
		}
	}
	
	private void removeItemAndRefresh(){
		// Removes by index, so selectedPosition must still point at the confirmed row, which holds
		// only if no other list load rebuilt patientMaps in between.
		patientMaps.remove(selectedPosition);
		adapter.notifyDataSetChanged();
		Toast.makeText(PatientManagerActivity.this,
				getString(R.string.msg_delete_success),
				Toast.LENGTH_SHORT).show();
		// Same three-row threshold as bindPatientList: deleting one of three leaves two, so the
		// add button reappears.
		if(patientMaps.size()<3)
			addPatientButton.setVisibility(View.VISIBLE);
		else
			addPatientButton.setVisibility(View.GONE);
	}
	
	private void handleRemoveResponse(String result){
		ResponseObj<Object> responseObj = new ResponseObj<Object>();
		ResponseObjParse respObjparse = new ResponseObjParse();
		// The data is parsed as a plain Object and then cast to Boolean, so the row is dropped
		// only when the code is "1000" and the data is true.
		responseObj = (ResponseObj<Object>) respObjparse.parseNetworkResponse(result, Object.class);
		if(responseObj.getResCode().equals("1000") && (Boolean)responseObj.getResData()){
			removeItemAndRefresh();
		}
	}
	
	private void handleFindResponse(String result){
		ResponseObj<Patient> responseObj = new ResponseObj<Patient>();
		ResponseObjParse respObjparse = new ResponseObjParse();
		responseObj = (ResponseObj<Patient>)respObjparse.parseNetworkResponse(result, Patient.class);
		if(responseObj.getResCode().equals("1000")){
			// The fetched patient is kept in selectedPatient for openPatientEdit to read.
			selectedPatient=responseObj.getResData();
			openPatientEdit();
		}
	}
	
	private void openPatientEdit(){
		// A "1000" reply with null data opens nothing.
		if(selectedPatient!=null){
			Intent intent=new Intent(PatientManagerActivity.this,
					PatientAddActivity.class);
			intent.putExtra("showActivity", "patientModify");
			// The edit screen receives the full Patient as a JSON string under patientObj, with
			// showActivity set to "patientModify".
			intent.putExtra("patientObj", JsonUtil.toJsonString(selectedPatient));
			startActivity(intent);
		}
	}
	
	private void bindPatientList(){
		patientMaps=new ArrayList<Map<String,String>>();
		if(patients!=null && patients.size()>0){
			// Fewer than three patients shows the add button; three or more hide it.
			if(patients.size()<3)
				addPatientButton.setVisibility(View.VISIBLE);
			else
				addPatientButton.setVisibility(View.GONE);
			for(Patient patient: patients){
				Map<String,String> map=new HashMap<String,String>();
				map.put("patientId", "" + patient.getPatientId());
				map.put(patientNameKey, patient.getFullName());
				patientMaps.add(map);
			}
		}else
			addPatientButton.setVisibility(View.VISIBLE);
		// Set even with no rows, so rows of an earlier load do not stay shown.
		adapter=new SimpleAdapter(this,patientMaps,R.layout.patient_item,
			new String[]{patientNameKey},new int[]{R.id.tv_patient_name});
		patientListView.setAdapter(adapter);
		// Both listeners are attached on every rebuild, so taps and long presses work on each new
		// adapter.
		patientListView.setOnItemLongClickListener(this);
		patientListView.setOnItemClickListener(this);
	}

	public void btnAddPatientClicked(View v) {
		Intent intent = new Intent(PatientManagerActivity.this,
				PatientAddActivity.class);
		// Unlike the row paths, adding a patient here sends no extras.
		startActivity(intent);
	}
		
	public void headerBackIconClicked(View v) {
		this.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {		
		// The row map is captured as final so the dialog callback reads the id of the row that was
		// long-pressed, even if it fires later.
		final Map<String,String> item=patientMaps.get(position); 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.patient_delete_confirm));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						// The position is saved on confirming, so removeItemAndRefresh drops this
						// row once the server confirms the delete.
						selectedPosition=position;
						removePatient(Long.parseLong(item.get("patientId")));											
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
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		Map<String,String> patientMap=patientMaps.get(position);
		// A tap does not open the edit screen directly; it first fetches the full patient, and
		// handleFindResponse opens the screen.
		findPatientById(Long.parseLong(patientMap.get("patientId")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLoginAndLoad();
	}

}
