/*
 * Shows a list of hospitals the user can pick from and returns the chosen one to the caller as an
 * activity result. onCreate binds the views, reads an optional preselected hospital id and sends
 * one listAll request. onEvent parses the reply into hospitals and posts message 1000 to the
 * handler, which rebuilds the adapter rows from that list. A failed request posts 1001 instead,
 * which only shows a toast. Tapping a row ends the screen with RESULT_OK and the row's name and id
 * as string extras.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.peldevia.android.base.model.entity.Hospital;
import com.peldevia.android.base.model.request.message.HospitalListRequest;
import com.peldevia.android.communication.action.HospitalAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicalAddHospitalListActivity extends MessageEventDispatchActivity implements AdapterView.OnItemClickListener {
    private TextView headerTitle;
    private ListView hospitalListView;
    private List<Hospital> hospitals;
    private List<Map<String, String>> hospitalItems;
    private SimpleAdapter hospitalAdapter;
    private String selectedHospitalName;
    private String selectedHospitalId;
    private String initialHospitalId; // 进入本Activity的时候携带进来的参数。（已有的hospitalId）

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    populateHospitalList();
                    break;
                case 1001:
                    Toast.makeText(MedicalAddHospitalListActivity.this, getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_add_hospital_list);
        initViews();
        requestHospitalList();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    @Override
    public void onEvent(PostEventAction event) {
        // The payload is the raw response text. It is cast before the action is checked, so every
        // event delivered here must carry a String or null.
        String data = (String) event.getEventData();

        if (event.getAction() == HospitalAction.listAll) {
            if (resultIsSuccess(event)) { // 请求接收成功
                // The anonymous TypeToken subclass keeps the generic List<Hospital> type at
                // runtime, so the parser can build Hospital elements instead of untyped maps.
                Type type = new TypeToken<List<Hospital>>() {
                }.getType();
                ResponseObj<List<Hospital>> resObj = new ResponseObj<List<Hospital>>();
                ResponseObjParse responseObjParse = new ResponseObjParse();
                resObj = responseObjParse.parseNetworkResponse(data, type);
                // hospitals is replaced only here, just before message 1000 is posted, so
                // populateHospitalList reads the list from this reply.
                hospitals = resObj.getResData();
                handler.obtainMessage(1000).sendToTarget();
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                handler.obtainMessage(1001).sendToTarget();
            }
        }
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText(getResources().getString(R.string.hospital_list_title));
        hospitalListView = (ListView) findViewById(R.id.lv_hospital);
        hospitalListView.setOnItemClickListener(this); // 在listView Item 点击的时候可以获得被点击的Item的参数

        // Without extras, initialHospitalId stays null, so no row gets the selected mark.
        if (getIntent().getExtras() != null) {
            initialHospitalId = getIntent().getExtras().getString("hospitalId");
        }
    }

    private void requestHospitalList() {
        HospitalListRequest hospitalListRequest = new HospitalListRequest();
        // The request carries a DateUtil date string in its SHORT format as lastUpdateTime.
        // LoadNetData gets null in the position where the other screens pass the user token.
        hospitalListRequest.setLastUpdateTime(DateUtil.getDateStr(DateUtil.SupportedDateFormat.SHORT));
        // 网络请求
        new LoadNetData(HospitalAction.listAll, JsonUtil.toJsonObject(hospitalListRequest), null, this).beginLoad();
    }

    private void populateHospitalList() {
        // A fresh row list is built on each call, so a repeated reply replaces the rows instead of
        // adding to them. With a null or empty hospitals list, the adapter gets an empty list and
        // no rows are shown.
        hospitalItems = new ArrayList<Map<String, String>>();
        if (hospitals != null && hospitals.size() > 0) {
            for (Hospital hospital : hospitals) {
                Map<String, String> map = new HashMap<String, String>();
                // The id is turned into a string (for example, 42 becomes "42") so it can be
                // compared with the String extra in getView and returned as a String extra on
                // click.
                map.put("hospitalId", hospital.getHospitalId() + "");
                map.put("hospitalName", hospital.getHospitalName()); // 医院的名字
                hospitalItems.add(map);
            }
        }
        // ","后面的字段 表示一个要加载的item的布局文件中的不同ID资源。
        hospitalAdapter = new SimpleAdapter(this, hospitalItems, R.layout.medical_card_hospital_item, new String[]{"hospitalName"}, new int[]{R.id.tv_medical_card_hospital_name}) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);

                // Only the row whose id equals the incoming hospitalId gets the radio_on
                // background; a recycled row of another hospital gets radio_off back. A null
                // initialHospitalId never matches.
                if (hospitalItems.get(position).get("hospitalId").equals(initialHospitalId)) {
                    iv.setBackgroundResource(R.drawable.radio_on); // 有背景图
                } else {
                    iv.setBackgroundResource(R.drawable.radio_off);
                }
                return v;
            }
        };
        // 设置ListView显示的Item的数据， 它链接了数据和ListView的适配器。
        hospitalListView.setAdapter(hospitalAdapter);
    }

    public void headerBackIconClicked(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into hospitalItems, the list that backs the
        // adapter.
        selectedHospitalName = hospitalItems.get(position).get("hospitalName");
        selectedHospitalId = hospitalItems.get(position).get("hospitalId");
        Intent it = new Intent();
        it.putExtra("hospitalName", selectedHospitalName);
        it.putExtra("hospitalId", selectedHospitalId);
        // The caller reads these two extras in onActivityResult. MedicalCardAddActivity keeps the
        // pair only when the name is not blank.
        setResult(RESULT_OK, it);
        this.finish();
    }

}
