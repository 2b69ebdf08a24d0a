/*
 * Lists a department's doctors with their daily outpatient schedules page by page, and lets the
 * user mark doctors as favourites, open a doctor's details or start a booking. onCreate reads the
 * department and hospital from the intent and shows a progress dialog. onResume then requests the
 * user's favourites, and when that request reports finish while no adapter exists, the first
 * schedule page is requested, so favourite marks are known before the list is bound. Server
 * replies and actions raised from the adapter (day chosen, reserve now, more details) all come
 * back through onEvent, which dispatches on the action object. favoriteDoctorIds is shared with
 * the adapter and changed in place, and pendingDoctorId carries the doctor of the latest add or
 * remove request over to its reply.
 */
package com.sun.ssma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Collection;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.entity.DoctorOpcByDept;
import com.peldevia.android.base.model.request.message.BookingPayRequest;
import com.peldevia.android.base.model.request.message.CollectDoctorRequest;
import com.peldevia.android.base.model.request.message.DoctorDayScheduledByDeptRequest;
import com.peldevia.android.base.model.request.message.ListDoctorTimeScheduledRequest;
import com.peldevia.android.base.model.response.message.DoctorTimeScheduledResponse;
import com.peldevia.android.base.model.response.message.ListEntityByPageResponse;
import com.peldevia.android.communication.action.CollectAction;
import com.peldevia.android.communication.action.OpcAction;
import com.peldevia.android.communication.action.common.DoctorReserveAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.adapter.OutDoctorAdapter;
import com.peldevia.android.ui.view.XListView;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelDepartmentOpcActivity extends MessageEventDispatchActivity
        implements AdapterView.OnItemClickListener, OutDoctorAdapter.FavoriteCallback,
        XListView.IXListViewListener {
    /**
     * Shown by startInitialLoad and dismissed by bindAdapter or by a failed or unsuccessful
     * schedule reply.
     */
    private ProgressDialog progressDialog;
    private String deptId;
    private String hospitalId;
    private String deptName;
    /**
     * Null until the first successful schedule page; later pages are appended to this same list,
     * which the adapter also holds.
     */
    private List<DoctorOpcByDept> doctorOpcList;
    private List<Collection> collections;
    /**
     * Passed to the adapter at creation, so it must stay the same instance; handleCollections and
     * the save/remove replies change its contents instead of replacing it.
     */
    private Set<Long> favoriteDoctorIds;
    private XListView doctorListView;
    private OutDoctorAdapter adapter;
    private String hospitalName;
    private LoadNetData loader;
    /**
     * Together with the next two fields, filled from a schedule cell's tag just before
     * openPatientAdd reads them.
     */
    private String selectedDoctorId;
    private String selectedDoctorName;
    private String selectedOpcSource;
    /**
     * Set by addFavorite and cancelFavorite and read when the matching reply arrives; if two
     * requests overlap, both replies use the id set last.
     */
    private Long pendingDoctorId;
    /**
     * Used for the page arithmetic in requestDayScheduledPage, while DOCTOR_PAGE_SIZE is the
     * threshold bindAdapter uses to turn off load-more.
     */
    public static final int PAGE_SIZE = 6;
    public static final int DOCTOR_PAGE_SIZE = 6;
    /**
     * Taken from the first schedule page only and compared with the list size to stop paging.
     */
    private int totalCount;
    private Context context;
    private String TAG="SelDepartmentOpcActivity";

    /**
     * The reply handlers compare the response code with the string "1000", the same value as
     * SUCCESS.
     */
    public interface ResultCode {
        int SUCCESS = 1000;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1005 = 1005;

    }

    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_department_opc);
        context = this;
        initViews();
        // Created before any request is sent, so the adapter and the reply handlers never see a
        // null set.
        favoriteDoctorIds = new HashSet<Long>();
        // collections is still null at this point, so this call only shows the dialog; loading
        // starts from onResume.
        startInitialLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which refreshes the favourite marks after returning from another
        // screen and, on the first resume, leads to the first schedule page.
        if (deptId != null) {
            loadUserCollections();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_header_title)).setText(getResources()
                .getString(R.string.sel_doctor_plan_title));
        // getExtras() requires the launching intent to carry extras; deptId must also be a decimal
        // number because it is later passed to Long.parseLong.
        deptId = getIntent().getExtras().getString("deptId");
        deptName = getIntent().getExtras().getString("deptName");
        hospitalId = getIntent().getExtras().getString("hospitalId");
        hospitalName = getIntent().getExtras().getString("hospitalName");
        doctorListView = (XListView) findViewById(R.id.doctor_list);
        doctorListView.setOnItemClickListener(this);
        doctorListView.setPullRefreshEnable(false);
        doctorListView.setPullLoadEnable(true);
        doctorListView.setXListViewListener(this);
    }

    private void startInitialLoad() {
        progressDialog = ProgressDialog.show(SelDepartmentOpcActivity.this,
                getString(R.string.loading_doctor_plan), getString(R.string.loading_text), true, true);
        if (deptId != null && collections != null) {
            loadUserCollections();
        }
    }

    private void requestDayScheduledPage() {
        int page = 1;
        if (doctorOpcList == null || doctorOpcList.size() == 0) {
            page = 1;
        } else {
            // For example, 12 loaded rows with PAGE_SIZE 6 gives page 12 / 6 + 1 = 3.
            page = doctorOpcList.size() / PAGE_SIZE + 1;
        }

        DoctorDayScheduledByDeptRequest request = new DoctorDayScheduledByDeptRequest();
        request.setDeptId(Long.parseLong(deptId));
        request.setPageSize(PAGE_SIZE);
        request.setPage(page);
        // The schedule request is sent with a null token, so it does not depend on the user being
        // signed in.
        LoadNetData netData = new LoadNetData(OpcAction.listDoctorDayScheduledByDept, JsonUtil
                .toJsonObject(request), null, this);
        netData.beginLoad();
    }

    private void loadUserCollections() {
        String authToken = UserCacheUtil.getUserToken(this);
        loader = new LoadNetData(CollectAction.listUserCollect, null,
                authToken, this);
        loader.beginLoad();
    }

    /**
     * Returns false in both branches; the favourite set changes only when the save reply is
     * handled in onEvent.
     */
    private boolean addFavoriteDoctor(Long doctorId) {
        String authToken = UserCacheUtil.getUserToken(this);
        if (TextUtils.isEmpty(authToken)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            CollectDoctorRequest request = new CollectDoctorRequest();
            request.setDoctorId(doctorId);
            request.setDeptId(Long.parseLong(deptId));
            request.setDeptName(deptName);
            loader = new LoadNetData(CollectAction.save, JsonUtil
                    .toJsonObject(request), authToken, this);
            loader.beginLoad();
        }
        return false;
    }

    private boolean removeFavoriteDoctor(Long doctorId) {
        String authToken = UserCacheUtil.getUserToken(this);
        if (TextUtils.isEmpty(authToken)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            CollectDoctorRequest request = new CollectDoctorRequest();
            request.setDoctorId(doctorId);
            request.setDeptId(Long.parseLong(deptId));
            request.setDeptName(deptName);
            loader = new LoadNetData(CollectAction.remove, JsonUtil
                    .toJsonObject(request), authToken, this);
            loader.beginLoad();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(PostEventAction event) {
        Object action = event.getAction();
        String eventData = null;
        if (action == OpcAction.listDoctorPageByDept) {
            eventData = (String) event.getEventData();
            if (event.getEventType() == PostEventTypeEnum.success.ordinal() && eventData != null) {
                handleDoctorPage(eventData);
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                doctorListView.stopLoadMore();
            }
        } else if (action == CollectAction.listUserCollect) {
            eventData = (String) event.getEventData();
            if (event.getEventType() == PostEventTypeEnum.success.ordinal() && eventData != null) {
                handleCollections(eventData);
            } else if (event.getEventType() == PostEventTypeEnum.finish.ordinal() && adapter == null) {
                requestDayScheduledPage();
            }
        } else if (action == CollectAction.save) {
            eventData = (String) event.getEventData();
            if (event.getEventType() == PostEventTypeEnum.success.ordinal()
                    && eventData != null
                    && isSuccessResponse(eventData)) {
                // The id is added only after the server confirms the save with code "1000".
                favoriteDoctorIds.add(this.pendingDoctorId);
                adapter.notifyDataSetChanged();
                Toast.makeText(context,
                        R.string.favorite_success, Toast.LENGTH_SHORT).show();
            }

        } else if (action == CollectAction.remove) {
            eventData = (String) event.getEventData();
            if (event.getEventType() == PostEventTypeEnum.success.ordinal()
                    && eventData != null
                    && isSuccessResponse(eventData)) {
                favoriteDoctorIds.remove(this.pendingDoctorId);
                adapter.notifyDataSetChanged();
                Toast.makeText(context,
                        R.string.cancel_favorite_success, Toast.LENGTH_SHORT).show();
            }
        } else if (action == OpcAction.listDoctorDayScheduledByDept) {
            eventData = (String) event.getEventData();
            // Unlike the other handlers, a success reply here is passed on even when eventData is
            // null.
            if (event.getEventType() == PostEventTypeEnum.success.ordinal()) {
                this.handleDayScheduledPage(eventData);
            } else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                progressDialog.dismiss();
                doctorListView.stopLoadMore();
            }
        } else if (action == DoctorReserveAction.lookDayOpc) {
            Object obj = null;
            // The chosen doctor/day arrives from the adapter; when a selection already exists, its
            // opc list and doctor are replaced in place, so the adapter keeps the same object.
            if ((obj = event.getEventData()) != null && obj instanceof DoctorOpcByDept) {

                DoctorOpcByDept doctorOpc = (DoctorOpcByDept) obj;
                if (adapter.getSelectDoctorOpc() == null) {
                    adapter.setSelectDoctorOpc(doctorOpc);
                } else {
                    adapter.getSelectDoctorOpc().getOpcList().clear();
                    adapter.getSelectDoctorOpc().getOpcList().addAll(doctorOpc.getOpcList());
                    adapter.getSelectDoctorOpc().setDoctor(doctorOpc.getDoctor());
                }


                // When adapter.isLastDoctor() is true the adapter is only redrawn; otherwise the
                // time schedule for the chosen day is requested, and the redraw happens in
                // handleTimeScheduled when the reply arrives.
                if (adapter.isLastDoctor()) {
                    adapter.selectDoctorChanged();
                    adapter.notifyDataSetChanged();
                } else {
                    requestTimeScheduled(doctorOpc);
                    adapter.selectDoctorChanged();
                }

            }
        } else if (action == DoctorReserveAction.reserveNow) {
            // Booking needs a cached token; without one the login screen opens and the event's
            // data is ignored.
            if (isLoggedIn()) {
                Object obj = null;
                if ((obj = event.getEventData()) != null && obj instanceof DoctorOpc) {
                    DoctorOpc doctorOpc = (DoctorOpc) obj;
                    this.openBookingPatientList(doctorOpc);
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (action == DoctorReserveAction.findMoreData) {
            Object obj = null;
            if ((obj = event.getEventData()) != null && obj instanceof Doctor) {
                Doctor doctor = (Doctor) obj;
                this.openDoctorDetail(doctor);
            }
        } else if (action == OpcAction.listDocotrTimeScheduled) {
            eventData = (String) event.getEventData();
            if (event.getEventType() == PostEventTypeEnum.success.ordinal()) {
                this.handleTimeScheduled(eventData);
            }
        }
    }

    private void requestTimeScheduled(DoctorOpcByDept doctorOpc) {
        ListDoctorTimeScheduledRequest doctorTimeScheduledRequest = new ListDoctorTimeScheduledRequest();

        doctorTimeScheduledRequest.setDeptId(doctorOpc.getDoctor().getDeptId());
        doctorTimeScheduledRequest.setDoctorId(doctorOpc.getDoctor().getDoctorId());
        // Uses the day of the first opc entry, so the list must not be empty or get(0) throws
        // IndexOutOfBoundsException.
        doctorTimeScheduledRequest.setOpcDay(doctorOpc.getOpcList().get(0).getDay());

        LoadNetData netData = new LoadNetData(OpcAction.listDocotrTimeScheduled, JsonUtil
                .toJsonObject(doctorTimeScheduledRequest), null, this);
        netData.beginLoad();
    }

    private void handleTimeScheduled(String eventData) {
        ResponseObj<DoctorTimeScheduledResponse> response = new ResponseObj<DoctorTimeScheduledResponse>();
        ResponseObjParse parse = new ResponseObjParse();
        response = parse.parseNetworkResponse(
                eventData,
                DoctorTimeScheduledResponse.class);

        // The time schedule is stored and redrawn only for code "1000"; other codes leave the
        // adapter unchanged.
        if (response.getResCode().equals("1000")) {
            DoctorTimeScheduledResponse doctorTimeScheduledResponse = response.getResData();

            this.adapter.setDoctorTimeScheduled(doctorTimeScheduledResponse);
            this.adapter.notifyDataSetChanged();


        }

    }

    private void openDoctorDetail(Doctor doctor) {


        Intent intent = new Intent(this,
                DoctorDetailActivity.class);
        // Numeric ids are concatenated with "" so they travel as strings, as DoctorDetailActivity
        // receives them.
        intent.putExtra("doctorId", doctor.getDoctorId() + "");
        intent.putExtra("doctorName", doctor.getDoctorName());
        intent.putExtra("doctorTitle", doctor.getTitle());
        intent.putExtra("deptName", doctor.getDeptName());
        intent.putExtra("hospitalName", doctor.getHospitalName());
        intent.putExtra("hospitalId", doctor.getHospitalId() + "");


        startActivity(intent);

    }

    private void openBookingPatientList(DoctorOpc doctorOpc) {
        Doctor doctor = doctorOpc.getDoctor();
        BookingPayRequest preBookParam = doctorOpc.getBookingPayInfo();
        Intent intent = new Intent(this,
                PatientListActivity.class);
        intent.putExtra("hospitalId", doctor.getHospitalId().toString());
        intent.putExtra("hospitalName", doctor.getHospitalName());
        intent.putExtra("deptId", doctor.getDeptId().toString());
        // Only the first opc entry is passed on, serialised to a JSON string.
        intent.putExtra("opcSource", JsonUtil.toJsonString(doctorOpc.getOpcList().get(0)));
        intent.putExtra("BookingPayRequest", preBookParam);
        intent.putExtra("Doctor", doctor);
        intent.putExtra("doctorId", doctor.getDoctorId().toString());
        intent.putExtra("doctorName", doctor.getDoctorName());
        startActivity(intent);

    }

    /**
     * Parses the reply with Object as its data type, because only the response code is checked.
     */
    private boolean isSuccessResponse(String eventData) {
        ResponseObj<Object> response = new ResponseObj<Object>();
        ResponseObjParse parse = new ResponseObjParse();
        response = parse.parseNetworkResponse(eventData, Object.class);
        if (response.getResCode().equals("1000")) {
            return true;
        } else {
            return false;
        }
    }

    private void handleDayScheduledPage(String eventData) {
        ResponseObj<ListEntityByPageResponse<DoctorOpcByDept>> response = new ResponseObj<ListEntityByPageResponse<DoctorOpcByDept>>();
        ResponseObjParse parse = new ResponseObjParse();
        response = parse.parseNetworkResponse(
                eventData,
                new TypeToken<ListEntityByPageResponse<DoctorOpcByDept>>() {
                }.getType());
        // The first successful page sets totalCount and becomes the list; each later page is
        // appended to it.
        if (response.getResCode().equals("1000")) {

            if (doctorOpcList == null) {
                totalCount=response.getResData().getTotalCount();
                doctorOpcList = response.getResData().getList();
            } else {
                doctorOpcList.addAll(response.getResData().getList());
            }
            // bindAdapter creates the adapter only once, and it also dismisses the progress dialog
            // on every page.
            bindAdapter();
            if(doctorOpcList!=null){
                // For example, with totalCount 14 the pages hold 6, 12 and then 14 rows, and at 14
                // load-more is turned off.
                if(totalCount==doctorOpcList.size()){
                    doctorListView.setPullLoadEnable(false);
                }
            }
            adapter.notifyDataSetChanged();
            doctorListView.stopLoadMore();

        } else {
            // A non-success code shows the "no plan" toast and stops the footer, and the list
            // keeps what it already had.
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.no_any_doctor_plan), Toast.LENGTH_LONG).show();
            doctorListView.stopLoadMore();
            if(doctorOpcList!=null){
                if(totalCount==doctorOpcList.size()){
                    doctorListView.setPullLoadEnable(false);
                }
            }
        }
    }

    private void handleDoctorPage(String eventData) {
        ResponseObj<ListEntityByPageResponse<DoctorOpc>> response = new ResponseObj<ListEntityByPageResponse<DoctorOpc>>();
        ResponseObjParse parse = new ResponseObjParse();
        response = parse.parseNetworkResponse(
                eventData,
                new TypeToken<ListEntityByPageResponse<DoctorOpc>>() {
                }.getType());
        if (response.getResCode().equals("1000")) {
            // Only redraws and stops the footer; the parsed page is not merged into doctorOpcList.
            adapter.notifyDataSetChanged();
            doctorListView.stopLoadMore();

        } else {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.no_any_doctor_plan), Toast.LENGTH_LONG).show();
            doctorListView.stopLoadMore();
        }
    }

    private void handleCollections(String eventData) {
        ResponseObj<List<Collection>> response = new ResponseObj<List<Collection>>();
        ResponseObjParse parse = new ResponseObjParse();
        response = parse.parseNetworkResponse(
                eventData,
                new TypeToken<List<Collection>>() {
                }.getType());
        // On a refresh the existing list and set are cleared and refilled, so the references held
        // by the adapter stay valid; the first reply simply adopts the parsed list.
        if (response.getResCode().equals("1000")) {

            List<Collection> newCollections = response.getResData();
            if (collections != null) {
                collections.clear();
                collections.addAll(newCollections);
                favoriteDoctorIds.clear();
            } else {
                collections = newCollections;
            }

            for (Collection collection : collections) {
                favoriteDoctorIds.add(collection.getDoctorId());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void bindAdapter() {
        if (adapter == null) {
            adapter = new OutDoctorAdapter(this, doctorOpcList, favoriteDoctorIds);
            doctorListView.setAdapter(adapter);
            adapter.setmFavoriteCallback(this);
        }
        // A first page with fewer than 6 rows, for example 4, means there is nothing more to load.
        if (doctorOpcList.size() < DOCTOR_PAGE_SIZE) {
            doctorListView.setPullLoadEnable(false);
        }

        progressDialog.dismiss();
    }

    public void headerBackIconClicked(View v) {
        this.finish();
    }

    //早间点击
    public void tvMorningReservationClicked(View v) {
        // The tag is split on "##" into doctor id, doctor name and schedule source in that order,
        // and a slot whose text equals the full-plan string is ignored.
        TextView tvMorning = (TextView) v.findViewById(R.id.tv_morning);
        if (!getString(R.string.daily_plan_full).equals(tvMorning.getText().toString())) {
            String[] datas = tvMorning.getTag().toString().split("##");
            selectedDoctorId = datas[0];
            selectedDoctorName = datas[1];
            selectedOpcSource = datas[2];
            Log.i(TAG,""+tvMorning.getTag());
            openPatientAdd();
        }
    }

    //午间点击
    public void tvAfternoonReservationClicked(View v) {
        // Same tag format and full-slot check as the morning handler.
        TextView tvAfternoon = (TextView) v.findViewById(R.id.tv_afternoon);
        if (!getString(R.string.daily_plan_full).equals(tvAfternoon.getText().toString())) {
            String[] datas = tvAfternoon.getTag().toString().split("##");
            selectedDoctorId = datas[0];
            selectedDoctorName = datas[1];
            selectedOpcSource = datas[2];
            Log.i(TAG,""+tvAfternoon.getTag());
            openPatientAdd();
        }
    }

    /**
     * When true, openPatientAdd opens the patient screen without checking for a token.
     */
    public static boolean skipLoginCheck=false;

    /**
     * Set by ActivityMain whenever it shows the user's info.
     */
    public static boolean needRefresh=false;


    private void openPatientAdd() {
        // The login check is skipped when skipLoginCheck is set; otherwise a cached non-empty
        // token is required.
        if(skipLoginCheck||isLoggedIn()){
            Intent intent = new Intent(this,
                    PatientAddActivity.class);
            intent.putExtra("hospitalId", hospitalId);
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("deptId", deptId);
            intent.putExtra("opcSource", selectedOpcSource);
            intent.putExtra("doctorId", selectedDoctorId);
            intent.putExtra("doctorName", selectedDoctorName);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Any exception while reading the token counts as not logged in.
     */
    private boolean isLoggedIn(){
        boolean bLogin = false;
        try{
            String token = UserCacheUtil.getUserToken(this);
            if(!TextUtils.isEmpty(token)){
                bLogin = true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return bLogin;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are one higher than list indices, so position 1 maps to doctorOpcList.get(0).
        Doctor doctor = doctorOpcList.get(position - 1).getDoctor();
        Intent intent = new Intent(this,
                DoctorDetailActivity.class);
        intent.putExtra("doctorId", doctor.getDoctorId() + "");
        intent.putExtra("doctorName", doctor.getDoctorName());
        intent.putExtra("doctorTitle", doctor.getTitle());
        intent.putExtra("deptName", doctor.getDeptName());
        intent.putExtra("deptId", deptId);
        intent.putExtra("hospitalName", doctor.getHospitalName());
        intent.putExtra("hospitalId", doctor.getHospitalId() + "");
        intent.putExtra("doctorImageUrl", doctor.getImageUrl());
        startActivity(intent);
    }

    /**
     * Add collection request.
     *
     * @param doctorId the id of the doctor to add
     * @param position the position of doctor list
     */
    @Override
    public boolean addFavorite(Long doctorId, int position) {
        // The id is stored before sending so the save reply knows which doctor to add to the set.
        this.pendingDoctorId = doctorId;
        return addFavoriteDoctor(doctorId);
    }

    /**
     * Cancel collection request.
     *
     * @param doctorId the id of the doctor to remove
     */
    @Override
    public boolean cancelFavorite(Long doctorId) {
        this.pendingDoctorId = doctorId;
        // removeFavoriteDoctor returns false in both its branches, so the set is updated when the
        // remove reply is handled in onEvent.
        boolean result = removeFavoriteDoctor(doctorId);
        if (result) {
            this.favoriteDoctorIds.remove(doctorId);
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The next page is derived from the current list size in requestDayScheduledPage.
        requestDayScheduledPage();
    }

}
