/*
 * Shows one doctor's profile, with a two-page pager for the schedule and the introduction, and
 * lets the user favorite the doctor or start a booking. onCreate builds the pager and then reads
 * the Intent extras; when a doctorId is present it asks for the favorite status and the doctor
 * detail through LoadNetData, passing this activity as the listener. Every reply comes back
 * through onEvent, which picks a handler by action type. A successful detail reply binds the
 * header and then requests the day-schedule summary, which is passed to the schedule fragment.
 * Some handlers update views directly, and others post to the Handler. Tapping a "reserve" cell
 * reads the cell's "##"-joined tag and starts the booking or login screen.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.BaseFragment;
import com.peldevia.android.base.MessageEventDispatchFragmentActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.DetailOpcSource;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.base.model.request.message.CollectDoctorRequest;
import com.peldevia.android.base.model.request.message.DoctorDetail;
import com.peldevia.android.base.model.request.message.DoctorIdRequest;
import com.peldevia.android.base.model.request.message.ListDoctorDayScheduledRequest;
import com.peldevia.android.base.model.request.message.ListOpcByDaysRequest;
import com.peldevia.android.base.model.request.message.ListOpcByDoctorRequest;
import com.peldevia.android.base.model.request.message.NoticeSaveRequest;
import com.peldevia.android.base.model.response.message.DoctorDayScheduledResponse;
import com.peldevia.android.base.model.response.message.ListDoctorDayScheduledResponse;
import com.peldevia.android.base.model.response.message.ListEntityByPageResponse;
import com.peldevia.android.base.model.response.message.ListOpcByDoctorResponse;
import com.peldevia.android.communication.action.CollectAction;
import com.peldevia.android.communication.action.DoctorAction;
import com.peldevia.android.communication.action.NoticeAction;
import com.peldevia.android.communication.action.OpcAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.view.PagerSlidingTabStrip;
import com.peldevia.android.utils.DateUtil;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.sun.ssma.doctor.DoctorIntroduceFragment;
import com.sun.ssma.doctor.DoctorScheduleFragment;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the network callback target: each LoadNetData call passes this, so replies arrive in
 * onEvent. It also listens for clicks on the title action, and the layout's click methods
 * (reservation, favorite, back) are public members here.
 */
public class DoctorDetailActivity extends MessageEventDispatchFragmentActivity implements View.OnClickListener {
    /**
     * Codes for the what field of the messages that handler processes. The handler also accepts
     * the literal code 1001, which shows the empty-data toast.
     */
    private static final int MSG_FAVORITE_CHECKED = 1;
    private static final int MSG_DOCTOR_DETAIL_LOADED = 2;
    private static final int MSG_FAVORITE_ADDED = 3;
    private static final int MSG_FAVORITE_SAVED = 4;
    private static final int MSG_FAVORITE_REMOVED = 5;
    private static final int MSG_ERROR_MESSAGE = 6;
    /**
     * 排班
     */
    private static final int TAB_SCHEDULE = 0;

    /**
     * 医生简介
     */
    private static final int TAB_INTRO = 1;

    /**
     * Number of pages returned by DetailPagerAdapter.getCount. The offscreen page limit is
     * TAB_COUNT + 1 = 3, which with two pages keeps both fragments attached.
     */
    private static final int TAB_COUNT = 2;

    /**
     * 医生ID
     */
    private String doctorId;
    /**
     * 医生姓名
     */
    private String doctorName;
    /**
     * 选中号源的JSON
     */
    private String opcSource;
    /**
     * 科室ID
     */
    private String deptId;
    /**
     * 科室名称
     */
    private String deptName;
    /**
     * 医生照片地址
     */
    private String doctorImageUrl;
    /**
     * 医院ID
     */
    private String hospitalId;
    /**
     * 医院名称
     */
    private String hospitalName;
    /**
     * tab的标题
     */
    private String[] tabTitles;

    /**
     * 当前显示的PAGE
     */
    private int pageIndex = 0;

    /**
     * 显示的时间长度
     */
    private int showDays = 7;

    /**
     * 标题TextView
     */
    private TextView headerTitle, doctorNameView, hospitalNameView, doctorJobView;
    /**
     * 是否收藏过该医生
     */
    private boolean isFavorite = false;

    /**
     * 医生
     */
    private Doctor doctor;
    /**
     * 排班信息
     */
    private List<OpcSource> opcList;
    /**
     * 排班情况汇总
     */
    private List<DoctorDayScheduledResponse> dayScheduleList;

    /**
     * 标记是否收藏
     */
    private ImageView favSwitcher;
    /**
     * 医生头像
     */
    private ImageView doctorPicView;

    /**
     * Used by DayScheduleAdapter to inflate daily_plan_1 for the row and one daily_plan_2 for each
     * day column.
     */
    private LayoutInflater inflater;

