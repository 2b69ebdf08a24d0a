/*
 * Shows a patient's medical cards as inflated rows and lets the user add, edit or delete them.
 * onResume requests the list for patientId with the user token every time the screen comes to the
 * front. onEvent parses the reply into medicalCards and posts message 1000, on which
 * renderMedicalCards rebuilds every row. Each row stores its card id as the tag of its card number
 * view, and both the edit click and the long-press delete read it back. A delete reply posts
 * MSG_DELETE_RESULT with the server's Boolean, and a true result triggers a fresh load.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.MedicalCard;
import com.peldevia.android.base.model.request.message.MedicalCardIdRequest;
import com.peldevia.android.base.model.request.message.PatientIdRequest;
import com.peldevia.android.communication.action.MedicalCardAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @描述: 就诊卡列表
 */

public class MedicalCardListActivity extends MessageEventDispatchActivity implements View.OnLongClickListener {
    private static final int MSG_DELETE_RESULT = 2;
    private TextView headerTitle;
    private LinearLayout cardListContainer;
    private String patientId;
    private List<MedicalCard> medicalCards;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    renderMedicalCards();
                    break;
                case 1001:
                    Toast.makeText(MedicalCardListActivity.this, getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DELETE_RESULT:
                    // A null obj, such as from a reply without resData, shows nothing and leaves
                    // the rows as they are.
                    if (msg.obj != null) {
                        if ((Boolean) msg.obj) {
                            Toast.makeText(MedicalCardListActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            // The deleted row disappears only through this reload, because
                            // renderMedicalCards rebuilds all rows from the new reply.
                            loadMedicalCards();
                        } else {
                            Toast.makeText(MedicalCardListActivity.this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_card_list);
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
        if (action == MedicalCardAction.listByPatientId) {
            if (resultIsSuccess(event)) { // 请求接收成功
                Type type = new TypeToken<List<MedicalCard>>() {
                }.getType();
                ResponseObj<List<MedicalCard>> resObj = new ResponseObj<List<MedicalCard>>();
                ResponseObjParse responseObjParse = new ResponseObjParse();
                resObj = responseObjParse.parseNetworkResponse(data, type);
                medicalCards = resObj.getResData();
                handler.obtainMessage(1000).sendToTarget();
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                handler.obtainMessage(1001).sendToTarget();
            }
        } else if (action == MedicalCardAction.remove) { // 移除
            if (resultIsSuccess(event)) {
                ResponseObj<Boolean> resObj = new ResponseObj<Boolean>();
                ResponseObjParse responseObjParse = new ResponseObjParse();
                // The remove reply's resData is parsed as a single Boolean that tells whether the
                // card was deleted.
                resObj = responseObjParse.parseNetworkResponse(data, Boolean.class);
                Message msg = handler.obtainMessage(MSG_DELETE_RESULT);
                msg.obj = resObj.getResData();
                msg.sendToTarget();
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                handler.obtainMessage(1001).sendToTarget();
            }
        }
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText(getResources().getString(R.string.medical_card_list_title));
        cardListContainer = (LinearLayout) findViewById(R.id.ll_medical_card_list);
        // initViews also runs from onActivityResult, where this clears the rows and reads
        // patientId again before onResume loads the list.
        cardListContainer.removeAllViews(); // 清除所有的子view.

        if (getIntent().getExtras() != null) {
            patientId = getIntent().getExtras().getString("patientId");
        }
    }

    private void loadMedicalCards() {
        // An empty or null patientId sends no request and leaves the rows unchanged.
        if(!TextUtils.isEmpty(patientId) ){
            String token = UserCacheUtil.getUserToken(this);
            if (TextUtils.isEmpty(token)) {
                // Closed, so coming back from login does not open login again.
                finish();
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
            } else {
                PatientIdRequest patientIdRequest = new PatientIdRequest();
                // patientId must parse as a long, and a non-numeric value throws
                // NumberFormatException here.
                patientIdRequest.setPatientId(Long.parseLong(patientId));
                new LoadNetData(MedicalCardAction.listByPatientId, JsonUtil.toJsonObject(patientIdRequest), token, this).beginLoad();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMedicalCards();
    }

    @SuppressLint("NewApi")
    private void renderMedicalCards() {
        // Clearing first makes each render replace the rows, so a null or empty list leaves the
        // container empty.
        cardListContainer.removeAllViews();
        if (medicalCards != null && medicalCards.size() > 0) {
            for (MedicalCard medicalCard : medicalCards) {

                RelativeLayout medicalCardItemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.medical_card_item, null);

                // 医院名称
                TextView medicalCardHospitalNameView = (TextView) medicalCardItemLayout.findViewById(R.id.tv_medical_card_list_hospital_name);
                medicalCardHospitalNameView.setText(medicalCard.getHospitalName());

                // 就诊卡号码
                TextView medicalCardNumView = (TextView) medicalCardItemLayout.findViewById(R.id.tv_medical_card_num);
                // The card id is stored as a string tag (for example, id 15 becomes "15").
                // modifyMedicalCardClicked and onLongClick read it back from this view.
                medicalCardNumView.setTag(medicalCard.getMedicalCardId() + "");
                medicalCardNumView.setText(medicalCard.getCardNumber());
                // The listener sits on the row's root layout, so a long press anywhere on the row
                // opens the delete dialog.
                medicalCardItemLayout.setOnLongClickListener(this); // 为其设置长按监听

                // 添加到布局
                cardListContainer.addView(medicalCardItemLayout);
            }
        }
    }

    /**
     * 点击就诊卡操作 修改就诊卡
     *
     * @param view
     */
    public void modifyMedicalCardClicked(View view) {
        // The passed view must be a row, or contain one, because both text views are looked up
        // inside it.
        TextView medicalCardNumber = (TextView) view.findViewById(R.id.tv_medical_card_num);
        TextView hospitalName = (TextView) view.findViewById(R.id.tv_medical_card_list_hospital_name);

        Intent intent = new Intent(this, MedicalCardAddActivity.class);
        intent.putExtra("fromActivity", "medicalCardList_modify");           // modify
        // The tag holds the card id set in renderMedicalCards. No patientId or hospitalId is
        // passed, so the edit screen gets only the id, the name and the number.
        intent.putExtra("medicalCardId", medicalCardNumber.getTag() + "");   // modify使用
        intent.putExtra("hospitalName", hospitalName.getText());
        intent.putExtra("medicalCardNum", medicalCardNumber.getText());
        startActivity(intent);
    }

    /**
     * 新增就诊卡
     */
    public void btnAddMedicalCardClicked(View view) {
        Intent it = new Intent(this, MedicalCardAddActivity.class);
        it.putExtra("patientId", patientId);
        // Request code 1 is matched in onActivityResult. MedicalCardAddActivity sets RESULT_OK
        // only after a successful save.
        startActivityForResult(it, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so the container cleared by initViews is refilled
        // by the load that onResume starts.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                initViews();
            }
        }
    }

    public void headerBackIconClicked(View view) {
        this.finish();
    }

    @Override
    public boolean onLongClick(View view) {
        TextView medicalCardNumberView = (TextView) view.findViewById(R.id.tv_medical_card_num);
        // The id string is final so the dialog's button listener can still use it after this
        // method returns.
        final String medicalCardId = medicalCardNumberView.getTag().toString();
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
        confirmBuilder.setMessage(getString(R.string.confirm_delete_patient_card_text));
        confirmBuilder.setPositiveButton(getString(R.string.btn_text_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String token = UserCacheUtil.getUserToken(MedicalCardListActivity.this);
                // Without a token, the login screen opens, nothing is deleted and this list stays
                // open.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(MedicalCardListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    MedicalCardIdRequest medicalCardIdRequest = new MedicalCardIdRequest();
                    // The tag string is parsed back into the long id that the remove request
                    // expects.
                    medicalCardIdRequest.setMedicalCardId(Long.parseLong(medicalCardId));
                    new LoadNetData(MedicalCardAction.remove, JsonUtil.toJsonObject(medicalCardIdRequest), token, MedicalCardListActivity.this).beginLoad();
                }
            }
        });
        confirmBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmBuilder.show();

        // Returning true consumes the long press, so no click follows when the finger is lifted.
        return true;
    }
}
