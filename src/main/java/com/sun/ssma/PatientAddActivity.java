/*
 * An Android form for entering patient details in several modes: adding a patient (directly for a
 * doctor or from a list), editing an existing one, or filling in the patient before a reservation.
 * initView reads the intent action and extras, picks the mode and writes a matching header title;
 * later handlers compare that title text to choose their branch, so the title doubles as the mode
 * flag. Requests go out through LoadNetData with the user token, and every reply comes back
 * through onEvent, which hands it to a handle* method by action. Those methods parse the reply
 * with ResponseObjParse and treat result code "1000" as success. Address, hospital and card
 * sub-screens report back through onActivityResult under request codes 2, 3 and 4.
 */
package com.sun.ssma;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.MedicalCard;
import com.peldevia.android.base.model.entity.Patient;
import com.peldevia.android.base.model.request.message.ListMedicalCardRequest;
import com.peldevia.android.base.model.request.message.PatientIdRequest;
import com.peldevia.android.base.model.request.message.PatientRequest;
import com.peldevia.android.base.model.response.message.PatientSaveResponse;
import com.peldevia.android.communication.action.MedicalCardAction;
import com.peldevia.android.communication.action.PatientAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.AddressSplitUtil;
import com.peldevia.android.utils.IdcardUtils;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.MobileUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PatientAddActivity extends MessageEventDispatchActivity implements View.OnTouchListener {
	/** 性别选项 */
	private ArrayList<String> sexOptions;
	/** 性别 */
	private String sex;
	private TextView headerTitle;
	/** 性别下拉列表 */
	private Spinner sexSpinner;
	private Context appContext;
	/** 下一步显示界面 */
	private String showActivity;
	/** 患者信息 */
	private String patientJson;
	/** 患者实体 */
	private Patient patient;
	/** 医院ID */
	private String hospitalId;
	/**
	 * Hospital name passed in with a reservation and forwarded to the confirmation screen;
	 * hospitalId plays the same role for the id.
	 */
	private String hospitalName;
	/**
	 * Hospital written into the medical card on save; copied from hospitalId for a new reservation
	 * patient, or set from a request-code-2 result.
	 */
	private String selectedHospitalId;
	private String selectedHospitalName;
	/** 科室Id */
	private String deptId;
	/** 门诊医生Id */
	private String opcDoctorId;
	/** 门诊医生姓名 */
	private String doctorName;
	/** 门诊来源 */
	private String opcSource;
	/** 病历卡号 */
	private String medicalCardId;
	/**
	 * Number of the newest card from the listByPatientId refresh that runs in edit mode.
	 */
	private String cardNumber;
	/**
	 * Card number returned by the card picker under request code 4 and shown in the card field.
	 */
	private String medicalCardNum;
	/**
	 * Created only when a reservation opens for an existing patient; the findById and card-list
	 * handlers dismiss it.
	 */
	private ProgressDialog progressDialog;
	/** 患者ID */
	private String patientId;
	private LinearLayout idCardLayout;// 身份证Layout
	private LinearLayout guardianInfoLayout;// 监护人信息Layout
	private EditText nameInput;// 姓名
	private EditText mobileInput;// 手机
	private EditText idCardInput;// 身份证
	private EditText medicalCardInput; // 病历卡号
	private TextView noIdcardPoint;// 没有身份证
	private TextView hadIdcardPoint;// 已有身份证
	private ImageView listLink;
	private TextView otherPatientLink; // 选择其他患者
	private TextView sexLabel;// 性别标签
	private LinearLayout addressLayout; // 地址
	private TextView addressRegion; // 省市区 ***省***市***市
	private EditText addressDetail; // 详细地址
	private String fullAddress; // 地址信息(省市区+详细地址)
	// 监护人信息
	private EditText guardianNameInput;// 监护人姓名
	private EditText guardianIdCardInput;// 监护人身份证号
	private EditText birthdayInput;// 出生日期
	private LoadNetData netLoader;// NetData对象载入网络数据

	/**
	 * Read from the intent's "Doctor" extra. It decides whether the card views show, whether the
	 * card number is required, and whether an adult is saved with a card or only created.
	 */
	private Doctor doctor;

	/**
	 * The layout must be set before initView, because initView looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_add);
		// Kept for the toasts shown by the network result handlers.
		appContext = this;
		initView();
	}

	/**
	 * Runs on every start, so the tracking call repeats whenever the screen comes back to the
	 * foreground.
	 */
	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	/**
	 * 界面初始化
	 */
	private void initView() {

		// The title set here stays in place unless a mode branch below replaces it; the save and
		// card handlers later compare against the title text.
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(R.string.patient_add_title));

		// A sex passed by the caller becomes the default; without one the default is the app's
		// male label. The spinner listener overwrites it once an item is selected.
		if (getIntent().getExtras() != null) {
			sex = getIntent().getExtras().getString("sex");
		}
		if (TextUtils.isEmpty(sex)) {
			sex = getString(R.string.app_sex_man);
		}
		listLink = (ImageView) findViewById(R.id.tv_list_link);

		otherPatientLink = (TextView) findViewById(R.id.tv_other_patient);
		addressLayout = (LinearLayout) findViewById(R.id.ll_patient_address);
		addressRegion = (TextView) findViewById(R.id.tv_address_ssq);
		addressDetail = (EditText) findViewById(R.id.et_address_detail);
		idCardLayout = (LinearLayout) findViewById(R.id.ll_idcard);
		guardianInfoLayout = (LinearLayout) findViewById(R.id.ll_guardian_info);
		birthdayInput = (EditText) findViewById(R.id.et_paitent_add_birthday);
		birthdayInput.setOnTouchListener(this);
		noIdcardPoint = (TextView) findViewById(R.id.tv_no_idcard_point);
		hadIdcardPoint = (TextView) findViewById(R.id.tv_had_Idcard_point);

		nameInput = (EditText) findViewById(R.id.et_patient_name);
		mobileInput = (EditText) findViewById(R.id.et_patient_add_mobile);

		idCardInput = (EditText) findViewById(R.id.et_patient_id_idcard);
		medicalCardInput = (EditText) findViewById(R.id.et_medical_card_num);
		guardianNameInput = (EditText) findViewById(R.id.et_paitent_add_guardian_name);
		guardianIdCardInput = (EditText) findViewById(R.id.et_patient_add_guardian_id_card);
		initSexSpinner();

		// 直接创建患者入口，根据医生设置决定是否显示就诊卡
		Intent it = getIntent();
		// The direct-create action reads the Doctor extra without a null check, so this entry
		// needs that extra. Its only effect is to show or hide the card views.
		if (it.getAction() != null && it.getAction().equals("com.android.ssma.action.create.patient")) {

			doctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
			View medicalView = findViewById(R.id.medical_card_views);
			View medicalViewLine = findViewById(R.id.medical_card_line);
			medicalView.setVisibility((doctor.isNeedMedicalCard()) ? View.VISIBLE : View.GONE);
			medicalViewLine.setVisibility((doctor.isNeedMedicalCard()) ? View.VISIBLE : View.GONE);

		} else if (getIntent().getExtras() != null) {
			// Any other caller that passes extras is handled here; showActivity chooses edit mode,
			// reservation mode, or neither.
			patientJson = getIntent().getExtras().getString("patientObj");// 患者对象JSON
			showActivity = getIntent().getExtras().getString("showActivity");// 显示哪个界面
			patientId = getIntent().getExtras().getString("patientId");// 患者ID
			doctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");

			View medicalView = findViewById(R.id.medical_card_views);
			View medicalViewLine = findViewById(R.id.medical_card_line);
			if (doctor != null) {
				medicalView.setVisibility((doctor.isNeedMedicalCard()) ? View.VISIBLE : View.GONE);
				medicalViewLine.setVisibility((doctor.isNeedMedicalCard()) ? View.VISIBLE : View.GONE);
			}
			// Edit mode: the patient arrives as JSON in "patientObj", is parsed with a Gson
			// TypeToken, and fills the form. The name is locked.
			if (showActivity != null && showActivity.equals("patientModify")) {// 编辑患者
				headerTitle.setText(getString(R.string.patient_edit));
				Type type = new TypeToken<Patient>() {
				}.getType();

				patient = (Patient) JsonUtil.fromJsonString(patientJson, type);

				Map<String, String> addrMap = AddressSplitUtil.addrSplit(patient.getAddress(), this);
				addressRegion.setText(addrMap.get("area"));
				addressDetail.setText(addrMap.get("detail"));
				nameInput.setText(patient.getFullName());
				nameInput.setEnabled(false);
				// An isGuardian value of 0 means an adult, shown with a locked ID card field; 1
				// means a child, shown with the guardian block. Other values leave both layouts as
				// they were.
				if (patient.getIsGuardian() == 0) {// 是成人
					mobileInput.setText(patient.getMobile());
					idCardInput.setText(patient.getIssueNumber());
					idCardInput.setEnabled(false);
					noIdcardPoint.setVisibility(View.GONE);
				} else if (patient.getIsGuardian() == 1) {// 是儿童
					// For a child the own-ID block is hidden and the guardian block shown. Its
					// visibility is what btnOKClicked later checks to choose child validation.
					idCardLayout.setVisibility(View.GONE);
					guardianInfoLayout.setVisibility(View.VISIBLE);
					hadIdcardPoint.setVisibility(View.GONE);

					birthdayInput.setText(patient.getBirthday());
					// The server's sex value is compared to the server_sex_man string and mapped
					// to the matching spinner label. Any value that doesn't match selects the
					// female label.
					if (patient.getSex().equals(getString(R.string.server_sex_man))) {
						setSpinnerSelection(sexSpinner, getResources().getString(R.string.app_sex_man));
					} else {
						setSpinnerSelection(sexSpinner, getResources().getString(R.string.app_sex_woman));
					}
					sexSpinner.setEnabled(false);
					guardianIdCardInput.setText(patient.getIdCardNo());
					guardianIdCardInput.setEnabled(false);
					guardianNameInput.setText(patient.getGuardianName());
					guardianNameInput.setEnabled(false);

					mobileInput.setText(patient.getMobile());
				}
			} else if (showActivity != null && showActivity.equals("PatientListActivity")) {// 患者选择页面之后跳转到预约
				// Reservation mode keeps the hospital, department, doctor and source extras, which
				// are forwarded to ConfirmOrderInfoActivity after a save or update.
				headerTitle.setText(getString(R.string.file_reservation_info_title));
				hospitalId = getIntent().getStringExtra("hospitalId");
				hospitalName = getIntent().getStringExtra("hospitalName");
				deptId = getIntent().getStringExtra("deptId");
				opcDoctorId = getIntent().getStringExtra("opcDoctorId");
				doctorName = getIntent().getStringExtra("doctorName");
				opcSource = getIntent().getStringExtra("opcSource");
				doctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
				// With no patientId a new patient is entered for the reservation: the card is
				// typed in and tied to the incoming hospital, and the address must be filled in.
				if (TextUtils.isEmpty(patientId)) {
					selectedHospitalId = hospitalId;
					selectedHospitalName = hospitalName;
					medicalCardInput.setEnabled(true);
					medicalCardInput.setHint(getResources().getString(R.string.hint_patient_add_medical_card_num));
					listLink.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
				} else {
					// With a patientId the patient is loaded. findById leads to
					// handlePatientInfoResult, which starts the hospital card lookup; the dialog
					// stays up until one of those steps ends.
					progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.app_loading_text),
							true, true);

					otherPatientLink.setVisibility(View.VISIBLE);

					String token = getToken();
					String password = UserCacheUtil.getCachePassword(this);
					PatientRequest pr = new PatientRequest();
					Patient patient = new Patient();
					// patientId must be a numeric string here; Long.parseLong throws
					// NumberFormatException for anything else.
					patient.setPatientId(Long.parseLong(patientId));
					pr.setEntity(patient);
					pr.setPassword(password);

					netLoader = new LoadNetData(PatientAction.findById, JsonUtil.toJsonObject(pr), token, this);
					netLoader.beginLoad();

				}

			}
		}
	}

	@Override
	public void onEvent(PostEventAction pea) {
		// Every event carries its payload as a String. A null payload on success is skipped
		// without any other action.
		String netResultStr = (String) pea.getEventData();
		// Only the findById and listByHospitalIdAndPatientId failures dismiss the progress dialog,
		// since those are the only requests shown behind it. Failures of the other actions get no
		// handling here.
		if (pea.getAction() == PatientAction.findById) {
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handlePatientInfoResult(netResultStr);
				}
			} else if (pea.getEventType() == PostEventTypeEnum.failure.ordinal()) {
				progressDialog.dismiss();
			}
		} else if (pea.getAction() == MedicalCardAction.listByHospitalIdAndPatientId) {
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handleHospitalMedicalCardResult(netResultStr);
				}
			} else if (pea.getEventType() == PostEventTypeEnum.failure.ordinal()) {
				progressDialog.dismiss();
			}
		} else if (pea.getAction() == PatientAction.save) {
			// Save, update, card-list refresh and create react only to success events; their
			// failures produce no message.
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handleSaveResult(netResultStr);
				}

			}
		} else if (pea.getAction() == PatientAction.update) {
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handleUpdateResult(netResultStr);
				}
			}
		} else if (pea.getAction() == MedicalCardAction.listByPatientId) {
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handleMedicalCardListResult(netResultStr);
				}
			}
		} else if (pea.getAction() == PatientAction.create) {
			if (pea.getEventType() == PostEventTypeEnum.success.ordinal()) {
				if (netResultStr != null) {
					handleCreateResult(netResultStr);
				}

			}
		}
	}

	/**
	 * 创建患者处理方法
	 * 
	 * @param str
	 */
	private void handleCreateResult(String str) {
		// Create replies carry a Long as data, but only the result code and message are used.
		ResponseObj res = new ResponseObj();
		ResponseObjParse rp = new ResponseObjParse();
		// The new ResponseObj assigned above is replaced by the parsed one.
		res = rp.parseNetworkResponse(str, Long.class);
		String resCode = res.getResCode();
		// On success the screen closes. Otherwise the server's message is shown and the form stays
		// open, so the user can correct it and submit again.
		if (resCode.equals("1000")) {
			Toast.makeText(appContext, R.string.save_patient_success, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String errMsg = res.getResMsg();
			Toast.makeText(appContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取最新就诊卡列表
	 * 
	 * @param str
	 */
	private void handleMedicalCardListResult(String str) {

		// Handles the listByPatientId refresh that onResume starts in edit mode.
		ResponseObj res = new ResponseObj();
		Type type = new TypeToken<List<MedicalCard>>() {
		}.getType();
		ResponseObjParse rp = new ResponseObjParse();
		// A Gson TypeToken keeps the List<MedicalCard> element type so the data can be
		// deserialized.
		res = rp.parseNetworkResponse(str, type);
		String resCode = res.getResCode();
		if (resCode.equals("1000")) {
			List listData = (List<MedicalCard>) res.getResData();
			if (listData != null && listData.size() > 0) {
				// The last card in the list fills the field, e.g. with three cards the one at
				// index 2 is used. An empty or null list leaves the field as it was.
				MedicalCard medicalCard = (MedicalCard) listData.get(listData.size() - 1);
				cardNumber = medicalCard.getCardNumber();
				medicalCardInput.setText(cardNumber);
			}
		}

	}

	/**
	 * 编辑患者处理方法
	 * 
	 * @param str
	 */
	private void handleUpdateResult(String str) {
		// Update replies carry no data that is used, so the data type is Object.
		ResponseObj res = new ResponseObj();
		ResponseObjParse rp = new ResponseObjParse();
		res = rp.parseNetworkResponse(str, Object.class);
		String resCode = res.getResCode();
		if (resCode.equals("1000")) {
			// Edit mode closes after success. Reservation mode goes on to confirmation with the
			// patientId and medicalCardId fields, whichever were loaded or picked earlier.
			if (headerTitle.getText().equals(getString(R.string.patient_edit))) {
				Toast.makeText(appContext, R.string.update_patient_success, Toast.LENGTH_SHORT).show();
				finish();
			} else if (headerTitle.getText().equals(getString(R.string.file_reservation_info_title))) {
				// The confirmation screen gets the reservation extras plus the name, mobile and
				// card number exactly as they now stand in the form.
				Intent intent = new Intent(this, ConfirmOrderInfoActivity.class);
				intent.putExtra("patientId", patientId);
				intent.putExtra("medicalCardId", medicalCardId);
				intent.putExtra("doctorName", doctorName);
				intent.putExtra("opcSourceData", opcSource);
				intent.putExtra("patientName", nameInput.getText().toString());
				intent.putExtra("mobile", mobileInput.getText().toString());
				intent.putExtra("medicalCard", medicalCardInput.getText().toString());
				intent.putExtra("hospitalId", hospitalId);
				intent.putExtra("hospitalName", hospitalName);
				intent.putExtra("Doctor", doctor);
				startActivity(intent);
			}
		} else {
			Toast.makeText(appContext, R.string.update_patient_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加，保存患者处理方法
	 * 
	 * @param str
	 */
	private void handleSaveResult(String str) {

		// Save is the request that creates a patient together with a medical card; its reply data
		// is a PatientSaveResponse.
		ResponseObj res = new ResponseObj();
		ResponseObjParse rp = new ResponseObjParse();
		res = rp.parseNetworkResponse(str, PatientSaveResponse.class);
		String resCode = res.getResCode();

		if (resCode.equals("1000")) {
			// In add mode success closes the screen. In reservation mode the new ids from the
			// reply go to the confirmation screen.
			if (headerTitle.getText().equals(getString(R.string.patient_add))) {
				Toast.makeText(appContext, R.string.save_patient_success, Toast.LENGTH_SHORT).show();
				finish();
			} else if (headerTitle.getText().equals(getString(R.string.file_reservation_info_title))) {
				// These locals hide the fields of the same name; the ids come only from the server
				// reply, because a new patient has none before saving.
				PatientSaveResponse patientSaveResponse = (PatientSaveResponse) res.getResData();
				String patientId = patientSaveResponse.getPatientId();
				String medicalCardId = patientSaveResponse.getMedicalCardId();
				Intent intent = new Intent(this, ConfirmOrderInfoActivity.class);
				intent.putExtra("patientId", patientId);
				intent.putExtra("medicalCardId", medicalCardId);
				intent.putExtra("doctorName", doctorName);
				intent.putExtra("opcSourceData", opcSource);
				intent.putExtra("patientName", nameInput.getText().toString());
				intent.putExtra("mobile", mobileInput.getText().toString());
				intent.putExtra("medicalCard", medicalCardInput.getText().toString());
				intent.putExtra("hospitalId", hospitalId);
				intent.putExtra("hospitalName", hospitalName);
				intent.putExtra("Doctor", doctor);
				startActivity(intent);
			}

		} else {
			// The message shown is the fixed save_patient_failMsg string, not the server's text.
			String errMsg = res.getResMsg();
			errMsg = getResources().getString(R.string.save_patient_failMsg);
			Toast.makeText(appContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 患者选择就诊卡列表返回处理函数
	 * 
	 * @param response
	 */
	private void handleHospitalMedicalCardResult(String response) {
		// Ends the loading started for a reservation with an existing patient.
		ResponseObj res = new ResponseObj();
		Type type = new TypeToken<List<MedicalCard>>() {
		}.getType();
		ResponseObjParse rp = new ResponseObjParse();
		res = rp.parseNetworkResponse(response, type);
		String resCode = res.getResCode();
		if (resCode.equals("1000")) {
			List<MedicalCard> cardList = (List<MedicalCard>) res.getResData();
			// The last card returned for this hospital and patient fills the field. Its id is kept
			// as a string in medicalCardId, which handleUpdateResult forwards.
			if (cardList.size() >= 1) {
				MedicalCard medicalCard = cardList.get(cardList.size() - 1);
				medicalCardInput.setText(medicalCard.getCardNumber());
				// Appending "" turns the card id into the String form used by the intent extras.
				medicalCardId = medicalCard.getMedicalCardId() + "";
			}
		}
		// The dialog is dismissed whatever the result code was.
		progressDialog.dismiss();
	}

	/**
	 * 根据患者id获个人信息处理函数
	 * 
	 * @param netResultStr
	 */
	private void handlePatientInfoResult(String netResultStr) {
		// First step of loading an existing patient for a reservation; on success it starts the
		// card lookup and leaves the dialog showing.
		ResponseObj res = new ResponseObj();
		ResponseObjParse rp = new ResponseObjParse();
		res = rp.parseNetworkResponse(netResultStr, Patient.class);
		String resCode = res.getResCode();
		if (resCode.equals("1000")) {
			patient = (Patient) res.getResData();
			// The address block is made visible even when no address is stored, so btnOKClicked
			// requires one before the patient can be updated.
			nameInput.setText(patient.getFullName());
			nameInput.setEnabled(false);
			// 获取到地址信息
			addressLayout.setVisibility(View.VISIBLE);
			// "app_android:address" is the value written on save when no address was entered; it
			// is treated here as no address and not split into the fields.
			if (!TextUtils.isEmpty(patient.getAddress())
					&& !patient.getAddress().equals("app_android:address")) {
				Map<String, String> addrMap = AddressSplitUtil.addrSplit(patient.getAddress(), this);
				addressRegion.setText(addrMap.get("area"));
				addressDetail.setText(addrMap.get("detail"));
			}

			// The form is filled the same way as in edit mode: isGuardian 0 fills the adult
			// fields, 1 fills the guardian fields.
			if (patient.getIsGuardian() == 0) {// 是成人
				mobileInput.setText(patient.getMobile());
				idCardInput.setText(patient.getIssueNumber());
				idCardInput.setEnabled(false);
				noIdcardPoint.setVisibility(View.GONE);
			} else if (patient.getIsGuardian() == 1) {// 是儿童
				idCardLayout.setVisibility(View.GONE);
				guardianInfoLayout.setVisibility(View.VISIBLE);
				hadIdcardPoint.setVisibility(View.GONE);

				birthdayInput.setText(patient.getBirthday());
				if (patient.getSex().equals(getString(R.string.server_sex_man))) {
					setSpinnerSelection(sexSpinner, getResources().getString(R.string.app_sex_man));
				} else {
					setSpinnerSelection(sexSpinner, getResources().getString(R.string.app_sex_woman));
				}
				sexSpinner.setEnabled(false);
				guardianIdCardInput.setText(patient.getIdCardNo());
				guardianIdCardInput.setEnabled(false);
				guardianNameInput.setText(patient.getGuardianName());
				guardianNameInput.setEnabled(false);

				mobileInput.setText(patient.getMobile());
			}
			String token = getToken();
			// The card lookup is scoped to the hospital from the intent, so only this hospital's
			// cards can fill the field.
			ListMedicalCardRequest md = new ListMedicalCardRequest();
			md.setPatientId(patient.getPatientId());
			md.setHospitalId(hospitalId);
			netLoader = new LoadNetData(MedicalCardAction.listByHospitalIdAndPatientId, JsonUtil.toJsonObject(md), token,
					this);
			netLoader.beginLoad();
		} else {
			progressDialog.dismiss();
		}
	}

	/**
	 * 初始化性别选择下拉列表
	 */
	private void initSexSpinner() {
		// The spinner itself takes its items from R.array.patient_add_sex; sexOptions is a
		// separate list of the two labels.
		sexOptions = new ArrayList<String>();
		sexOptions.add(getResources().getString(R.string.app_sex_man));
		sexOptions.add(getResources().getString(R.string.app_sex_woman));
		sexLabel = (TextView) findViewById(R.id.tv_sex);
		sexSpinner = (Spinner) findViewById(R.id.spinner_sex);
		// The adapter and the listener both read R.array.patient_add_sex, so a position maps
		// straight to its label.
		ArrayAdapter<CharSequence> sexSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.patient_add_sex,
				android.R.layout.simple_spinner_item);
		sexSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexSpinnerAdapter);
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection, including one made through setSpinnerSelection, stores the label
				// in sex; btnOKClicked maps it to "MAN" or "WOMAN".
				sex = getResources().getStringArray(R.array.patient_add_sex)[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * spinner 下拉列表默认选择
	 * 
	 * @param spinner
	 * @param strValue
	 */
	private void setSpinnerSelection(Spinner spinner, String strValue) {
		// Linear search over the adapter by each item's toString. The first match is selected and
		// triggers the listener; with no match the selection is left unchanged.
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (strValue.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	/**
	 * 选择其他患者处理函数
	 * 
	 * @param view
	 */
	public void otherPatientClicked(View view) {
		// Closing this screen returns to the caller, from which another patient can be chosen.
		finish();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN builds the dialog. The method returns true for every action, so the
		// field's own touch handling runs only through the explicit call below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = android.view.View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_birthday);
			builder.setView(dialogView);
			// The picker opens on today's date, not on any birthday already in the field.
			Calendar cd = Calendar.getInstance();
			cd.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), null);

			// 出生日期
			if (view.getId() == R.id.et_paitent_add_birthday) {
				// Only the birthday field gets a title and an OK button. Any other view using this
				// listener would get a dialog with no button to confirm.
				int inType = birthdayInput.getInputType(); // backup the input
															// type
				birthdayInput.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				birthdayInput.onTouchEvent(event); // call native handler
				birthdayInput.setInputType(inType); // restore input type
				birthdayInput.setSelection(birthdayInput.getText().length()); // 设置光标到文本的结尾
				builder.setTitle(getString(R.string.text_tv_patient_add_birthday));
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						StringBuffer sb = new StringBuffer();
						// DatePicker months start at 0, hence the +1; month index 2 is written as
						// "03" and the day is padded to two digits, giving year-month-day.
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));

						birthdayInput.setText(sb);
						dialog.cancel();
					}
				});
			}
			builder.create().show();
		}
		// The touch is always consumed.
		return true;
	}

	/**
	 * 选择医院、省市区及就诊卡返回处理函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 comes from MedicalCardAddActivity. The hospital changes only when a name
		// came back that is not blank, and the card field only when a card number came back that
		// is not blank.
		if (2 == requestCode && RESULT_OK == resultCode) {
			String srt_hospitalName = data.getStringExtra("hospitalName");
			String srt_hospitalId = data.getStringExtra("hospitalId");
			String srt_cardNumber = data.getStringExtra("cardNumber");

			if (srt_hospitalName != null && !srt_hospitalName.trim().equals("")) {
				selectedHospitalName = srt_hospitalName;
				selectedHospitalId = srt_hospitalId;
			}
			if (srt_cardNumber != null && !srt_cardNumber.trim().equals("")) {
				medicalCardInput.setText(srt_cardNumber);
			}
		}
		// 返回省市区信息
		if (3 == requestCode && ActivityPatientAddress.RESULT_CODE == resultCode) {
			// Request code 3 is the address region picker; it answers with its own RESULT_CODE,
			// and a blank region leaves the current text.
			String region = data.getStringExtra(ActivityPatientAddress.EXTRA_ADDRESS);
			if (!TextUtils.isEmpty(region)) {
				addressRegion.setText(region);
			}
		}

		// Request code 4 is the card picker for an existing reservation patient. The chosen id
		// replaces medicalCardId, and the field is locked so the number stays in step with that
		// id.
		if (4 == requestCode && RESULT_OK == resultCode) {
			medicalCardId = data.getStringExtra("medicalCardId");
			medicalCardNum = data.getStringExtra("medicalCardNum");
			medicalCardInput.setText(medicalCardNum);
			medicalCardInput.setEnabled(false);// 选择就诊卡后置灰
		}
	}

	/**
	 * 就诊卡列表页面跳转
	 * 
	 * @param view
	 */
	public void showMedicalCardAddActivityClicked(View view) {
		// The header title chooses the target: add mode waits for a card and hospital (code 2),
		// edit mode opens the card list without a result, and reservation mode picks an existing
		// card (code 4).
		if (headerTitle.getText().equals(getString(R.string.patient_add))) {
			Intent medicalCardListIntent = new Intent(this, MedicalCardAddActivity.class);
			medicalCardListIntent.putExtra("fromActivity", "patientAdd");
			this.startActivityForResult(medicalCardListIntent, 2);
		}
		// Edit mode expects no result; onResume reloads the newest card when this screen comes
		// back.
		if (headerTitle.getText().equals(getString(R.string.patient_edit))) {
			Intent medicalCardListIntent = new Intent(this, MedicalCardListActivity.class);
			medicalCardListIntent.putExtra("patientId", patient.getPatientId() + "");
			startActivity(medicalCardListIntent);
		}
		// For a new reservation patient there is no patientId, so the tap does nothing and the
		// card number is typed in by hand.
		if (headerTitle.getText().equals(getString(R.string.file_reservation_info_title))) {
			if (!TextUtils.isEmpty(patientId)) {
				Intent intent = new Intent(this, SelMedicalCardActivity.class);// 就诊卡选择
				intent.putExtra("patientId", patientId);
				intent.putExtra("hospitalId", hospitalId);
				intent.putExtra("hospitalName", hospitalName);
				this.startActivityForResult(intent, 4);
			}
		}
	}

	/**
	 * 选择省市区
	 * 
	 * @param view
	 */
	public void selectAddrSsqClicked(View view) {
		// The chosen region comes back in onActivityResult under request code 3.
		Intent intent = new Intent(this, ActivityPatientAddress.class);
		this.startActivityForResult(intent, 3);

	}

	/**
	 * 无身份证连接事件
	 * 
	 * @param view
	 */
	public void noIdcardPointClicked(View view) {
		// Showing the guardian block switches btnOKClicked to child validation and to the guardian
		// save request.
		noIdcardPoint.setVisibility(View.GONE);
		guardianInfoLayout.setVisibility(View.VISIBLE);

		mobileInput.setHint(getResources().getString(R.string.hint_tv_patient_add_guardian_mobile_num));
		idCardInput.setHint(getResources().getString(R.string.hint_tv_patient_add_no_idcard));

	}

	/**
	 * 已有身份证按钮事件
	 * 
	 * @param view
	 */
	public void hadIdcardPointClicked(View view) {
		// Hiding the guardian block returns btnOKClicked to adult validation.
		noIdcardPoint.setVisibility(View.VISIBLE);
		guardianInfoLayout.setVisibility(View.GONE);

		mobileInput.setHint(getResources().getString(R.string.hint_patient_add_mobile_num));
		idCardInput.setHint(getResources().getString(R.string.hint_patient_add_id_card_num));
	}

	/**
	 * 添加保存按钮事件
	 * 
	 * @param view
	 */
	public void btnOKClicked(View view) {
		// The analytics event is recorded before validation, so every tap counts, even one that
		// fails the checks.
		MobclickAgent.onEvent(this, "qdxx");

		IdcardUtils idcardUtils = new IdcardUtils();
		// The checks run in order; the first one that fails puts an error on its field and nothing
		// is sent. Only after all shared checks pass does the guardian layout's visibility choose
		// the adult or child rules.
		if (TextUtils.isEmpty(nameInput.getText())) {
			nameInput.setError(getString(R.string.errormsg_patient_name_not_allow_empty));
		} else if (doctor != null && !doctor.isNeedMedicalCard() ? false : TextUtils.isEmpty(medicalCardInput.getText())
				) {// 就诊卡号
			// The card checks are skipped only when a doctor is present whose isNeedMedicalCard is
			// false. The conditional operator binds last, so with no doctor the card number is
			// required.
			medicalCardInput.setError(getString(R.string.errormsg_medicalcard_num_not_allow_empty));
		}else if (doctor != null && !doctor.isNeedMedicalCard() ? false : medicalCardInput.getText().toString()
				.length()<8 ) {
			// A card number must have at least 8 characters, e.g. 7 characters fail and 8 pass.
			medicalCardInput.setError(getString(R.string.errormsg_medicalcard_num_length));
		} else if (addressLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(addressRegion.getText())) {
			// The address checks apply only while the address block is visible.
			addressRegion.setError(getString(R.string.errormsg_address_region));
		} else if (addressLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(addressDetail.getText())) {
			addressDetail.setError(getString(R.string.errormsg_address_not_allow_empty));
		} else if (addressLayout.getVisibility() == View.VISIBLE && addressDetail.getText().length()<6) {
			// The street detail needs at least 6 characters; 5 characters are rejected.
			addressDetail.setError(getString(R.string.errormsg_address_length));

		} else {
			// Region and detail are joined with no separator. The text is taken even when the
			// block is hidden, so an empty pair leads to the placeholder address on save.
			fullAddress = addressRegion.getText().toString() + addressDetail.getText().toString();

			// The adult path validates the mobile number with MobileUtil and the ID card with
			// IdcardUtils.
			if (guardianInfoLayout.getVisibility() != View.VISIBLE) {
				// 添加成人患者
				if (TextUtils.isEmpty(mobileInput.getText())) { // 验证手机号
					mobileInput.setError(getString(R.string.errormsg_phonenum));
				} else if (!MobileUtil.isMobile(mobileInput.getText().toString())) {
					mobileInput.setError(getString(R.string.errormsg_phonenum_invalid));
				} else if (TextUtils.isEmpty(idCardInput.getText())) {
					idCardInput.setError(getString(R.string.errormsg_idcard));
				} else if (!idcardUtils.isValidatedAllIdcard(idCardInput.getText().toString().trim())) {
					idCardInput.setError(getString(R.string.errormsg_idcard_invalid));
				} else {
					String fullName = nameInput.getText().toString().trim();
					String mobile = mobileInput.getText().toString().trim();
					String idCard = idCardInput.getText().toString().trim();

					// A new adult, either in add mode or as a reservation patient with no
					// patientId, is sent as a new record. Its birthday is derived from the ID card
					// number.
					if (headerTitle.getText().equals(getString(R.string.patient_add))
							|| (headerTitle.getText().equals(getString(R.string.file_reservation_info_title)) && TextUtils
									.isEmpty(patientId))) {
						String userToken = getToken();
						String passWord = UserCacheUtil.getCachePassword(this);
						PatientRequest pr = new PatientRequest();
						Patient patientinfo = new Patient();
						patientinfo.setFullName(fullName);
						patientinfo.setMobile(mobile);
						patientinfo.setIssueNumber(idCard);
						patientinfo.setBirthday(IdcardUtils.getBirthday(idCard));
						if(TextUtils.isEmpty(fullAddress)){
							patientinfo.setAddress("app_android:address");
						}else{
							patientinfo.setAddress(fullAddress);
						}
						patientinfo.setTel(mobile);
						patientinfo.setIssueType("ID_CARD");
						// Without a doctor, or with one who needs a medical card, the patient and a
						// SUN309 medical card for the selected hospital are saved in one call.
						// Otherwise only the patient is created and no card is attached.
						if (doctor == null || doctor.isNeedMedicalCard()) {
							MedicalCard medicalCard = new MedicalCard();
							medicalCard.setHospitalId(selectedHospitalId);
							medicalCard.setHospitalName(selectedHospitalName);
							medicalCard.setCardNumber(medicalCardInput.getText().toString());
							medicalCard.setMedicalCardType(MedicalCard.MedicalCardType.SUN309);
							pr.setMedicalCard(medicalCard);
							pr.setPatient(patientinfo);
							pr.setPassword(passWord);
							pr.setIsGuardian(0);
							netLoader = new LoadNetData(PatientAction.save, JsonUtil.toJsonObject(pr), userToken,
									this);
							netLoader.beginLoad();
						} else {
							pr.setEntity(patientinfo);
							pr.setPassword(passWord);
							pr.setIsGuardian(0);
							Log.v("JDK", "create");
							netLoader = new LoadNetData(PatientAction.create, JsonUtil.toJsonObject(pr), userToken,
									this);
							netLoader.beginLoad();
						}

					} else if (headerTitle.getText().equals(getString(R.string.patient_edit))
							|| (headerTitle.getText().equals(getString(R.string.file_reservation_info_title)) && !TextUtils
									.isEmpty(patientId))) {
						// Updating changes only the mobile number, plus the address when the
						// address block is shown. The rest of the loaded or parsed patient is sent
						// unchanged.
						patient.setMobile(mobile);
						if (addressLayout.getVisibility() == View.VISIBLE) {
							patient.setAddress(fullAddress);
						}
						String userToken = getToken();
						String passWord = UserCacheUtil.getCachePassword(this);
						PatientRequest pr = new PatientRequest();
						pr.setEntity(patient);
						pr.setPassword(passWord);

						netLoader = new LoadNetData(PatientAction.update, JsonUtil.toJsonObject(pr), userToken, this);
						netLoader.beginLoad();
					}
				}

			} else {
				// 添加儿童患者
				if (TextUtils.isEmpty(mobileInput.getText())) { // 验证手机号
					// The child path requires the guardian's mobile, the birthday from the picker,
					// a guardian name and a valid guardian ID card.
					mobileInput.setError(getString(R.string.errormsg_phonenum_guardian));
				} else if (!MobileUtil.isMobile(mobileInput.getText().toString())) {
					mobileInput.setError(getString(R.string.errormsg_phonenum_invalid));
				} else if (TextUtils.isEmpty(birthdayInput.getText())) {
					birthdayInput.setError(getString(R.string.errormsg_birthday_not_allow_empty));
				} else if (TextUtils.isEmpty(guardianNameInput.getText())) {
					guardianNameInput.setError(getString(R.string.errormsg_guardian_name_not_allow_empty));
				} else if (guardianNameInput.getText().toString().length() < 2
						|| guardianNameInput.getText().toString().length() > 4) {
					// Guardian names must be 2 to 4 characters long: a 5-character name fails, and
					// so does a single character.
					guardianNameInput.setError(getString(R.string.errormsg_guardian_name_length));
				} else if (TextUtils.isEmpty(guardianIdCardInput.getText())) {
					guardianIdCardInput.setError(getString(R.string.errormsg_guardian_idcard));
				} else if (!idcardUtils.isValidatedAllIdcard(guardianIdCardInput.getText().toString().trim())) {
					guardianIdCardInput.setError(getString(R.string.errormsg_guardian_idcard_invalid));
				} else {
					String fullName = nameInput.getText().toString().trim();
					String mobile = mobileInput.getText().toString().trim();
					String guardianicCard = guardianIdCardInput.getText().toString().trim();
					String guardianName = guardianNameInput.getText().toString().trim();
					String birthday = birthdayInput.getText().toString().trim();

					// A new child is stored with the guardian's ID number as its issue number and
					// the picked birthday. The guardian's name, ID and mobile go on the request
					// itself.
					if (headerTitle.getText().equals(getString(R.string.patient_add))
							|| (headerTitle.getText().equals(getString(R.string.file_reservation_info_title)) && TextUtils
									.isEmpty(patientId))) {
						String userToken = getToken();

						String passWord = UserCacheUtil.getCachePassword(this);

						PatientRequest pr = new PatientRequest();
						Patient patientinfo = new Patient();
						patientinfo.setFullName(fullName);
						patientinfo.setMobile(mobile);
						patientinfo.setIssueNumber(guardianicCard);
						patientinfo.setBirthday(birthday);
						if(TextUtils.isEmpty(fullAddress)){
							patientinfo.setAddress("app_android:address");
						}else{
							patientinfo.setAddress(fullAddress);
						}
						patientinfo.setTel(mobile);
						patientinfo.setIssueType("ID_CARD");
						// The spinner's label text is mapped to the server values; any label other
						// than the male one is sent as "WOMAN".
						if (sex.equals(getString(R.string.app_sex_man))) {
							patientinfo.setSex("MAN");
						} else {
							patientinfo.setSex("WOMAN");
						}
						pr.setPatient(patientinfo);
						pr.setPassword(passWord);
						pr.setIsGuardian(1);// 0 表示成人 1表示儿童
						pr.setFullName(guardianName);
						pr.setIdCardNo(guardianicCard);
						pr.setMobile(mobile);

						// A child is always saved with a medical card, whatever the doctor's
						// isNeedMedicalCard setting.
						MedicalCard medicalCard = new MedicalCard();
						medicalCard.setHospitalId(selectedHospitalId);
						medicalCard.setHospitalName(selectedHospitalName);
						medicalCard.setCardNumber(medicalCardInput.getText().toString());
						medicalCard.setMedicalCardType(MedicalCard.MedicalCardType.SUN309);
						pr.setMedicalCard(medicalCard);
						netLoader = new LoadNetData(PatientAction.save, JsonUtil.toJsonObject(pr), userToken, this);
						netLoader.beginLoad();
					} else if (headerTitle.getText().equals(getString(R.string.patient_edit))
							|| (headerTitle.getText().equals(getString(R.string.file_reservation_info_title)) && !TextUtils
									.isEmpty(patientId))) {
						// The one number entered is written as mobile, guardian mobile and tel,
						// and the picked birthday replaces the stored one.
						patient.setMobile(mobile);
						patient.setGuardianMobile(mobile);
						patient.setTel(mobile);
						patient.setBirthday(birthday);
						if (addressLayout.getVisibility() == View.VISIBLE) {
							patient.setAddress(fullAddress);
						}

						String userToken = getToken();
						String passWord = UserCacheUtil.getCachePassword(this);
						PatientRequest pr = new PatientRequest();
						pr.setEntity(patient);
						pr.setPassword(passWord);

						netLoader = new LoadNetData(PatientAction.update, JsonUtil.toJsonObject(pr), userToken, this);
						netLoader.beginLoad();// 执行更新
					}
				}
			}
		}
	}

	/**
	 * 返回按钮事件
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		// Closes this screen without saving.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 编辑状态下刷新就诊卡列表
		if (headerTitle.getText().equals(getString(R.string.patient_edit))) {
			// Edit mode reloads the newest card on every resume, including the first one after
			// onCreate and every return from the card list.
			String token = getToken();
			PatientIdRequest PatientIdRequest = new PatientIdRequest();
			PatientIdRequest.setPatientId(patient.getPatientId());
			netLoader = new LoadNetData(MedicalCardAction.listByPatientId, JsonUtil.toJsonObject(PatientIdRequest),
					token, this);
			netLoader.beginLoad();
		}
	}

	/**
	 * 跳转到登录页面
	 */
	private void toLogin() {
		// This screen is closed and the login screen is opened in its place.
		finish();
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
	}

	/** 获取用户token，为空时跳转到登录页面并返回null */
	private String getToken() {
		// Returns the cached token. When none is stored it starts the login flow and returns null,
		// which callers pass on as the token.
		String token = null;
		token = UserCacheUtil.getUserToken(this);
		// Catches both a missing and an empty cached token.
		if (token == null || TextUtils.isEmpty(token)) {
			toLogin();
			token = null;
		}
		return token;

	}

	/**
	 * The result handlers compare the reply code to the string "1000" and do not read these
	 * constants.
	 */
	public interface ResultCodes {
		int CODE_1000 = 1000;// 操作成功
		/**
		 * Only CODE_1000 is marked as success; nothing shown gives the meaning of the other codes.
		 */
		int CODE_1001 = 1001;
		int CODE_1002 = 1002;
		int CODE_1003 = 1003;
		int CODE_1004 = 1004;
		int CODE_1005 = 1005;
		int CODE_1006 = 1006;
		int CODE_1007 = 1007;
	}

}