    /**
     * Built in onCreate. Every displayImage call in this class passes it, so a stub, empty or
     * failed image shows default_doctor, stretched exactly, and loaded images are cached in
     * memory.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Tab容器
     */
    private PagerSlidingTabStrip tabStrip;
    private ViewPager detailPager;
    private DetailPagerAdapter pagerAdapter;
    /**
     * 排班Fragment
     */
    private DoctorScheduleFragment scheduleFragment;
    /**
     * 简介Fragment
     */
    private DoctorIntroduceFragment introFragment;

    /**
     * Set by handleOpcResponse just before MSG_DOCTOR_DETAIL_LOADED is posted. The handler reads
     * it on the main thread, and a null value sends it down the placeholder-image branch.
     */
    private ListOpcByDoctorResponse doctorOpcResponse;

    /** Set once the detail has been asked again by id after a failed reply */
    private boolean detailRetried;

    /**
     * Process-wide ImageLoader singleton. All image loads in this activity go through it with
     * imageOptions and the fade-in listener below.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener instance serves every displayImage call. Its record of finished URIs is static,
     * so it is shared across activities as well.
     */
    private ImageLoadingListener imageLoadingListener = new ImageFadeInListener();

    /**
     * Only delegates to the superclass. Fragment references are captured in
     * DetailPagerAdapter.getItem, not here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * The same listener is registered on both the pager and the tab strip. Only onPageSelected
     * does any work; the scroll callbacks are empty.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Selecting the schedule page sends a new day-schedule request every time, so doctorId and
        // deptId must both parse as longs, or Long.parseLong throws. Selecting the intro page
        // copies the doctor's description only when the fragment and the doctor are both set.
        // setContent is called nowhere else, so the intro stays empty until the page is selected
        // after a detail or schedule reply has filled doctor.
        public void onPageSelected(int index) {
            switch (index) {
                case TAB_SCHEDULE:
                loadDaySchedules(Long.parseLong(doctorId));
                break;
            case TAB_INTRO:
                if (introFragment != null) {
                    if (doctor != null) {
                        introFragment.setContent(doctor.getDesc());
                    }
                }
                break;
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper whichever thread posted the message. That is why view updates posted here are
     * allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // The response's own doctor supplies only the favorite button's tag, the doctor id as
            // a string. bindDoctorInfo reads the field doctor, which is set by the detail or
            // day-schedule replies, not by this response.
            case MSG_DOCTOR_DETAIL_LOADED:
                if (doctorOpcResponse != null) {
                    Doctor doctor = doctorOpcResponse.getDoctor();
                    favSwitcher.setTag(doctor.getDoctorId() + "");
                    opcList = doctorOpcResponse.getOpcList();
                    bindDoctorInfo();
                } else {
                    imageLoader.displayImage("", doctorPicView, imageOptions, imageLoadingListener);
                }
                break;
            // Changes the icon to is_fav only when isFavorite is already true. No toast is shown.
            case MSG_FAVORITE_ADDED:
                if (isFavorite) {
                    favSwitcher.setBackgroundResource(R.drawable.is_fav);
                }
                break;
            // Expects a Boolean in obj. True resets the favorite icon to not_fav with a success
            // toast, false shows the failure toast, and a null obj does nothing.
            case MSG_FAVORITE_REMOVED:
                if (msg.obj != null) {
                    boolean removed = (Boolean) msg.obj;
                    if (removed) {
                        ((ImageView) findViewById(R.id.ib_fav_switcher)).setBackgroundResource(R.drawable.not_fav);
                        Toast.makeText(DoctorDetailActivity.this, R.string.cancel_favorite_success, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(DoctorDetailActivity.this, R.string.cancel_favorite_failure, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            // handleCollectSave posts this message with obj set to true only. The false branch
            // shows the add-failed toast if a false value is ever posted.
            case MSG_FAVORITE_SAVED:
                if (msg.obj != null) {
                    boolean saved = (Boolean) msg.obj;

                    if (saved) {
                        ImageView changeFavButton = (ImageView) findViewById(R.id.ib_fav_switcher);
                        changeFavButton.setBackgroundResource(R.drawable.is_fav);
                        Toast.makeText(DoctorDetailActivity.this, getString(R.string.favorite_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DoctorDetailActivity.this, getString(R.string.add_favorite_failed_text), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Posted from onEvent when a findByDoctorId or collect-save request ends with the
            // failure event type.
            case 1001:
                Toast.makeText(DoctorDetailActivity.this, getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT)
                        .show();
                break;
            // obj carries resMsg from handleOpcResponse with its double quotes removed. The doctor
            // picture is reset to the placeholder after the toast.
            case MSG_ERROR_MESSAGE:
                if (msg.obj != null) {
                    String errorText = (String) msg.obj;
                    Toast.makeText(DoctorDetailActivity.this, errorText, Toast.LENGTH_SHORT).show();
                    imageLoader.displayImage("", doctorPicView, imageOptions, imageLoadingListener);
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_detail);
        // getPageTitle indexes this array by page position, so it needs at least TAB_COUNT
        // entries.
        tabTitles = getResources().getStringArray(R.array.detail_tab_title);
        // The same default_doctor drawable is used for the loading stub, for empty URIs and for
        // failures, so the avatar never shows a blank frame.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_doctor)
                .showImageForEmptyUri(R.drawable.default_doctor).showImageOnFail(R.drawable.default_doctor)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).build();
        isOpenGesture = false;

        // The pager is set up before initViews sends any request, so the adapter can create
        // scheduleFragment before the day-schedule reply arrives. handleDayScheduleResponse skips
        // the fragment if it does not exist yet.
        initPager();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
    }

    private void initPager() {
        detailPager = (ViewPager) findViewById(R.id.detail_pager);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        detailPager.setAdapter(pagerAdapter);
        detailPager.setOnPageChangeListener(pageChangeListener);
        // With two pages, a limit of 3 keeps both fragments alive, so scheduleFragment and
        // introFragment keep pointing at fragments that are still attached.
        detailPager.setOffscreenPageLimit(TAB_COUNT + 1);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.doc_title_color);
        tabStrip.setViewPager(detailPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Routes each reply by its ActionEnum. The collect and findByDoctorId branches test
     * resultIsSuccess. The other branches compare the event type with PostEventTypeEnum.success,
     * and some also require non-null data. Only findByDoctorId and collect-save report a failure
     * to the user, through message 1001. eventData is cast to String, so every event is expected
     * to carry the reply text.
     */
    @Override
    public void onEvent(PostEventAction action) {
        ActionEnum actionType = action.getAction();
        String eventData = (String) action.getEventData();
        // The favorite state is read only here. The icon is switched to is_fav on true and left
        // untouched otherwise, so the layout's default icon stands for "not favorite".
        if (actionType == CollectAction.isCollect) {
            if (resultIsSuccess(action)) {
                ResponseObj<Boolean> responseObj = new ResponseObj<Boolean>();
                ResponseObjParse responseParse = new ResponseObjParse();
                responseObj = responseParse.parseNetworkResponse(eventData, Boolean.class);
                // A false or missing result leaves the icon as it is.
                isFavorite = Boolean.TRUE.equals(responseObj.getResData());
                if (isFavorite) {
                    favSwitcher.setBackgroundResource(R.drawable.is_fav);
                }
            }
        } else if (actionType == OpcAction.findByDoctorId) {
            if (resultIsSuccess(action)) {
                handleOpcResponse(eventData);
            } else {
                if (action.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                    handler.obtainMessage(1001).sendToTarget();
                }
            }
        } else if (actionType == CollectAction.save) {
            if (resultIsSuccess(action)) {
                handleCollectSave(eventData);
            } else {
                if (action.getEventType() == PostEventTypeEnum.failure.ordinal()) {
                    handler.obtainMessage(1001).sendToTarget();
                }
            }
        } else if (actionType == CollectAction.remove) {
            // A failed remove request shows nothing. Only a successful reply reaches
            // handleCollectRemove, which decides between the success and failure toasts.
            if (resultIsSuccess(action)) {
                handleCollectRemove(eventData);
            }
        } else if (actionType == OpcAction.byDaysScheduleDoctor) {
            if (action.getEventType() == PostEventTypeEnum.success.ordinal() && eventData != null) {
                handleDetailOpcSource(eventData);
            }
        } else if (actionType == DoctorAction.findDetail) {
            if (action.getEventType() == PostEventTypeEnum.success.ordinal() && eventData != null) {
                handleDoctorDetail(eventData);
            }
        } else if (actionType == DoctorAction.findById) {
            // findById replies go back through handleDoctorDetail, which sends findById only once
            // (detailRetried), so a server that keeps answering with another code is not asked
            // again.
            if (action.getEventType() == PostEventTypeEnum.success.ordinal() && eventData != null) {
                handleDoctorDetail(eventData);
            }
        } else if (actionType == NoticeAction.save) {
            if (action.getEventType() == PostEventTypeEnum.success.ordinal()) {
                handleNoticeSaveResult(eventData);
            }
        } else if( actionType == OpcAction.listDoctorDayScheduled ){
            if (action.getEventType() == PostEventTypeEnum.success.ordinal()) {
                handleDayScheduleResponse(eventData);
            }
        }
    }

