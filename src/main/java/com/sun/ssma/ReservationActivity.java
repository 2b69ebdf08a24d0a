/*
 * Sends a booking request built from the launching intent's reservation data and shows the
 * outcome. A loading layout appears first, then either a result layout with order number, pick-up
 * time and address, or a failure layout with the reason. The reply comes through onEvent, is
 * parsed in handleBookingResponse and drawn by showReservationResult, which picks its branch by
 * comparing the record status with localized strings. The header title set there also decides how
 * the page is left: finish is overridden, so every close passes through exitToPersonalCenter.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.ReservationRecord;
import com.peldevia.android.communication.action.ReservationAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

/**
 * 预约挂号
 *
 */
public class ReservationActivity extends MessageEventDispatchActivity {
	private TextView headerTitle;// 头部标题
	private TextView orderNumText;// 订单号
	private TextView takeNumTimeText;// 取号时间与号数
	private TextView takeNumAddrText;// 取号地址
	private TextView failReasonText;// 失败原因
	private RelativeLayout loadingLayout;// 加载图标
	private RelativeLayout resultLayout;// 预约成功
	private RelativeLayout failLayout;// 预约失败
	private LoadNetData loader;// 数据加载类
	private String patientId;// 就诊人Id
	private String medicalCardId;// 就诊卡Id
	private String hospitalId;// 医院Id
	private String hospitalName;// 医院名称
	private String doctorName;// 医生名称
	private String medicalCardNo;// 就诊卡号
	private String opcSource;// 预约来源
	private String orderId;// 预约记录Id
	private ReservationRecord reservationRecord;// 预约记录
	
	/**
	 * Message 1000 redraws the current record through showReservationResult; other message codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				showReservationResult();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		initViews();// 初始化
	}

	@Override
	public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
	}
	
	/*
	 * 初始化
	 */
	private void initViews() {
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		// The title reads loading until a result replaces it; exitToPersonalCenter reads it later.
		headerTitle.setText(getResources().getString(R.string.title_loading));
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		resultLayout = (RelativeLayout) findViewById(R.id.rl_reservation_result);
		failLayout = (RelativeLayout) findViewById(R.id.rl_reservation_fail);
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		takeNumTimeText = (TextView) findViewById(R.id.tv_take_num_time);
		takeNumAddrText = (TextView) findViewById(R.id.tv_take_num_addr);
		failReasonText = (TextView) findViewById(R.id.tv_reservation_account_balance);
		// 获取Intent信息
		if (getIntent().getExtras() != null) {
			// 获取传递信息
			String reservationData = getIntent().getExtras().getString(
					"reservationData");
			this.hospitalId = getIntent().getExtras().getString("hospitalId");
			this.hospitalName = getIntent().getExtras().getString("hospitalName");
			this.doctorName = getIntent().getExtras().getString("doctorName");
			this.medicalCardNo = getIntent().getExtras().getString("medicalCardNo");
			
			// The reservationData extra must be JSON holding patientId and entity, and
			// medicalCardId too when the Doctor extra needs a card, because get returns null for a
			// missing key and the next call on it fails. The same parsed object is later sent
			// unchanged as the booking body.
			JsonObject resJson=JsonUtil.toJsonObject(reservationData);
			this.patientId=resJson.get("patientId").getAsString();
			Doctor doctor=(Doctor)getIntent().getExtras().getSerializable("Doctor");
			if(doctor.isNeedMedicalCard()){
				this.medicalCardId=resJson.get("medicalCardId").getAsString();
			}else{
				// When the doctor needs no card, the card id is empty; it is passed on when
				// booking again.
				this.medicalCardId="";
			}
			
			// toString keeps the entity as JSON text, so a string value keeps its quotes.
			this.opcSource=resJson.get("entity").toString();
			//预约请求
			bookReservation(resJson);
		}

	}// /initViews()

