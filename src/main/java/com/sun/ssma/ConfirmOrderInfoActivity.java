/*
 * Shows a summary of a clinic reservation before it is booked, and decides whether the user pays
 * now, tops up first or just submits. initViews fills the screen from intent extras, parses the
 * schedule slot from JSON and sends a pre-pay check. onEvent receives that reply and, when payment
 * is required, loadBalance asks for the account balance, whose reply sets the confirm button's
 * label. That label is the shared state btnConfirmOrderInfoClicked reads to pick the next screen,
 * so the code that sets it and the click handler must use the same string resources. The back key,
 * the header arrow and finish all lead to a cancel dialog, and only that dialog closes the screen.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.base.model.request.message.ReservationRequest;
import com.peldevia.android.base.model.request.message.ScheduleIdRequest;
import com.peldevia.android.communication.action.AccountAction;
import com.peldevia.android.communication.action.OpcAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.NumberUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.sql.Date;
import java.util.Calendar;

/**
 * Replies to the LoadNetData requests started with this activity arrive through the onEvent
 * override.
 */
public class ConfirmOrderInfoActivity extends MessageEventDispatchActivity {

    private TextView headerTitleView;

    private TextView doctorNameView;

    private TextView reservationTimeView;

    private TextView medicalPersonNameView;

    private TextView mobileNoView;

    private TextView clinicCardNoView;

    private TextView planFeeView;

    /**
     * 确定支付按钮
     */
    private Button confirmButton;

    /**
     * Read from the "Doctor" extra. Its isNeedMedicalCard flag decides whether the reservation
     * carries a medical card id, and the object is forwarded to the next screen.
     */
    private Doctor doctor;

    /**
     * Schedule slot parsed from the "opcSourceData" JSON extra. It stays null when that extra is
     * absent, and then no pre-pay request is sent.
     */
    private OpcSource opcSource;

    /**
     * Kept as a string from the intent and parsed with Long.parseLong only on click, so it must
     * hold a decimal number by then.
     */
    private String patientId;

    /**
     * Parsed only when the doctor requires a medical card.
     */
    private String medicalCardId;

    private String hospitalId;

    private String hospitalName;

    private String doctorName;

    /**
     * Shown on screen and forwarded to both the charge screen and the reservation screen.
     */
    private String medicalCardNo;

    /**
     * Slot fee compared with the balance. It stays 0.00 without slot data, so any non-negative
     * balance then counts as enough.
     */
    private double opcFee = 0.00;

    /**
     * 支付金额
     */
    private TextView payFeeView;

    /**
     * 账户余额
     */
    private TextView accountBalanceView;

    /**
     * 确定支付结构
     */
    private LinearLayout confirmPayLayout;

    /**
     * 真实账号余额
     */
    private LinearLayout confirmBalanceLayout;

    /**
     * 备注信息
     */
    private LinearLayout confirmRemarkLayout;

    /**
     * 支付金额
     */
    private String payAmount;

    /**
     * 账户余额
     */
    private String balanceText = "0.00";

    /**
     * 是否需要预支付
     */
    private boolean prePayRequired = false;

    /**
     * 账户余额
     */
    private double balance = 0.00;

    /**
     * 异常提示信息
     */
    private String errorMessage;

    /**
     * Handler message codes. The handler also reacts to the literal 1001, which onEvent sends for
     * failed requests.
     */
    private final int MSG_PRE_PAY_READY = 1;

    private final int MSG_BALANCE_LOADED = 2;

    /**
     * Request code for the charge screen, matched again in onActivityResult.
     */
    private final int REQUEST_CHARGE = 3;