    /**
     * 处理排班汇总
     * @param response
     */
    private void handleDayScheduleResponse( String response ){
        ResponseObj<ListDoctorDayScheduledResponse> responseObj = new ResponseObj<ListDoctorDayScheduledResponse>();
        ResponseObjParse responseParse = new ResponseObjParse();
        responseObj = responseParse.parseNetworkResponse(response, ListDoctorDayScheduledResponse.class);
        // Only resCode "1000" counts as success. Any other code leaves doctor, dayScheduleList and
        // the fragment as they were.
        if( responseObj.getResCode().equals("1000") ){
            ListDoctorDayScheduledResponse resData = responseObj.getResData();
            // Replaces the field doctor with the one in the summary. startBooking and
            // requestNoticeSave later read the hospital, dept and dept name from whichever reply
            // set it last.
            doctor = resData.getDoctor();
            dayScheduleList = resData.getOpcList();
            // Nothing else hands dayScheduleList to the fragment. If the reply arrives before the
            // fragment exists, the data reaches the screen only after the schedule page is
            // selected again and the request repeats.
            if( scheduleFragment != null ){
                scheduleFragment.setDays(dayScheduleList);
                scheduleFragment.setDoctor(doctor);
            }
        }
    }

    /**
     * 解析按天排班结果（结果未使用）
     *
     * @param response
     */
    private void handleDetailOpcSource(String response) {
        ResponseObj<ListEntityByPageResponse<DetailOpcSource>> responseObj = new ResponseObj<ListEntityByPageResponse<DetailOpcSource>>();
        ResponseObjParse responseParse = new ResponseObjParse();
        // An anonymous TypeToken subclass keeps the generic argument DetailOpcSource, which a
        // plain Class object cannot express, so the parser can build the nested page type.
        Type dataType = new TypeToken<ListEntityByPageResponse<DetailOpcSource>>() {
        }.getType();
        responseObj = (ResponseObj<ListEntityByPageResponse<DetailOpcSource>>) responseParse.parseNetworkResponse(response, dataType);

    }