	/**
	 * 预约挂号
	 * @param resJson 预约请求数据
	 */
	private void bookReservation(JsonObject resJson) {
		// 获取用户信息
		String token = UserCacheUtil.getUserToken(ReservationActivity.this);
		// Without a cached token no request is sent and the loading layout stays visible.
		if (!TextUtils.isEmpty(token)) {
			loader = new LoadNetData(ReservationAction.booking, resJson,token, ReservationActivity.this);
			loader.beginLoad();
		} 
	}
	
	@Override
	public void onEvent(PostEventAction event) {
		String responseData = (String) event.getEventData();
		if (event.getAction() == ReservationAction.booking) {// 预约挂号
			if (event.getEventType() == PostEventTypeEnum.success.ordinal()
					&& responseData != null) {// 预约挂号成功
				handleBookingResponse(responseData);
			}else if(event.getEventType() == PostEventTypeEnum.failure.ordinal()) {//预约挂号失败
				// When no record exists yet, showFailResult leaves the fail-reason text as the
				// layout set it.
				loadingLayout.setVisibility(View.GONE);
				showFailResult();
			}
		}
	}//onEvent(PostEventAction event)
	
	/**
	 * 处理预约结果
	 * 
	 * @param responseData
	 *            预约返回信息
	 */
	private void handleBookingResponse(String responseData) {
		ResponseObj<ReservationRecord> resObj = new ResponseObj<ReservationRecord>();
		ResponseObjParse<ReservationRecord> resOPar = new ResponseObjParse<ReservationRecord>();
		resObj = resOPar.parseNetworkResponse(responseData,
				ReservationRecord.class);
		if (resObj.getResCode().equals("1000")) {//预约成功
			reservationRecord = resObj.getResData();
		}else{//预约失败
			// A rejected booking becomes a record with the fail status and the server's message,
			// so showReservationResult takes its failure branch.
			reservationRecord=new ReservationRecord();
			reservationRecord.setStatus(getString(R.string.reservation_fail_result_title));
			reservationRecord.setFailReason(resObj.getResMsg());
		}
		showReservationResult();
	} // /handleBookingResponse(String responseData)

