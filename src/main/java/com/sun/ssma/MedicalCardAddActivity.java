/*
 * Lets the user enter a medical card number for a chosen hospital, then either saves a new card,
 * updates an existing one, or just returns the entered values to the caller. The fromActivity
 * extra picks the mode in initViews. "patientAdd" relabels the submit button to done,
 * "medicalCardList_modify" switches the header title and fills in the existing card, and any other
 * value keeps the layout's texts. btnMedicalCardAddClicked later tells the modes apart by
 * comparing the button and header texts and sends a save or update request. onEvent turns each
 * reply into a handler message that shows a toast and may finish the screen. The hospital is
 * picked in MedicalAddHospitalListActivity and arrives through onActivityResult.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.MedicalCard;
import com.peldevia.android.communication.action.MedicalCardAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

public class MedicalCardAddActivity extends MessageEventDispatchActivity {
    private static final int REQUEST_SELECT_HOSPITAL = 1; // 请求选择医院
    private static final int MSG_SAVE_RESULT = 2; // 保存就诊卡的提示

    private EditText cardNumberInput;   // 用户输入卡号
    private TextView headerTitle;
    private TextView hospitalNameView;  // 医院名称
    private Button submitButton;        // 提交按钮
    private String patientId;            // User.patientId
    private String hospitalId;            // Hospital.hospitalId
    private String hospitalName;        // Hospital.hospitalName
    private String medicalCardId;        // modify Medical Card时使用
    private String fromActivity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the update outcome and MSG_SAVE_RESULT the save outcome, each as a
            // Boolean in obj. Message 1001 means the request itself failed.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        if ((Boolean)msg.obj) {
                            Toast.makeText(MedicalCardAddActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                            finish(); // 更新完毕，结束此Activity
                        } else {
                            Toast.makeText(MedicalCardAddActivity.this, getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_SAVE_RESULT:
                    // Only the save path sets RESULT_OK, which MedicalCardListActivity checks
                    // under request code 1. A false result keeps the screen open so the number can
                    // be corrected.
                    if ((Boolean) msg.obj) {
                        Toast.makeText(MedicalCardAddActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(MedicalCardAddActivity.this, getString(R.string.patient_card_invalid_text), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1001:
                    Toast.makeText(MedicalCardAddActivity.this, getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取请求的结果状态
     */
    private boolean isSuccessResponse(String result) {
        try {
            // Returns true only when resCode is the string "1000". A null body, a body without
            // resCode or a JsonParseException gives false.
            if (result != null) {
                JsonElement code = JsonUtil.toJsonObject(result).get("resCode"); // 获得相应的参数（key值）类似字典
                // getAsString also works on a numeric JSON value, so a resCode of 1000 and one of
                // "1000" both pass.
                if (code != null && code.getAsString().equals("1000")) {
                    return true;
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_card_add);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    @Override
    public void onEvent(PostEventAction event) {
        String data = (String) event.getEventData();
        ActionEnum action = event.getAction();
        if (action == MedicalCardAction.update) {
            // Two checks are layered here. The base activity's resultIsSuccess decides whether a
            // reply arrived, and isSuccessResponse then reads its resCode to decide whether the
            // server accepted the change.
            if (resultIsSuccess(event)) { // 请求接收成功
                Message message = handler.obtainMessage(1);
                if (isSuccessResponse(data)) {
                    message.obj = true;
                } else {
                    message.obj = false;
                }
                message.sendToTarget();
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                handler.obtainMessage(1001).sendToTarget();
            }
        } else if (action == MedicalCardAction.save) { // 就诊卡保存
            if (resultIsSuccess(event)) { // 请求接收成功
                Message message = handler.obtainMessage(MSG_SAVE_RESULT);
                if (isSuccessResponse(data)){
                    message.obj = true;
                }else {
                    message.obj = false;
                }
                message.sendToTarget();
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                handler.obtainMessage(1001).sendToTarget();
            }
        }
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText(getResources().getString(R.string.medical_card_add_title));
        submitButton = (Button) findViewById(R.id.btn_medical_card_add);
        hospitalNameView = (TextView) findViewById(R.id.tv_sel_hospital_name);
        cardNumberInput = (EditText) findViewById(R.id.tv_medical_card_num);

        if (getIntent().getExtras() != null) {
            fromActivity = getIntent().getExtras().getString("fromActivity");
            // A null or unknown fromActivity leaves the button and header texts from the layout.
            // The submit handler then treats the screen as add mode when the header shows the add
            // title.
            if (fromActivity != null && fromActivity.equals("patientAdd")) {
                submitButton.setText(getString(R.string.done));
            } else if (fromActivity != null && fromActivity.equals("medicalCardList_modify")) {
                headerTitle.setText(getString(R.string.modify_patient_card_text));
                // medicalCardId is kept as a string and parsed to a long only on submit, so by
                // then it must hold a decimal number.
                medicalCardId = getIntent().getExtras().getString("medicalCardId");
                String modifyMedicalCardNum = getIntent().getExtras().getString("medicalCardNum");
                String modifyHospitalName = getIntent().getExtras().getString("hospitalName");
                hospitalNameView.setText(modifyHospitalName);
                hospitalName = modifyHospitalName;
                cardNumberInput.setText(modifyMedicalCardNum);
            }

            // These extras are read in every mode, after the modify branch. In modify mode,
            // hospitalName therefore ends up with this second value, and the name view is replaced
            // only when that value is not empty.
            patientId = getIntent().getExtras().getString("patientId");
            hospitalId = getIntent().getExtras().getString("hospitalId");
            hospitalName = getIntent().getExtras().getString("hospitalName");
            if (!TextUtils.isEmpty(hospitalName)) {
                hospitalNameView.setText(hospitalName);
            }
        }

    }

    /**
     * Layout中已经设置的一个点击事件的方法引用 １、显示医院列表供用户选择
     *
     * @param view
     */
    public void shwoHospitalListClicked(View view) {
        Intent showHospitalListIntent = new Intent(this, MedicalAddHospitalListActivity.class);
        startActivityForResult(showHospitalListIntent, REQUEST_SELECT_HOSPITAL);
    }

    /**
     * ２、保存就诊卡信息 Layout中已经设置的一个点击事件的方法引用
     *
     * @param view
     */
    public void btnMedicalCardAddClicked(View view) {
        // The checks run in order and stop at the first error. A hospital must be chosen, the card
        // number must be present, and it must have at least 8 characters (for example, "1234567"
        // is rejected and "12345678" passes).
        if (hospitalName == null || hospitalName.equals("")) {
            hospitalNameView.setError(getString(R.string.select_hospital_text));
            return;
        }
        if (TextUtils.isEmpty(cardNumberInput.getText())) {
            cardNumberInput.setError(getString(R.string.patient_card_empty_text));
            return;
        } else if (cardNumberInput.getText().length() < 8) {
            cardNumberInput.setError(getString(R.string.patient_card_number_too_short_text));
            return;
        } else if (submitButton.getText().equals(getString(R.string.text_btn_medical_card_save))) {

            // 保存就诊卡
            MedicalCard medicalCard = new MedicalCard();
            medicalCard.setHospitalId(hospitalId);
            // The hospital name sent comes from the view, so it is either the prefilled name or
            // one picked later.
            medicalCard.setHospitalName(hospitalNameView.getText().toString());
            medicalCard.setCardNumber(cardNumberInput.getText().toString());

            // 就诊卡修改
            if (headerTitle.getText().equals(getString(R.string.modify_patient_card_text))) {
                // Long.parseLong throws NumberFormatException when medicalCardId is null or not a
                // number.
                medicalCard.setMedicalCardId(Long.parseLong(medicalCardId));

                String token = UserCacheUtil.getUserToken(this);
                if (TextUtils.isEmpty(token)) {
                    Intent loginActivityIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginActivityIntent);
                    // Without a token, LoginActivity is started on top of this screen and no
                    // request is made.
                    return;
                }
                new LoadNetData(MedicalCardAction.update, JsonUtil.toJsonObject(medicalCard), token, this).beginLoad();
            }

            // 就诊卡添加
            if (headerTitle.getText().equals(getString(R.string.medical_card_add_title))) {
                // patientId comes from the patientId extra and, like the modify id, must parse as
                // a long.
                medicalCard.setPatientId(Long.parseLong(patientId));

                // 保存需要Token
                String token = UserCacheUtil.getUserToken(this);
                if (TextUtils.isEmpty(token)) {
                    Intent loginActivityIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginActivityIntent);
                } else {
                    new LoadNetData(MedicalCardAction.save, JsonUtil.toJsonObject(medicalCard), token, this).beginLoad();
                }
            }

        } else if (submitButton.getText().equals(getString(R.string.done))) { // 新增病人信息中添加就诊卡
            Intent it = new Intent();
            it.putExtra("hospitalName", hospitalName);
            it.putExtra("hospitalId", hospitalId);
            it.putExtra("cardNumber", cardNumberInput.getText().toString().trim());
            setResult(RESULT_OK, it);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the hospital picker's result is handled. A cancelled pick or a blank name keeps the
        // previous hospital.
        if (REQUEST_SELECT_HOSPITAL == requestCode) {
            if (RESULT_OK == resultCode) {
                // These locals shadow the fields, hence this. on the assignments. The id is stored
                // as it arrives, even if it is null.
                String hospitalName = data.getStringExtra("hospitalName");
                String hospitalId = data.getStringExtra("hospitalId");
                if (hospitalName != null && !hospitalName.trim().equals("")) {
                    this.hospitalNameView.setText(hospitalName); // 显示名字
                    this.hospitalName = hospitalName;
                    this.hospitalId = hospitalId;
                }
            }
        }
    }

    public void headerBackIconClicked(View view) {
        this.finish();
    }

}