    /**
     * 处理医生详情
     *
     * @param response
     */
    private void handleDoctorDetail(String response) {
        ResponseObj<Doctor> responseObj = new ResponseObj<Doctor>();
        ResponseObjParse responseParse = new ResponseObjParse();
        responseObj = responseParse.parseNetworkResponse(response, Doctor.class);
        // Worked case: the findDetail reply has a code other than "1000", so detailRetried becomes
        // true and findById is sent. If that reply also fails, this branch is skipped and the
        // header keeps the Intent values.
        if (responseObj.getResCode().equals("1000")) {
            doctor = responseObj.getResData();
            bindDoctorInfo();
        } else if (!detailRetried) {
            // The retry uses doctorId alone, without deptId, and is made once.
            detailRetried = true;
            DoctorIdRequest doctorIdRequest = new DoctorIdRequest();
            doctorIdRequest.setDoctorId(Long.parseLong(doctorId));
            new LoadNetData(DoctorAction.findById, JsonUtil.toJsonObject(doctorIdRequest), null, this).beginLoad();
        }
    }

    /**
     * 处理收藏
     *
     * @param response
     */
    private void handleCollectSave(String response) {
        // Reads resCode from the raw JSON instead of a typed parse. A reply without resCode makes
        // get return null and throws here.
        JsonObject jsonObject = JsonUtil.toJsonObject(response);
        String resCode = jsonObject.get("resCode").getAsString();
        if (resCode.equals("1000")) {
            // Success needs both code "1000" and a resData key. Any other reply ends here
            // silently, and the icon stays not_fav.
            if (jsonObject.has("resData")) {
                android.os.Message msg = handler.obtainMessage(MSG_FAVORITE_SAVED);
                msg.obj = true;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 取消收藏成功和不成功的处理
     *
     * @param response
     */
    private void handleCollectRemove(String response) {
        // Unlike the save path, this updates the icon and shows the toast directly inside onEvent,
        // without going through the handler.
        ResponseObj<Boolean> responseObj = new ResponseObj<Boolean>();
        ResponseObjParse responseParse = new ResponseObjParse();
        responseObj = responseParse.parseNetworkResponse(response, Boolean.class);
        // A reply without resData counts as a failure.
        boolean result = Boolean.TRUE.equals(responseObj.getResData());
        if (result) {
            ImageView changeFavButton = (ImageView) findViewById(R.id.ib_fav_switcher);
            changeFavButton.setBackgroundResource(R.drawable.not_fav);
            Toast.makeText(this, R.string.cancel_favorite_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.cancel_favorite_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理医生排班结果
     *
     * @param responseStr
     */
    private void handleOpcResponse(String responseStr) {
        // The code is checked on a cheap JsonObject first. The full typed parse into
        // ListOpcByDoctorResponse runs only when the code is "1000".
        JsonObject jsonObject = JsonUtil.toJsonObject(responseStr);
        String resCode = jsonObject.get("resCode").getAsString();
        if (resCode.equals("1000")) {
            Type dateType = new TypeToken<ListOpcByDoctorResponse>() {
            }.getType();
            ResponseObj<ListOpcByDoctorResponse> responseObj = new ResponseObj<ListOpcByDoctorResponse>();
            ResponseObjParse responseParse = new ResponseObjParse();
            responseObj = (ResponseObj<ListOpcByDoctorResponse>) responseParse.parseNetworkResponse(responseStr, dateType);
            doctorOpcResponse = responseObj.getResData();
            handler.obtainMessage(MSG_DOCTOR_DETAIL_LOADED).sendToTarget();
        } else {
            String resMsg = jsonObject.get("resMsg").getAsString();
            // The Java literal "\\\"" is the regex \", which matches a literal double quote, so
            // every quote is removed. For example, a message wrapped in quotes is shown without
            // them.
            resMsg = resMsg.replaceAll("\\\"", "");
            android.os.Message msg = handler.obtainMessage(MSG_ERROR_MESSAGE);
            msg.obj = resMsg;
            msg.sendToTarget();
        }
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        doctorNameView = (TextView) findViewById(R.id.detail_doctor_name);
        TextView titleAction = (TextView) findViewById(R.id.title_action);
        titleAction.setText(R.string.notify);
        titleAction.setOnClickListener(this);
        // The title action gets its label and its onClick wiring but starts hidden, so
        // requestNoticeSave runs only if the view is shown.
        titleAction.setVisibility(View.GONE);
        hospitalNameView = (TextView) findViewById(R.id.detail_hospital_name);
        doctorJobView = (TextView) findViewById(R.id.detail_doctor_job);
        favSwitcher = (ImageView) findViewById(R.id.ib_fav_switcher);
        doctorPicView = (ImageView) findViewById(R.id.doctor_pic);
        // All extras are read as strings. doctorId and deptId are later passed to Long.parseLong,
        // so both must be numeric. hospitalId and deptName are kept, but booking reads the
        // hospital and dept ids from doctor instead.
        if (getIntent().getExtras() != null) {
            doctorName = getIntent().getStringExtra("doctorName");
            doctorId = getIntent().getStringExtra("doctorId");
            String doctorTitle = getIntent().getStringExtra("doctorTitle");
            deptName = getIntent().getStringExtra("deptName");
            hospitalId = getIntent().getStringExtra("hospitalId");
            hospitalName = getIntent().getStringExtra("hospitalName");
            deptId = getIntent().getStringExtra("deptId");
            doctorImageUrl = getIntent().getStringExtra("doctorImageUrl");

            headerTitle.setText(doctorName);
            doctorNameView.setText(doctorName);
            doctorJobView.setText(doctorTitle);
            hospitalNameView.setText(hospitalName);

            // Without a doctorId no request is sent, and the header shows only the Intent text.
            // loadDoctorDetail also parses deptId, so a missing deptId with a present doctorId
            // throws here.
            if (doctorId != null) {
                loadCollectStatus(Long.parseLong(doctorId));
                loadDoctorDetail();
            }
        }
    }

    /**
     * 检测是否收藏
     *
     * @param doctorId
     */
    private void loadCollectStatus(Long doctorId) {
        // Guests without a token never send the isCollect request, so their icon always keeps the
        // layout default.
        String userToken = UserCacheUtil.getUserToken(this);
        if (!TextUtils.isEmpty(userToken)) {
            DoctorIdRequest doctorIdRequest = new DoctorIdRequest();
            doctorIdRequest.setDoctorId(doctorId);
            new LoadNetData(CollectAction.isCollect, JsonUtil.toJsonObject(doctorIdRequest), userToken, this)
                    .beginLoad();
        }
    }

    /**
     * 按医生加载排班信息
     */
    private void loadOpcByDoctor(Long doctorId) {
        // The start date is tomorrow. Adding to DAY_OF_YEAR rolls over month and year ends, so the
        // last day of a year gives the first day of the next year. The range covers showDays days
        // from there.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        long sTime = c.getTimeInMillis();
        String startDate = DateUtil.getDateStrFromMillis(sTime, DateUtil.SupportedDateFormat.STANDARD_DATE);
        ListOpcByDoctorRequest listOpcByDoctorRequest = new ListOpcByDoctorRequest();
        listOpcByDoctorRequest.setStartDate(startDate);
        listOpcByDoctorRequest.setDoctorId(doctorId);
        listOpcByDoctorRequest.setShowDay(showDays);

        new LoadNetData(OpcAction.findByDoctorId, JsonUtil.toJsonObject(listOpcByDoctorRequest), null, this)
                .beginLoad();
    }

    /**
     * 获取七天的排班信息
     *
     * @param doctorId
     */
    private void loadOpcByDays(long doctorId) {
        // Uses the same tomorrow start date and showDays as loadOpcByDoctor, and adds deptId,
        // which must parse as a long.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        long sTime = c.getTimeInMillis();
        String startDate = DateUtil.getDateStrFromMillis(sTime, DateUtil.SupportedDateFormat.STANDARD_DATE);
        ListOpcByDaysRequest request = new ListOpcByDaysRequest();
        request.setDeptId(Long.parseLong(deptId));
        request.setDoctorId(doctorId);
        request.setStartDate(startDate);
        request.setShowDay(showDays);
        new LoadNetData(OpcAction.byDaysScheduleDoctor, JsonUtil.toJsonObject(request), null, this).beginLoad();
    }

    /**
     * 获取出诊汇总情况
     * @param doctorId
     */
    private void loadDaySchedules( long doctorId ){
        // Sends only the dept and doctor ids, with no date range or day count, unlike the other
        // schedule requests.
        ListDoctorDayScheduledRequest request = new ListDoctorDayScheduledRequest();
        request.setDeptId(Long.parseLong(deptId));
        request.setDoctorId(doctorId);
        new LoadNetData(OpcAction.listDoctorDayScheduled, JsonUtil.toJsonObject(request), null, this).beginLoad();
    }
    /**
     * 加载医生详情
     */
    private void loadDoctorDetail() {
        // Both ids come from the Intent and must parse as longs. The reply is handled by
        // handleDoctorDetail.
        DoctorDetail doctorDetail = new DoctorDetail();
        doctorDetail.setDeptId(Long.parseLong(deptId));
        doctorDetail.setDoctorId(Long.parseLong(doctorId));
        new LoadNetData(DoctorAction.findDetail, JsonUtil.toJsonObject(doctorDetail), null, this).beginLoad();
    }

    /**
     * Requires doctor to be non-null. It reads the image, title, sex, dept name and clinic address
     * from it. Any sex value other than "F" shows the man icon, and a null sex makes equals throw.
     */
    private void bindDoctorInfo() {
        imageLoader.displayImage(doctor.getImageUrl(), doctorPicView, imageOptions, imageLoadingListener);
        doctorJobView.setText(doctor.getTitle());
        int sexMipmap = doctor.getSex().equals("F") ? R.drawable.women : R.drawable.man;
        ImageView sexView = (ImageView) findViewById(R.id.doctor_sex);
        sexView.setBackgroundResource(sexMipmap);
        TextView deptNameView = (TextView) findViewById(R.id.doctor_depart);
        deptNameView.setText(doctor.getDeptName());

        TextView opcTextView = (TextView) findViewById(R.id.doctor_opc_title);
        // The opc title is replaced with the address only when an address exists and differs
        // from the dept name; otherwise the layout text stays.
        if (!TextUtils.isEmpty(doctor.getOpcAddress())) {
            if (!doctor.getOpcAddress().equals(doctor.getDeptName())) {
                opcTextView.setText(doctor.getOpcAddress());
            }
        }
        // Each successful bind chains a day-schedule request, so a detail reply always leads to a
        // fresh summary for the schedule fragment.
        loadDaySchedules(Long.parseLong(doctorId));
    }

    /**
     * Reacts only when the morning cell shows the reserve text; full, stopped or blank cells
     * ignore the tap. The tag written by DayScheduleAdapter is doctorId##doctorName##opc JSON.
     * Index 2 becomes opcSource, and both doctorId and doctorName are overwritten for the booking.
     * If the JSON itself contained "##", index 2 would hold only its first part.
     */
    public void reservationAmClicked(View view) {
        TextView tvAm = (TextView) view.findViewById(R.id.tv_am);
        if (tvAm.getText().toString().equals(getString(R.string.daily_plan_reserve))) {
            String tagStr = tvAm.getTag().toString();
            String[] params = tagStr.split("##");
            doctorId = params[0];
            doctorName = params[1];
            opcSource = params[2];
            startBooking();
        }
    }

    /**
     * Afternoon twin of reservationAmClicked. It reads the tv_pm cell and the same three-part tag.
     */
    public void reservationPmClicked(View view) {
        TextView tvPm = (TextView) view.findViewById(R.id.tv_pm);
        if (tvPm.getText().toString().equals(getString(R.string.daily_plan_reserve))) {
            String tagStr = tvPm.getTag().toString();
            String[] params = tagStr.split("##");
            doctorId = params[0];
            doctorName = params[1];
            opcSource = params[2];
            startBooking();
        }
    }

    /**
     * The logged-in path reads hospitalId and deptId from the doctor loaded by the detail reply,
     * not from the Intent. The login path passes no extras.
     */
    private void startBooking() {
        Intent intent;
        String token = UserCacheUtil.getUserToken(this);

        if (TextUtils.isEmpty(token)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, PatientListActivity.class);
            // Requires doctor to be non-null. The hospital and dept ids come from the last detail
            // or summary reply, while hospitalName still comes from the Intent.
            intent.putExtra("hospitalId", doctor.getHospitalId() + "");
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("deptId", doctor.getDeptId() + "");
            intent.putExtra("opcSource", opcSource);
            intent.putExtra("doctorId", doctorId);
            intent.putExtra("doctorName", doctorName);
        }
        startActivity(intent);
    }

    /**
     * The icon's current drawable, not isFavorite, decides the action. If it matches not_fav, a
     * save request is sent; otherwise a remove request is sent. Both paths need a user token, and
     * without one they open LoginActivity instead.
     */
    public void changeCollectStatusClicked(View view) {
        ImageView changeFavButton = (ImageView) view.findViewById(R.id.ib_fav_switcher);
        if (changeFavButton.getBackground().getConstantState()
                .equals(getResources().getDrawable(R.drawable.not_fav).getConstantState())) {
            String userToken = UserCacheUtil.getUserToken(this);
            if (TextUtils.isEmpty(userToken)) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
            } else {
                CollectDoctorRequest collectDoctor = new CollectDoctorRequest();
                collectDoctor.setDoctorId(Long.parseLong(doctorId));
                // The favorite is saved with the dept name from the Intent, not from the loaded
                // doctor.
                collectDoctor.setDeptName(deptName);
                new LoadNetData(CollectAction.save, JsonUtil.toJsonObject(collectDoctor), userToken, this).beginLoad();
            }
        } else {
            String userToken = UserCacheUtil.getUserToken(this);
            if (TextUtils.isEmpty(userToken)) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
            } else {
                DoctorIdRequest doctorIdRequest = new DoctorIdRequest();
                doctorIdRequest.setDoctorId(Long.parseLong(doctorId));
                new LoadNetData(CollectAction.remove, JsonUtil.toJsonObject(doctorIdRequest), userToken, this)
                        .beginLoad();
            }
        }
    }

    /**
     * header的返回按钮
     *
     * @param view
     */
    public void headerBackIconClicked(View view) {
        // Closes this screen without sending any result.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the title action is handled; it asks for a notice to be saved.
        switch (v.getId()) {
        case R.id.title_action:
            requestNoticeSave();
            break;
        }

    }

    /**
     * 处理通知保存结果
     *
     * @param response
     */
    private void handleNoticeSaveResult(String response) {
        ResponseObj<Boolean> responseObj = new ResponseObj<Boolean>();
        ResponseObjParse responseParse = new ResponseObjParse();
        responseObj = responseParse.parseNetworkResponse(response, Boolean.class);
        responseObj.getResCode().equals("1000");
        {

        }
    }

    /**
     * 通知医生放号
     */
    private void requestNoticeSave() {
        String userToken = UserCacheUtil.getUserToken(this);
        // Without a token nothing is sent and nothing is shown. With a token, deptId must parse
        // and doctor must be non-null for its dept name.
        if (!TextUtils.isEmpty(userToken)) {
            NoticeSaveRequest noticeSaveRequest = new NoticeSaveRequest();
            noticeSaveRequest.setDeptId(Long.parseLong(deptId));
            noticeSaveRequest.setDoctorId(Long.parseLong(doctorId));
            noticeSaveRequest.setDeptName(doctor.getDeptName());
            new LoadNetData(NoticeAction.save, JsonUtil.toJsonObject(noticeSaveRequest), userToken, this).beginLoad();
        }
    }

    /**
     * 排班的Listview的适配器
     */
    private class DayScheduleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list has a single row, which holds every day of the schedule side by side.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the OpcSource at the same index, so with getCount at 1 only position 0 is
            // ever asked for.
            return opcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.daily_plan_1, null);
            }
            LinearLayout headView = (LinearLayout) view.findViewById(R.id.head);
            // Builds one column per day, for i from 1 to showDays. Each column starts blank in
            // doc_red_color, and every OpcSource in opcList is matched against the date today plus
            // i.
            for (int i = 1; i <= showDays; i++) {
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.daily_plan_2, null);

                TextView tvAm = (TextView) item.findViewById(R.id.tv_am);
                tvAm.setText("");
                tvAm.setTextColor(getResources().getColor(R.color.doc_red_color));
                TextView tvPm = (TextView) item.findViewById(R.id.tv_pm);
                tvPm.setText("");
                tvPm.setTextColor(getResources().getColor(R.color.doc_red_color));

                if (opcList != null && opcList.size() > 0) {
                    for (OpcSource opcSource : opcList) {
                        Calendar c = Calendar.getInstance();
                        // Adding to DAY_OF_MONTH rolls into the next month, so i = 1 is tomorrow.
                        // That matches the start date used by loadOpcByDoctor and loadOpcByDays.
                        c.add(Calendar.DAY_OF_MONTH, i);
                        String tempDate = DateUtil.getDateStrFromMillis(c.getTimeInMillis(),
                                DateUtil.SupportedDateFormat.STANDARD_DATE);

                        // The comparison is against the formatted STANDARD_DATE string, so a match
                        // needs opcDate in exactly that format. Sources without an opcSign are
                        // skipped.
                        if (tempDate.equals(opcSource.getOpcDate())) { // 在出诊日期范围内
                            if (opcSource.getOpcSign() != null) {
                                // DateUtil.isMorning decides the half-day, so each source fills
                                // either the morning cell or the afternoon cell, never both.
                                boolean isAm = DateUtil.isMorning(opcSource.getOpcSign().toString());
                                if (isAm) {// 上午
                                    if (!opcSource.getIsstop()) {// 未停诊
                                        // availNum 0 marks the half-day full, shown in hint color.
                                        // A positive value or -1 makes the cell bookable. Any
                                        // other negative value leaves the cell blank.
                                        if (opcSource.getAvailNum() == 0) {
                                            tvAm.setText(getResources().getString(R.string.daily_plan_full));
                                            tvAm.setTextColor(getResources().getColor(R.color.text_hint_color));
                                        }
                                        else if (opcSource.getAvailNum() > 0 || opcSource.getAvailNum() == -1) {
                                            tvAm.setText(getResources().getString(R.string.daily_plan_reserve));
                                            // Writes the three-part tag that reservationAmClicked
                                            // splits on "##". The JSON form of the source later
                                            // travels to PatientListActivity as opcSource.
                                            tvAm.setTag(doctorId + "##" + doctorName + "##" + JsonUtil.toJsonObject(opcSource));
                                            tvAm.setTextColor(getResources().getColor(R.color.doc_red_color));
                                        }
                                    } else { // 停诊
                                        tvAm.setText(getResources().getString(R.string.daily_plan_stop));
                                        tvAm.setTextColor(getResources().getColor(R.color.text_hint_color));
                                    }
                                }

                                // When several sources share a date and half-day, each one
                                // overwrites the cell, so the last one in opcList wins.
                                if (!isAm) { // 下午
                                    if (!opcSource.getIsstop()) {// 未停诊
                                        if (opcSource.getAvailNum() == 0) {
                                            tvPm.setText(getResources().getString(R.string.daily_plan_full));
                                            tvPm.setTextColor(getResources().getColor(R.color.text_hint_color));
                                        }
                                        else if (opcSource.getAvailNum() > 0 || opcSource.getAvailNum() == -1) {
                                            tvPm.setText(getResources().getString(R.string.daily_plan_reserve));
                                            tvPm.setTag(doctorId + "##" + doctorName + "##" + JsonUtil.toJsonObject(opcSource));
                                            tvPm.setTextColor(getResources().getColor(R.color.doc_red_color));
                                        }
                                    } else { // 停诊
                                        tvPm.setText(getResources().getString(R.string.daily_plan_stop));
                                        tvPm.setTextColor(getResources().getColor(R.color.text_hint_color));
                                    }
                                }
                            }
                        }
                    }
                }

                headView.addView(item);
            }

