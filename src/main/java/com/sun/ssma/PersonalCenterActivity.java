/*
 * Shows the personal center page. It switches between a login prompt and the logged-in account
 * view according to the cached user token, loads the account's aggregated info
 * (pending-reservation count and balance), checks for app updates and sends each menu click to
 * another page. onCreate builds the views, starts an automatic update check and opens a blocking
 * progress dialog. onResume runs after it and on every return: it requests the user info and
 * redraws the login views, and the reply reaches handleUserInfo through onEvent. Back handling
 * depends on the fromActivity extra read at start.
 */
package com.sun.ssma;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.User;
import com.peldevia.android.base.model.response.message.UserMultipleInfo;
import com.peldevia.android.communication.action.UserAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DecimalFormat;

/**
 * 个人中心
 *
 */
public class PersonalCenterActivity extends MessageEventDispatchActivity{
	private TextView headerTitle;// 标题
	private RelativeLayout loginLayout;// 登录
	private RelativeLayout loggedLayout;// 登录用户信息
	private Button logoutButton;// 注销
	private TextView versionTipsText;// 版本信息
	private ImageView checkVersionLink;// 检查更新链接
	/**
	 * Read once from the launching intent's "fromActivity" extra; handleBack uses it to choose
	 * between opening the main page and simply closing.
	 */
	private String fromActivity;// 上一页面
	/**
	 * Created in onCreate and dismissed in three places: by loadUserInfo when there is no token,
	 * by onEvent on a failed load, and by handleUserInfo after a reply.
	 */
	private ProgressDialog progressDialog;// 进度条
	private TextView accountNumText;// 账号
	private TextView balanceText;// 账户余额
	private TextView reserveMsgText;//待确认预约单消息
	private User user;// 用户
	private LoadNetData loader;// 数据加载类
	private UserMultipleInfo userMultipleInfo;// 用户信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initViews();
		checkUpdate(true);// 自动检查更新
		// The dialog is indeterminate and not cancelable, so it stays up until one of the load
		// paths dismisses it. It must exist before onResume runs loadUserInfo, which dismisses it
		// at once when no token is cached.
		progressDialog = ProgressDialog.show(PersonalCenterActivity.this,
				getString(R.string.personal_loading),
				getString(R.string.loading_text), true, false);
	}
	
	@Override
	public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
	}
	
	/*
	 * 初始化视图
	 */
	private void initViews() {
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(
				R.string.person_center_title));

		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		loggedLayout = (RelativeLayout) findViewById(R.id.rl_logged);
		accountNumText=(TextView)findViewById(R.id.tv_account_num);
		balanceText=(TextView)findViewById(R.id.tv_balance_amount);
		logoutButton = (Button) findViewById(R.id.btn_log_out);
		versionTipsText = (TextView) findViewById(R.id.tv_version_tips);
		// getVersionName returns an empty string when the package lookup fails, and the label then
		// shows with nothing after it.
		versionTipsText.setText(getString(R.string.text_tv_version_latest)
				+ getVersionName());
		checkVersionLink = (ImageView) findViewById(R.id.link_check_version);
		// 获取上一页面信息
		if (getIntent().getExtras() != null) {
			// Stays null when the extra is absent, and handleBack treats that as a plain close.
			fromActivity = getIntent().getStringExtra("fromActivity");
		}
		
		reserveMsgText=(TextView)findViewById(R.id.tv_reserve_msg);
		// Sets the first visibility; onResume calls this again so that a login or logout done on
		// another page shows up on return.
		refreshLoginState();
	} // /initViews()

	/*
	 * 刷新登录视图
	 */
	private void refreshLoginState(){
		// The logged-in views appear only when both a token and a cached user name exist. Without
		// a token, for example after a logout on another copy of this page, the login view returns.
		if (!TextUtils.isEmpty(UserCacheUtil
				.getUserToken(PersonalCenterActivity.this))) {// 已登录
			String userName=UserCacheUtil.getCacheUserName(PersonalCenterActivity.this);
			// If a token exists but no user name is cached, the three views are left as they were.
			if(!TextUtils.isEmpty(userName)){// 回显用户名
				loginLayout.setVisibility(View.GONE);// 隐藏登录视图
				accountNumText.setText(userName);
				loggedLayout.setVisibility(View.VISIBLE);// 显示已登录用户信息视图
				logoutButton.setVisibility(View.VISIBLE);// 显示注销
			}
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			loggedLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 进入我的收藏
	 * 
	 * @param view
	 */
	public void myCollectionLayoutClicked(View view){
		MobclickAgent.onEvent(PersonalCenterActivity.this, "yysc02");
		// 用户是否登录
		if (TextUtils.isEmpty(UserCacheUtil
				.getUserToken(PersonalCenterActivity.this))) {// 用户未登录，进入登录页
			Intent intent = new Intent(PersonalCenterActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {// 用户已登录，进入我的收藏界面
			Intent intent = new Intent(PersonalCenterActivity.this,
					FavoriteDoctorActivity.class);
			startActivity(intent);
		}
	}//myCollectionLayoutClicked(View view)
	
	/**
	 * 进入我的消息
	 * 
	 * @param view
	 */	
	public void myMessageLayoutClicked(View view){
		if (TextUtils.isEmpty(UserCacheUtil
				.getUserToken(PersonalCenterActivity.this))) {// 用户未登录，进入登录页
			Intent intent = new Intent(PersonalCenterActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {// 用户已登录，进入我的消息
			Intent intent = new Intent(PersonalCenterActivity.this,
					MessagesActivity.class);
			startActivity(intent);
		}		
	}//myMessageLayoutClicked(View view)
	
	/**
	 * 进入密码管理
	 * 
	 * @param view
	 */
	public void managePasswordLayoutClicked(View view) {
		MobclickAgent.onEvent(PersonalCenterActivity.this, "mmgl");// 友盟统计
		// 用户是否登录
		if (loggedLayout.getVisibility() == View.VISIBLE) {// 用户登录，进入密码管理页
			Intent intent = new Intent(PersonalCenterActivity.this,
					PasswordManagerActivity.class);
			// The user data is passed as JSON only when user is set; otherwise the password page
			// opens without the extra.
			if (user != null) {
				intent.putExtra("userData", JsonUtil.toJsonString(user));
			}
			startActivity(intent);
		} else {// 用户未登录，进入登录页
			Intent intent = new Intent(PersonalCenterActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	} // /managePasswordLayoutClicked(View view)

	/**
	 * 进入就诊人管理
	 * 
	 * @param view
	 */
	public void managePatientLayoutClicked(View view) {
		// 用户是否登录
		if (!TextUtils.isEmpty(UserCacheUtil
				.getUserToken(PersonalCenterActivity.this))) {// 用户已登录，进入就诊人管理
			// Without a token the click does nothing, and the analytics event is sent only when
			// the page actually opens.
			MobclickAgent.onEvent(PersonalCenterActivity.this, "jzwgl");
			Intent intent = new Intent(PersonalCenterActivity.this,
					PatientManagerActivity.class);
			startActivity(intent);
		} 
	} // /managePatientLayoutClicked(View view)


	/**
	 * 进入推荐好友
	 * 
	 * @param view
	 */
	public void shareFriendLayoutClicked(View view) {
		MobclickAgent.onEvent(PersonalCenterActivity.this, "fx");// 友盟统计
		Intent shareIntent = new Intent(PersonalCenterActivity.this,
				ShareActivity.class);
		startActivity(shareIntent);
	} // /shareFriendLayoutClicked()


	/**
	 * 进入关于页面
	 * 
	 * @param view
	 */
	public void aboutLayoutClicked(View view) {
		Intent intent = new Intent(PersonalCenterActivity.this,
				SunshineDescriptionActivity.class);
		startActivity(intent);
	} // /aboutLayoutClicked(View view)
	
	/**
	 * 触发检查更新事件
	 * 
	 * @param view
	 */
	public void checkVersionLayoutClicked(View view) {
		// Passing false makes the update listener report every handled result to the user instead
		// of only marking the version label.
		checkUpdate(false);
	} // /checkVersionLayoutClicked(View view)

	/**
	 * 检查更新
	 */
	private void checkUpdate(final boolean isAuto) {
		// 不自动弹出更新对话框
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is off, so this listener decides what to show. Each call installs a new
		// listener that captures its own isAuto value.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only statuses 0, 1 and 3 are handled; any other status falls through the switch
				// with no visible effect.
				switch (updateStatus) {
				case 0: // 有更新
					// 自动检查更新，在个人中心头显示new图标
					if (isAuto) {
						// An automatic check only changes the version label and the link icon to
						// mark a new version, while a manual check opens the update dialog with
						// the returned info.
						versionTipsText
								.setText(getString(R.string.text_tv_version_new));
						checkVersionLink.setBackgroundResource(R.drawable.app_new);
					} else {// 手动检查更新，直接显示更新对话框
						UmengUpdateAgent.showUpdateDialog(PersonalCenterActivity.this, updateInfo);
					}
					break;
				case 1: // 没有更新
					if (!isAuto) {// 手动检查更新，只有提示
						Toast.makeText(
								PersonalCenterActivity.this,
								getString(R.string.personal_lastes_version_now),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 3: // 超时
					if (!isAuto) {// 手动检查更新，只有提示
					Toast.makeText(PersonalCenterActivity.this,
							getString(R.string.network_timeout),
							Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		// Starts the check; its result arrives in onUpdateReturned above.
		UmengUpdateAgent.forceUpdate(PersonalCenterActivity.this);
	} // /checkUpdate()

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void loginLayoutClicked(View view) {
		Intent intent = new Intent(PersonalCenterActivity.this,
				LoginActivity.class);
		startActivity(intent);
	} // /loginLayoutClicked(View view)
	
	/**
	 * 查询待处理订单
	 * @param view
	 */
	public void orderPendingLayoutClicked(View view){
		MobclickAgent.onEvent(PersonalCenterActivity.this, "dzdd");// 友盟统计
		openOrderList(getString(R.string.personal_pending_order));
	} // / orderPendingLayoutClicked(View view)
	
	/**
	 * 查询已完成订单
	 * @param view
	 */
	public void orderDoneLayoutClicked(View view){
		MobclickAgent.onEvent(PersonalCenterActivity.this, "wcdd");// 友盟统计
		openOrderList(getString(R.string.personal_completed_order));
	} // /orderDoneLayoutClicked(View view)
	
	/**
	 * 查询全部预约单
	 * @param view
	 */
	public void reserveLayoutClicked(View view){
		MobclickAgent.onEvent(PersonalCenterActivity.this, "qbdd");// 友盟统计
		openOrderList(getString(R.string.personal_all_order));
	} // /reserveLayoutClicked(View view)

	/**
	 * 打开预约单列表
	 * @param title 标题
	 */
	private void openOrderList(String title){
		// 用户是否登录
		if (!TextUtils.isEmpty(UserCacheUtil
				.getUserToken(PersonalCenterActivity.this))) {
			// The records page gets only the title, so the pending, completed and all-orders
			// entries differ by that string alone. Without a token nothing opens.
			Intent intent=new Intent(PersonalCenterActivity.this,ReservationRecordsActivity.class);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	
	/**
	 * 进入充值
	 * @param view
	 */
	public void chargeClicked(View view){
		MobclickAgent.onEvent(PersonalCenterActivity.this, "cz");// 友盟统计
		Intent intent=new Intent(PersonalCenterActivity.this,ChargeActivity.class);
		// Marks this page as the source in the fromActivity extra.
		intent.putExtra("fromActivity", "PersonalCenterActivity");
		startActivity(intent);
	}//chargeClicked(View view)
	
	
	/**
	 * 注销
	 * @param view
	 */
	public void btnLogoutClicked(View view){
		// Only the token is cleared here. refreshLoginState and the other token checks then treat
		// the user as logged out.
		UserCacheUtil.clearUserToken(PersonalCenterActivity.this);// 清空用户信息
		// The page is closed before the login page opens, so back from login does not lead back to
		// this logged-out instance.
		finish();
		Intent intent=new Intent(PersonalCenterActivity.this,LoginActivity.class);// 跳转至登录页面
		intent.putExtra("fromActivity", "PersonCenterActivity");
		startActivity(intent);
	}// btnLogoutClicked(View view)

	/**
	 * 头部返回图标点击事件
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		handleBack(fromActivity);
	} // /headerBackIconClicked(View view)
	
	@Override
	protected void onResume() {
		// Runs after onCreate and each time the page comes back to the front, so the balance, the
		// pending count and the login views are reloaded after visits to the login, charge or
		// order pages.
		super.onResume();
		//获取用户信息
		loadUserInfo();
		//刷新登录视图
		refreshLoginState();
	}
	
	/**
	 * 处理返回事件
	 * 
	 * @param fromActivity
	 */
	private void handleBack(String fromActivity) {
		// Coming from login, order details or a reservation goes to the main page, so back never
		// returns to those finished flows. Any other source, or none, just closes the page.
		if (!TextUtils.isEmpty(fromActivity)) {// 跳转页面不为空
			// The match is exact and case-sensitive. The main page receives
			// "PersonalCenterActivity" as its own fromActivity.
			if (fromActivity.equals("LoginActivity")||
					fromActivity.equals("OrderInfoActivity")||
					fromActivity.equals("ReservationActivity")) {// 从登录页、订单详情页、预约页进入，直接跳转至主页
				Intent intent = new Intent(PersonalCenterActivity.this,
						ActivityMain.class);
				intent.putExtra("fromActivity", "PersonalCenterActivity");
				startActivity(intent);
				PersonalCenterActivity.this.finish();
			} else {
				PersonalCenterActivity.this.finish();
			}
		} else {//其他页面，返回上一页
			PersonalCenterActivity.this.finish();
		}
	} // /handleBack(String fromActivity)

	/* 处理手机上“返回”按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supResult = false;
		// Only the first back press (repeat count 0) goes through handleBack and is consumed by
		// returning true; held-key repeats and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBack(fromActivity);
			supResult = true;
		} else {
			supResult = super.onKeyDown(keyCode, event);
		}
		return supResult;
	} // /onKeyDown(int keyCode, KeyEvent event)
	
	
	/**
	 * 加载用户信息（包括余额）
	 */
	private void loadUserInfo(){
		// With no token nothing is requested, so the dialog is dismissed here; otherwise it would
		// stay up.
		String token=UserCacheUtil.getUserToken(PersonalCenterActivity.this);
		if(!TextUtils.isEmpty(token)){
			// 获取聚合信息
			loader = new LoadNetData(UserAction.multiple,
					null,token,
					PersonalCenterActivity.this);
			// Only the token goes with the request and there is no body; the reply arrives later
			// through onEvent.
			loader.beginLoad();
		}else{
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onEvent(PostEventAction event) {
		String responseData = (String) event.getEventData();
		// Only replies to the aggregated user request are handled. A success needs non-null data
		// to be parsed, and a failure just closes the dialog, leaving the earlier balance and
		// badge on screen.
		if (event.getAction() == UserAction.multiple) {//获取用户信息（含余额）
			if (event.getEventType() == PostEventTypeEnum.success.ordinal()
					&& responseData != null) {//获取数据成功
				handleUserInfo(responseData);
			}else if (event.getEventType() == PostEventTypeEnum.failure.ordinal()) {//获取数据失败
				progressDialog.dismiss();
			}
		}

	}//onEvent(PostEventAction event)
	
	/**
	 * 处理获取用户信息
	 * @param responseData 用户信息json数据
	 */
	private void handleUserInfo(String responseData){
		ResponseObj<UserMultipleInfo> resObj = new ResponseObj<UserMultipleInfo>();
		ResponseObjParse<UserMultipleInfo> resPar = new ResponseObjParse<UserMultipleInfo>();
		resObj = resPar.parseNetworkResponse(responseData,
				UserMultipleInfo.class);
		// Any other result code keeps the previous badge and balance, but the dialog is still
		// dismissed below.
		if (resObj.getResCode().equals("1000")) {// 加载成功
			userMultipleInfo=resObj.getResData();
			//待确认订单message
			if(userMultipleInfo.getWait()>0){
				// A wait count above zero shows as a badge (a count of 3 shows "3"); zero or less
				// hides it.
				reserveMsgText.setVisibility(View.VISIBLE);
				reserveMsgText.setText(Integer.toString(userMultipleInfo.getWait()));
			}else{
				reserveMsgText.setVisibility(View.GONE);
			}
			//处理余额
			DecimalFormat df = new DecimalFormat("0.00");
			// The balance is fixed to two decimals before it goes into the localized template, so
			// 12.5 becomes "12.50" and 3 becomes "3.00".
			String cashText=String.format(getString(R.string.confirm_balance_text), df.format(userMultipleInfo.getBalance()));
			balanceText.setText(cashText);
		}
		
		progressDialog.dismiss();
	}//handleUserInfo(String responseData)

	/**
	 * 获取客户端版本号
	 * 
	 * @return 版本名称，获取失败时为空字符串
	 */
	private String getVersionName() {
		String versionName;
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The empty string lets the caller append the result to the label without a null
			// check.
			versionName = "";
		}
		return versionName;
	} // /getVersionName()
}
