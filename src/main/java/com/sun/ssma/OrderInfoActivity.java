/*
 * Shows one reservation's details and lets the user cancel it or start a new registration.
 * initViews reads orderId and fromActivity from the intent and sends a detail request. onEvent
 * routes detail and cancelById replies to parsers, which store or check the data and post
 * OrderMessageType ordinals to the handler, and the handler updates the views. Cancelling runs
 * from btnCancelOrderClicked through a confirm dialog and a progress dialog to cancelOrder, and
 * the handler dismisses the progress dialog on success or failure. The single operate button
 * changes role by its text, and goBack chooses the next screen from fromActivity.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.ReservationRecord;
import com.peldevia.android.base.model.request.message.ReservationOrderIdRequest;
import com.peldevia.android.communication.action.ReservationAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.view.CustomDialog;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.util.Calendar;

public class OrderInfoActivity extends MessageEventDispatchActivity {

    /**
     * All views are looked up in initViews; showRecord fills them once the detail reply arrives.
     */
    private TextView titleView, orderNoView, statusView, hospitalView, deptView, doctorView, opcTimeView, opcNumView,
            patientView, idCardView, clinicCardNoView, planFeeView;
    /**
     * One button with two roles. Its text is either the cancel label or the register-again label,
     * and btnCancelOrderClicked acts on that text.
     */
    private Button operateButton;
    private TableRow numRow;
    /**
     * Created in the confirm listener just before cancelOrder; cancelOrder and the handler's
     * cancel cases dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the orderId extra and sent in both the detail request and the cancel request.
     */
    private String orderId;
    /**
     * Taken from the fromActivity extra; goBack compares it with "ReservationActivity".
     */
    private String fromActivity;

    /**
     * Written by onDetailResponse just before it posts LOAD_ORDER_INFO_SUCCESS, then read by the
     * handler.
     */
    private ReservationRecord reservationRecord;

    /**
     * Sent as Message.what via ordinal(). LOAD_ORDER_INFO_FAILED is posted but falls into the
     * handler's default case, so it changes nothing on screen.
     */
    public enum OrderMessageType {
        LOAD_ORDER_INFO_SUCCESS, LOAD_ORDER_INFO_FAILED, CANCEL_ORDER_INFO_SUCCESS, CANCEL_ORDER_INFO_FAILED
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // values()[what] turns the ordinal back into a constant. The handler is created with
            // the activity, so it runs on the main thread and may touch views.
            switch (OrderMessageType.values()[msg.what]) {
            case LOAD_ORDER_INFO_SUCCESS:
                showRecord(reservationRecord);
                break;

            case CANCEL_ORDER_INFO_SUCCESS:
                // progressDialog is set by this point, because the cancel request is only sent
                // after the confirm button creates it.
                progressDialog.dismiss();
                Toast.makeText(OrderInfoActivity.this, getString(R.string.discharge_order_success_text),
                        Toast.LENGTH_SHORT).show();
                // After a cancel, the status shows the discharged text and the button switches to
                // the register-again role.
                statusView.setText(getString(R.string.discharge_success_text));
                operateButton.setText(getString(R.string.register_again_text));
                operateButton.setVisibility(View.VISIBLE);
                break;

            case CANCEL_ORDER_INFO_FAILED:
                progressDialog.dismiss();
                Toast.makeText(OrderInfoActivity.this, getString(R.string.discharge_order_failed_text),
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    @Override
    public void onEvent(PostEventAction result) {
        // The payload is cast to String before the action is checked, for both branches below.
        String responseJson = (String) result.getEventData();
        ActionEnum action = result.getAction();

        if (action == ReservationAction.detail) {
            if (resultIsSuccess(result)) {
                this.onDetailResponse(responseJson);
            } else if (result.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                this.handler.obtainMessage(OrderMessageType.LOAD_ORDER_INFO_FAILED.ordinal()).sendToTarget();
            }
        } else if (action == ReservationAction.cancelById) {
            if (resultIsSuccess(result)) {
                this.onCancelResponse(responseJson);
            } else if (result.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                this.handler.obtainMessage(OrderMessageType.CANCEL_ORDER_INFO_FAILED.ordinal()).sendToTarget();
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText(getResources().getString(R.string.reservation_record_title));

        orderNoView = (TextView) findViewById(R.id.tv_order_info_no);
        statusView = (TextView) findViewById(R.id.tv_order_info_status);
        hospitalView = (TextView) findViewById(R.id.tv_order_info_hospital);
        deptView = (TextView) findViewById(R.id.tv_order_info_dept);
        doctorView = (TextView) findViewById(R.id.tv_order_info_doctor);
        opcTimeView = (TextView) findViewById(R.id.tv_order_info_opctime);
        opcNumView = (TextView) findViewById(R.id.tv_order_info_opcnum);
        patientView = (TextView) findViewById(R.id.tv_order_info_patient);
        idCardView = (TextView) findViewById(R.id.tv_order_info_idcard);
        clinicCardNoView = (TextView) findViewById(R.id.tv_order_info_clinic_card_no);
        planFeeView = (TextView) findViewById(R.id.tv_order_info_plan_fee);
        operateButton = (Button) findViewById(R.id.btn_operate);
        numRow = (TableRow) findViewById(R.id.tr_order_info_num);

        // Without extras no request is sent, and the views keep their layout contents.
        if (getIntent().getExtras() != null) {
            this.orderId = this.getIntent().getStringExtra("orderId");
            this.fromActivity = this.getIntent().getStringExtra("fromActivity");
            this.loadDetail(orderId);
        }
    }

    private void showRecord(ReservationRecord record) {
        this.orderNoView.setText(record.getOrderId());
        this.statusView.setText(record.getStatus());
        // The cancel button is offered only when the status text is a substring of
        // reservation_status and the visit date is after now and not today. If the status matches
        // but the date test fails, visibility is left as it is. A null or non-matching status
        // hides the button.
        if (record.getStatus() != null && getString(R.string.reservation_status).contains(record.getStatus())) {
            Calendar opcTime = DateUtil.stringToCalendar(record.getOpcDate());
            // For example, with today's date string as opcDate the equals test fails, and the
            // button is not switched to cancel even if compareTo finds the parsed time ahead of
            // now.
            if (opcTime.compareTo(Calendar.getInstance()) > 0
                    && !DateUtil.getDateStr(DateUtil.SupportedDateFormat.STANDARD_DATE).equals(record.getOpcDate())) {
                operateButton.setText(getString(R.string.text_btn_cancel_order));
                operateButton.setVisibility(View.VISIBLE);
            }
        } else {
            operateButton.setVisibility(View.GONE);
        }
        this.hospitalView.setText(record.getHospitalName());
        this.deptView.setText(record.getDeptName());
        this.doctorView.setText(record.getDoctorName());
        this.opcTimeView.setText(record.getOpcDate() + " " + record.getOpcTime());
        // numRow is only ever made visible here, so an empty number leaves it as the layout set
        // it.
        if (!TextUtils.isEmpty(record.getNum())) {
            numRow.setVisibility(View.VISIBLE);
            String numStr = String.format(getString(R.string.register_id), record.getNum());
            opcNumView.setText(numStr);
        }
        patientView.setText(record.getFullName());
        idCardView.setText(record.getIssueNumber());
        clinicCardNoView.setText(record.getMedicalNumber());
        // opcFee is divided by 100.0 before formatting; for example, 1250 becomes 12.5 in the
        // momey_total_text pattern.
        if (record.getOpcFee() != null) {
            String fee = String.format(getString(R.string.momey_total_text),
                    Double.valueOf(record.getOpcFee().doubleValue() / 100.0));
            planFeeView.setText(fee);
        }
    }

    private void loadDetail(String orderId) {
        // With no cached token the login screen opens on top, and this screen stays open behind
        // it.
        String token = UserCacheUtil.getUserToken(OrderInfoActivity.this);
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        ReservationOrderIdRequest request = new ReservationOrderIdRequest();
        request.setOrderId(orderId);
        // The reply comes back through onEvent as ReservationAction.detail.
        new LoadNetData(ReservationAction.detail, JsonUtil.toJsonObject(request), token, OrderInfoActivity.this)
                .beginLoad();
    }

    private void onDetailResponse(String callbackJson) {
        ResponseObj<?> responseObj = new ResponseObj<ReservationRecord>();
        ResponseObjParse parse = new ResponseObjParse();
        // The ResponseObj created above is replaced here, and its resData is the parsed
        // ReservationRecord.
        responseObj = parse.parseNetworkResponse(callbackJson, ReservationRecord.class);
        this.reservationRecord = (ReservationRecord) responseObj.getResData();
        this.handler.obtainMessage(OrderMessageType.LOAD_ORDER_INFO_SUCCESS.ordinal()).sendToTarget();
    }

    private void cancelOrder(String orderId) {
        String token = UserCacheUtil.getUserToken(OrderInfoActivity.this);
        // The progress dialog is already showing when this runs, so it must be closed before going
        // to login.
        if (TextUtils.isEmpty(token)) {
            progressDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        ReservationOrderIdRequest request = new ReservationOrderIdRequest();
        request.setOrderId(orderId);
        // The reply comes back through onEvent as ReservationAction.cancelById.
        new LoadNetData(ReservationAction.cancelById, JsonUtil.toJsonObject(request), token, OrderInfoActivity.this)
                .beginLoad();
    }

    private void onCancelResponse(String callbackJson) {
        ResponseObj<?> responseObj = new ResponseObj<Boolean>();
        ResponseObjParse parse = new ResponseObjParse();
        responseObj = parse.parseNetworkResponse(callbackJson, Boolean.class);

        // A false or missing resData is reported as a failed cancel.
        if (Boolean.TRUE.equals(responseObj.getResData())) {
            this.handler.obtainMessage(OrderMessageType.CANCEL_ORDER_INFO_SUCCESS.ordinal()).sendToTarget();
        } else {
            this.handler.obtainMessage(OrderMessageType.CANCEL_ORDER_INFO_FAILED.ordinal()).sendToTarget();
        }
    }

    public void btnCancelOrderClicked(View view) {
        // view.findViewById returns the view itself when its id is btn_operate, so this reads the
        // clicked button's own text.
        Button btn = (Button) view.findViewById(R.id.btn_operate);
        // The button text picks the action. The cancel label opens the confirm dialog, the
        // register-again label opens SelHospitalActivity, and any other text does nothing.
        if (btn.getText().equals(getString(R.string.text_btn_cancel_order))) {
            final Dialog dialog = new CustomDialog(this, R.style.MyDialog, this.getWindowManager());
            dialog.setContentView(R.layout.cancel_order_dialog);
            // Touches outside do not close the dialog, so the user must press OK or cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            final Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
            btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The progress dialog cannot be cancelled. It stays until the handler or the
                    // token check in cancelOrder dismisses it.
                    progressDialog = ProgressDialog.show(OrderInfoActivity.this, null,
                            getString(R.string.discharging), false, false);

                    cancelOrder(orderId);
                }
            });
        } else if (btn.getText().equals(getString(R.string.register_again_text))) {
            startActivity(new Intent(this, SelHospitalActivity.class));
        }
    }

    public void headerBackIconClicked(View v) {
        goBack();
    }

    private void goBack() {
        // Back goes to PersonalCenterActivity only when this screen was opened from
        // ReservationActivity, and the intent is tagged with fromActivity "OrderInfoActivity".
        // Every path then finishes this screen.
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals("ReservationActivity")) {
            Intent intent = new Intent(this, PersonalCenterActivity.class);
            intent.putExtra("fromActivity", "OrderInfoActivity");
            startActivity(intent);
        }

        this.finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