            // Stretches the head row to fit every column. For example, a head width of 100 gives
            // 100 × 7 plus the doctor_detail_title_width dimension, with wrap_content height.
            ViewGroup.LayoutParams params = headView.getLayoutParams();
            int width = params.width;
            headView.setLayoutParams(
                    new android.widget.LinearLayout.LayoutParams((int) (width * showDays + getResources().getDimension(R.dimen.doctor_detail_title_width)),
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            ((ViewGroup) view).getChildAt(1);
            return view;
        }
    }

    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the detail_tab_title array loaded in onCreate, indexed by page
            // position.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment and stores it in the matching field, so
            // scheduleFragment and introFragment always point at the newest instance this adapter
            // made.
            BaseFragment fragment;
            switch (position) {
            case TAB_SCHEDULE:
                scheduleFragment = new DoctorScheduleFragment();
                fragment = scheduleFragment;
                break;
            case TAB_INTRO:
                introFragment = new DoctorIntroduceFragment();
                fragment = introFragment;
                break;
            default:
                // Positions outside 0 to TAB_COUNT - 1 throw, which keeps getItem in step with
                // getCount.
                throw new IllegalStateException("No fragment at position " + position);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

    }

    /**
     * 图片加载监听[淡入效果]
     *
     */
    private static class ImageFadeInListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so URIs are shared by every listener in the process and survive
         * the activity. The list grows by one entry per distinct URI that loads.
         */
        static final List<String> completedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads, with a null bitmap, are not recorded, so a later successful load of
            // the same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI in the process fades in, over 500 ms.
                // Later loads, such as cache hits on reopening the screen, appear at once.
                boolean firstFadeIn = !completedUrls.contains(imageUri);
                if (firstFadeIn) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    completedUrls.add(imageUri);
                }
            }
        }
    }
}