	/**
	 * 展示预约结果
	 */
	private void showReservationResult() {
		// Nothing is drawn while no record exists.
		if (reservationRecord != null) {
			loadingLayout.setVisibility(View.GONE);
			//预约成功
			if (reservationRecord.getStatus().equals(
					getString(R.string.reservation_success_title))) {
				// The success branch and the in-progress branch both set the success title, and
				// that title is what makes exitToPersonalCenter open the personal center.
				headerTitle.setText(R.string.reservation_success_title);
				this.orderId=reservationRecord.getOrderId();
				// 预约订单号
				orderNumText.setText(reservationRecord.getOrderId());
				//取号
				String numText="";
				if(!TextUtils.isEmpty(reservationRecord.getNum())){
					// A number, when present, is wrapped in the article and number strings: num
					// "12" gives article + "12" + number.
					numText=getString(R.string.article)+reservationRecord.getNum()+getString(R.string.number);
				}
				//预约取号时间与号数
				takeNumTimeText.setText(reservationRecord.getOpcDate()+" "+reservationRecord.getOpcTime()+" "+numText);
				//取号地址
				takeNumAddrText.setText(reservationRecord.getGetOrderAddress());
				resultLayout.setVisibility(View.VISIBLE);
				//预约失败
			}else if (reservationRecord.getStatus().equals(
					getString(R.string.reservation_fail_result_title))) {
				showFailResult();
			//预约提交中
			}else{
				// Any other status is treated as still in progress. It uses the result layout like
				// a success, but skips a blank time, a blank number or the text "null", and keeps
				// the layout's address when none is given.
				headerTitle.setText(R.string.reservation_success_title);
				this.orderId=reservationRecord.getOrderId();
				// 预约订单号
				orderNumText.setText(reservationRecord.getOrderId());
				//预约取号时间与号数
				StringBuilder tmpStrb=new StringBuilder();
				tmpStrb.append(reservationRecord.getOpcDate()+" ");
				if(!TextUtils.isEmpty(reservationRecord.getOpcTime())){
					tmpStrb.append(reservationRecord.getOpcTime()+" ");
				}
				if(!"null".equals(reservationRecord.getNum())&&!TextUtils.isEmpty(reservationRecord.getNum())){
					tmpStrb.append(getString(R.string.article)+reservationRecord.getNum()+getString(R.string.number));
				}
				takeNumTimeText.setText(tmpStrb.toString());
				// 取号地址
				if(!TextUtils.isEmpty(reservationRecord.getGetOrderAddress())){
					takeNumAddrText.setText(reservationRecord.getGetOrderAddress());
				}
				resultLayout.setVisibility(View.VISIBLE);
			}
		}
	}//showReservationResult()
	
	
	/**
	 * 展示失败结果
	 */
	private void showFailResult(){
		// Sets the fail title, so exitToPersonalCenter only closes the page.
		headerTitle.setText(R.string.reservation_fail_result_title);
		// The reason text is replaced only when the record carries one.
		if(reservationRecord != null && !TextUtils.isEmpty(reservationRecord.getFailReason())){
			failReasonText.setText(reservationRecord.getFailReason());
		}
		failLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 查看订单详情
	 * 
	 * @param view
	 */
	public void btnFindOrderDetailClicked(View view) {
		// orderId is set only by the success and in-progress branches, so after a failure the
		// click does nothing.
		if(!TextUtils.isEmpty(orderId)){
			Intent intent=new Intent(ReservationActivity.this,OrderInfoActivity.class);
			intent.putExtra("fromActivity", "ReservationActivity");
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
	} // /btnFindOrderDetailClicked(View view)
	
	/**
	 * 再次预约
	 * @param view
	 */
	public void btnReReservationClicked(View view){
		// Passes the hospital, doctor, patient, card and source values saved at start to the
		// patient page so the user can book again; this page stays open.
		Intent intent=new Intent(ReservationActivity.this,PatientAddActivity.class);
		//医院
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("hospitalName",hospitalName);
		//医生
		intent.putExtra("doctorName", doctorName);
		//就诊人
		intent.putExtra("medicardCardNo", medicalCardNo);
		intent.putExtra("patientId", patientId);
		intent.putExtra("medicardCardId", medicalCardId);
		//预约来源
		intent.putExtra("opcSource", opcSource);
		startActivity(intent);
	}//btnReReservationClicked(View view)

	/**
	 * 头部返回图标点击事件
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		exitToPersonalCenter();
	} // /headerBackIconClicked(View view)

	/* 兼容手机上“返回”按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supResult = false;
		// Only the first back press is handled and consumed; repeats and other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitToPersonalCenter();// 退出页面
			supResult = true;
		} else {
			supResult = super.onKeyDown(keyCode, event);
		}
		return supResult;
	} // /onKeyDown(int keyCode, KeyEvent event)
	
	/**
	 * 关闭页面，预约成功时回到个人中心
	 */
	private void exitToPersonalCenter(){
		// The header text is compared with the success title, so both the success screen and the
		// in-progress screen open the personal center marked as coming from here. Its handleBack
		// then goes to the main page.
		if(headerTitle.getText().equals(getString(R.string.reservation_success_title))){// 预约成功页
			Intent intent = new Intent(ReservationActivity.this,
					PersonalCenterActivity.class);
			intent.putExtra("fromActivity", "ReservationActivity");
			startActivity(intent);
		}
		// super.finish is called directly because finish is overridden to come here and would
		// otherwise call back in.
		super.finish();
	}

	@Override
	public void finish() {
		// Every call to finish on this page goes through exitToPersonalCenter, so each way of
		// closing applies the same jump.
		exitToPersonalCenter();
	}
}
