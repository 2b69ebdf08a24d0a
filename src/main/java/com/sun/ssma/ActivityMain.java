/*
 * Home screen with entries to hospital reservation, the personal center, doctor search, favorites
 * and reservation records, plus the signed-in user's counts. loadUserInfo starts a network load
 * with the cached token, both on create and on resume, but at most once per REFRESH_INTERVAL
 * seconds. The reply comes back through onEvent, which passes it to handleUserInfoResponse to
 * parse into userInfo. showUserInfo then writes the counts and the unread marker. lastLoadTime, in
 * whole seconds, links loadUserInfo and onResume, and the favorites and records entries open the
 * login screen when no token is cached.
 */
package com.sun.ssma;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.BaseActivity;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.response.message.UserMultipleInfo;
import com.peldevia.android.communication.action.UserAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class ActivityMain extends MessageEventDispatchActivity implements View.OnClickListener {

	/**
	 * Measured in seconds, because it is compared with System.currentTimeMillis()/1000.
	 */
	private static final int REFRESH_INTERVAL = 10; //每次最少刷新时间
	private RelativeLayout reserveLayout;
	private RelativeLayout personalLayout;
	
	private UserMultipleInfo userInfo;
	private TextView collectionCountView;
	private TextView recordCountView;
	private View noReadMsgView;
	
	/**
	 * Set at the start of every loadUserInfo call, even when no token means no request goes out.
	 * Example: a load at 1000 s skips onResume at 1008 (1010 < 1008 is false) and reloads at 1011.
	 */
	private long lastLoadTime; //上次的获取信息时间
	private LoadNetData loader;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the flag is already off when the base class runs its
		// own setup.
		isOpenGesture = false;
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.update(this);
        setContentView(R.layout.activity_main);
        setDefaultAnimType(BaseActivity.EnterAnimType.main);
        MessageManager.getInstance().initialize(getApplicationContext());
        initViews();
        // Views are bound first because the load's reply is written into them.
        loadUserInfo();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	private void initViews(){
		collectionCountView = (TextView) findViewById(R.id.tv_my_collection_count);
		recordCountView = (TextView) findViewById(R.id.tv_record_count);
		reserveLayout = (RelativeLayout) findViewById(R.id.rl_reserve);
        reserveLayout.setOnClickListener(this);
		personalLayout = (RelativeLayout) findViewById(R.id.rl_personal);
        personalLayout.setOnClickListener(this);
        noReadMsgView = findViewById(R.id.no_read_msg_view);
	}
	
	/**
	 * A count is shown only when it is positive; a zero count leaves that view as it was. The
	 * unread marker is visible when wait plus messages exceeds zero, so 0 and 2 shows it and 0 and
	 * 0 hides it.
	 */
	private void showUserInfo(){
		if(userInfo != null){
			int total = userInfo.getTotal();
			if(total > 0){
				recordCountView.setVisibility(View.VISIBLE);
				recordCountView.setText(Integer.toString(total));
			}
			int favoriteDoctorCount = userInfo.getCollectionDoctorNumber();
			if(favoriteDoctorCount > 0){
				collectionCountView.setVisibility(View.VISIBLE);
				collectionCountView.setText(Integer.toString(favoriteDoctorCount));
			}
			int waitCount = userInfo.getWait();
			int noReadCount = userInfo.getMessageNum();
			boolean hasNoReadMsg = (waitCount + noReadCount) > 0;
			noReadMsgView.setVisibility(hasNoReadMsg ? View.VISIBLE : View.GONE);
			// Raises the static needRefresh flag of SelDepartmentOpcActivity each time user info
			// is shown.
			SelDepartmentOpcActivity.needRefresh = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counts are blanked when a reload starts and refilled only when it succeeds; within the
		// interval the shown counts stay.
		if((lastLoadTime + REFRESH_INTERVAL) < (System.currentTimeMillis()/1000)){
			collectionCountView.setText("");
			recordCountView.setText("");
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reserve:
			//医院预约
			MobclickAgent.onEvent(this, "yygh");
			Intent intent = new Intent(this, SelHospitalActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_personal:
			//个人中心
			MobclickAgent.onEvent(this, "grzx");
			Intent personal = new Intent(this, PersonalCenterActivity.class);
	        startActivity(personal);
	        break;
		
		default:
			break;
		}
	}

	/**
	 * 显示医生搜索界面
	 */
	public void showDoctorSearchClicked(View view){
		startActivity(new Intent(this, DoctorSearchActivity.class));
	}
	
	/**
	 * 点击我的收藏
	 */
	public void showDoctorCollection(View v){
        //医生收藏
        MobclickAgent.onEvent(this, "yysc01");
        String token = UserCacheUtil.getUserToken(this);
        // TextUtils.isEmpty treats null and "" alike, so a missing token sends the user to login
        // instead of the favorites list.
        if(TextUtils.isEmpty(token)){
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        }else{
        	Intent intent = new Intent(this, FavoriteDoctorActivity.class);
        	startActivity(intent);	
        }
	}
	
	/**
	 * 点击我的预约记录
	 */
	public void showReservationRecordClicked(View v){
		MobclickAgent.onEvent(this, "wdyyjl");
		String token = UserCacheUtil.getUserToken(this);
		if(TextUtils.isEmpty(token)){
			startActivity(new Intent(this, LoginActivity.class));
		}
		else{
			Intent intent = new Intent(this, ReservationRecordsActivity.class);
			// The records screen receives its title through the "title" extra.
			intent.putExtra("title", getString(R.string.personal_all_order));
			startActivity(intent);
		}
	}
	
	@Override
	public void onEvent(PostEventAction eventAction) {
        // Only successful replies to UserAction.multiple are handled. After a failure, the counts
        // that onResume cleared stay blank until a later load succeeds.
        if(eventAction.getEventType() == PostEventTypeEnum.success.ordinal()){
        	if(eventAction.getAction() == UserAction.multiple){
        		// The event data is expected to be the raw response string.
        		String result = (String)eventAction.getEventData();
        		handleUserInfoResponse(result);
        	}
        }
	}
	
	private void loadUserInfo(){
		lastLoadTime = System.currentTimeMillis()/1000;
		String token = UserCacheUtil.getUserToken(this);
        // The loader carries the token read when the load starts.
        if(!TextUtils.isEmpty(token)){
        	// A new loader replaces the previous one on each call, and no request body is passed,
        	// only the token.
        	loader = new LoadNetData(UserAction.multiple, null, token,
        		this);
        	loader.beginLoad();
        }
	}
	
	private void handleUserInfoResponse(String responseStr){
		ResponseObj<UserMultipleInfo> response = new ResponseObj<UserMultipleInfo>();
		ResponseObjParse responseObjParse = new ResponseObjParse();
		// The parsed object replaces the one built just above. If getResData returns null,
		// showUserInfo does nothing.
		response = responseObjParse.parseNetworkResponse(responseStr, UserMultipleInfo.class);
		userInfo = response.getResData();
		showUserInfo();
	}
}