    private final int MSG_ERROR_TOAST = 4;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so its
     * cases run there and may touch views.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PRE_PAY_READY:
                    // 是否需要预支付
                    if (!prePayRequired) {
                        confirmPayLayout.setVisibility(View.GONE);
                        confirmBalanceLayout.setVisibility(View.GONE);
                        confirmRemarkLayout.setVisibility(View.VISIBLE);
                        confirmButton.setText(getString(R.string.btn_text_submit));
                        confirmButton.setVisibility(View.VISIBLE);
                    } else {
                    	// 查询账户余额
                    	loadBalance();
                    }
                    break;
                case MSG_BALANCE_LOADED:
                    String msgContent = String.format(getString(R.string.confirm_account_balance_text), balance);
                    balanceText = NumberUtil.formatNumber(balance);
                    accountBalanceView.setText(msgContent);
                    confirmPayLayout.setVisibility(View.VISIBLE);
                    confirmBalanceLayout.setVisibility(View.VISIBLE);
                    if (balance >= opcFee) {
                        confirmButton.setText(getString(R.string.btn_text_determine_pay));
                    } else {
                        confirmButton.setText(getString(R.string.pay_charge_text));
                    }
                    confirmButton.setVisibility(View.VISIBLE);
                    break;
                // Shows errorMessage only when it is non-empty, so the field must be set before
                // this message is sent.
                case MSG_ERROR_TOAST:
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(ConfirmOrderInfoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code sent by onEvent when a request's event type is failure; it shows a generic
                // empty-data toast.
                case 1001:
                    Toast.makeText(ConfirmOrderInfoActivity.this, getString(R.string.return_data_empty_text),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_info);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    @Override
    public void onEvent(PostEventAction event) {
        // The event data is cast to String before the action is checked, so every event reaching
        // this method must carry a String payload.
        String data = (String) event.getEventData();
        if (event.getAction() == OpcAction.isPrePayPlan) {
            if (resultIsSuccess(event)) {
                ResponseObj<Boolean> responseObj = new ResponseObj<Boolean>();
                // The object created on the previous line is replaced by the parsed result, and
                // the Boolean reply becomes the pre-pay flag.
                responseObj = new ResponseObjParse().parseNetworkResponse(data, Boolean.class);
                prePayRequired = responseObj.getResData();
            } else {
                // Only a failure-type event produces the toast; other unsuccessful results leave
                // the screen silent.
                if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                    handler.obtainMessage(1001).sendToTarget();
                }
            }
            // Runs on any success-type event, even when the result check above failed. In that
            // case prePayRequired keeps its last value (false at start) and the submit-only layout
            // is shown.
            if (event.getEventType() == PostEventTypeEnum.success.ordinal()) {
                updatePayState();
            }
        } else if (event.getAction() == AccountAction.balance) {
            if (resultIsSuccess(event)) {
                ResponseObj<Double> responseObj = new ResponseObj<Double>();
                responseObj = new ResponseObjParse().parseNetworkResponse(data, Double.class);
                // For example, a balance of 30.00 against a fee of 50.00 makes updateBalanceView
                // show the top-up label.
                balance = responseObj.getResData();
                updateBalanceView();
            } else {
                if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                	handler.obtainMessage(1001).sendToTarget();
                }
            }
        }
    }

    /**
     * 更新支付状态
     */
    private void updatePayState() {
        // Without pre-payment, the pay and balance rows are hidden and the remark row is shown
        // with the submit label. With pre-payment, the button keeps its current state until the
        // balance reply arrives.
        if (!prePayRequired) {
            confirmPayLayout.setVisibility(View.GONE);
            confirmBalanceLayout.setVisibility(View.GONE);
            confirmRemarkLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(getString(R.string.btn_text_submit));
            confirmButton.setVisibility(View.VISIBLE);
        } else {
        	// 查询账户余额
        	loadBalance();
        }
    }

    /**
     * 更新余额视图
     */
    private void updateBalanceView() {
        // Formats the balance with the same resource used for fees, and keeps a
        // NumberUtil-formatted copy in balanceText for the charge screen.
        String msgContent = String.format(getString(R.string.confirm_account_balance_text), balance);
        balanceText = NumberUtil.formatNumber(balance);
        accountBalanceView.setText(msgContent);
        confirmPayLayout.setVisibility(View.VISIBLE);
        confirmBalanceLayout.setVisibility(View.VISIBLE);
        // Equal amounts count as enough. With a fee of 50.00, a balance of 50.00 gives the pay
        // label and 49.99 gives the top-up label, which btnConfirmOrderInfoClicked maps to the
        // charge screen.
        if (balance >= opcFee) {
            confirmButton.setText(getString(R.string.btn_text_determine_pay));
        } else {
            confirmButton.setText(getString(R.string.pay_charge_text));
        }
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        headerTitleView = (TextView) findViewById(R.id.tv_header_title);
        headerTitleView.setText(getResources().getString(R.string.confirm_order_info_title));
        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        reservationTimeView = (TextView) findViewById(R.id.tv_reservation_time);
        medicalPersonNameView = (TextView) findViewById(R.id.tv_medical_person_name);
        mobileNoView = (TextView) findViewById(R.id.tv_mobile_no);
        clinicCardNoView = (TextView) findViewById(R.id.tv_clinic_card_no);
        planFeeView = (TextView) findViewById(R.id.tv_plan_fee);
        payFeeView = (TextView) findViewById(R.id.tv_pay_fee);
        accountBalanceView = (TextView) findViewById(R.id.tv_account_balance);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmPayLayout = (LinearLayout) findViewById(R.id.ll_confirm_pay);
        confirmBalanceLayout = (LinearLayout) findViewById(R.id.ll_confirm_balance);
        confirmRemarkLayout = (LinearLayout) findViewById(R.id.ll_confirm_remark);

        // With no extras, no field is filled and no pre-pay request is sent.
        if (getIntent().getExtras() != null) {
            doctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
            doctorNameView.setText(getIntent().getStringExtra("doctorName"));
            medicalPersonNameView.setText(getIntent().getStringExtra("patientName"));
            mobileNoView.setText(getIntent().getStringExtra("mobile"));
            medicalCardNo = getIntent().getStringExtra("medicalCard");
            clinicCardNoView.setText(medicalCardNo);

            patientId = getIntent().getStringExtra("patientId");
            medicalCardId = getIntent().getStringExtra("medicalCardId");
            hospitalId = getIntent().getStringExtra("hospitalId");
            hospitalName = getIntent().getStringExtra("hospitalName");
            doctorName = getIntent().getStringExtra("doctorName");

            // 号源信息
            String opsourceDataJson = getIntent().getStringExtra("opcSourceData");
            if (opsourceDataJson != null) {
                Type opcSourceType = new TypeToken<OpcSource>() {
                }.getType();
                // OpcSource is deserialized through a TypeToken; its fee, date, half-day sign and
                // schedule id are all read below.
                opcSource = JsonUtil.fromJsonString(opsourceDataJson, opcSourceType);
                // opcFee keeps the raw fee for the balance comparison, and payAmount keeps a
                // formatted copy for the charge screen.
                opcFee = opcSource.getOpcFee();
                payAmount = NumberUtil.formatNumber(opcSource.getOpcFee());
                String msgContent = String.format(getString(R.string.confirm_account_balance_text),
                        opcSource.getOpcFee());
                planFeeView.setText(msgContent);
                payFeeView.setText(msgContent);
                StringBuilder sb = new StringBuilder();
                // Builds the shown time as the date, then the weekday, then a morning or afternoon
                // label, separated by spaces.
                sb.append(opcSource.getOpcDate()).append(" ");
                Calendar calendar = Calendar.getInstance();
                // java.sql.Date.valueOf requires opcDate in year-month-day form and throws
                // IllegalArgumentException otherwise.
                calendar.setTime(Date.valueOf(opcSource.getOpcDate()));
                String weekStr = DateUtil.getWeekDay(calendar, this);
                sb.append(weekStr.replaceAll(getString(R.string.week), getString(R.string.week_day))).append(" ");
                // Only the signs AM and PM add a half-day label; any other sign leaves the time
                // without one.
                if (opcSource.getOpcSign().toString().equals("AM")) {
                    sb.append(getString(R.string.morning));
                }
                if (opcSource.getOpcSign().toString().equals("PM")) {
                    sb.append(getString(R.string.afternoon));
                }
                reservationTimeView.setText(sb.toString());

                // 是否需要预支付申请
                ScheduleIdRequest requestBody = new ScheduleIdRequest();
                // The pre-pay question is asked per schedule id, and its reply comes back to
                // onEvent as OpcAction.isPrePayPlan.
                requestBody.setScheduleId(opcSource.getScheduleId());
                LoadNetData loadNetData = new LoadNetData(OpcAction.isPrePayPlan, JsonUtil.toJsonObject(requestBody),
                        null, this);
                loadNetData.beginLoad();
            }
        }
    }

    /**
     * 确认订单信息单击事件
     *
     * @param view view
     */
    public void btnConfirmOrderInfoClicked(View view) {
        // The clicked view is the button itself, so this lookup finds the same button, and its
        // current label decides the branch below.
        Button confirmButton = (Button) view.findViewById(R.id.bt_confirm);
        String confirmStr = confirmButton.getText().toString();

        ReservationRequest reservationRequest = new ReservationRequest();
        // patientId must parse as a long. The medical card id is parsed and set only when the
        // doctor needs a card.
        reservationRequest.setPatientId(Long.parseLong(patientId));
        if (doctor.isNeedMedicalCard()) {
            reservationRequest.setMedicalCardId(Long.parseLong(medicalCardId));
        }
        reservationRequest.setEntity(opcSource);
        reservationRequest.setIsGuardian("1");

        // 点击按钮进入充值页面
        if (confirmStr.equals(getString(R.string.pay_charge_text))) {
            MobclickAgent.onEvent(this, "czbzf");
            Intent intent = new Intent(this, ChargeActivity.class);
            intent.putExtra("balance", balanceText);
            intent.putExtra("payAmount", payAmount);
            intent.putExtra("Doctor", doctor);
            intent.putExtra("reservationData", JsonUtil.toJsonString(reservationRequest));
            intent.putExtra("hospitalId", hospitalId);
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("doctorName", doctorName);
            intent.putExtra("medicalCardNo", medicalCardNo);
            intent.putExtra("fromActivity", "confirm_order_info");
            // Started for a result so that a successful top-up reloads the balance in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CHARGE);
        } else if (confirmStr.equals(getString(R.string.btn_text_determine_pay))
                || confirmStr.equals(getString(R.string.btn_text_submit))) {
            MobclickAgent.onEvent(this, "dqzf");
            // Both pay-now and submit go to the reservation screen with the same serialized
            // request; the balance is not rechecked here.
            Intent intent = new Intent(this, ReservationActivity.class);
            intent.putExtra("reservationData", JsonUtil.toJsonString(reservationRequest));
            intent.putExtra("hospitalId", hospitalId);
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("doctorName", doctorName);
            intent.putExtra("medicalCardNo", medicalCardNo);
            intent.putExtra("Doctor", doctor);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled top-up, leaves the current button state as it
        // is.
        if (requestCode == REQUEST_CHARGE && resultCode == Activity.RESULT_OK) {
        	// 查询账户余额
        	loadBalance();
        }
    }

    /**
     * 查询账户余额
     */
    private void loadBalance() {
    	// A missing token sends the user to login instead of querying, and the button keeps its
    	// previous state.
    	String userToken = UserCacheUtil.getUserToken(this);
        if (TextUtils.isEmpty(userToken)) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            // The token is passed with the request, and the reply reaches onEvent as
            // AccountAction.balance.
            LoadNetData loadNetData = new LoadNetData(AccountAction.balance, null, userToken, this);
            loadNetData.beginLoad();
        }
    }

    /**
     * 顶部返回箭头单击事件
     *
     * @param view view
     */
    public void headerBackIconClicked(View view) {
        showCancelDialog();
    }

    /**
     * 显示取消确认框
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.cancel_reserve_text));
        builder.setPositiveButton(getString(R.string.btn_text_submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Calls the base finish directly because this class overrides finish to show this
                // dialog; calling finish here would reopen the dialog instead of closing.
                ConfirmOrderInfoActivity.super.finish();

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first back press is intercepted; repeats from holding the key fall through to
        // the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showCancelDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void finish() {
        showCancelDialog();
    }

}
