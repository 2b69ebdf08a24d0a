/*
 * Signs the user in with account and password, then returns to the screen that opened it.
 * loginClicked checks the input, shows a modal progress dialog and sends the request. onEvent
 * turns the reply into a handler message. The handler dismisses the dialog and either caches the
 * token and credentials and leaves through returnAfterLogin, or shows a toast. loginResponse
 * carries the parsed reply from onEvent to the handler, and fromActivity, read from the launching
 * intent, decides where both a login and the back button lead.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.load.ResCodeEnum;
import com.peldevia.android.base.model.request.message.LoginRequest;
import com.peldevia.android.base.model.response.message.LoginResponse;
import com.peldevia.android.communication.action.UserAction;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.DeviceIDUtil;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

/**
 * 用户登录界面，注册按钮直接跳出到注册界面，登录需要返回相应的Response
 * 
 */
public class LoginActivity extends MessageEventDispatchActivity {

	/**
	 * Handler codes; the handler also uses 1001 for a failed transport event.
	 */
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_LOGIN_FAILURE = 2;

	private TextView titleView;
	private TextView subtitleView;
	private TextView registerView;
	private EditText accountInput;
	private EditText passwordInput;

	private ProgressDialog progressDialog;

	private String fromActivity; // 记录从哪个页面跳转到登录界面
	private LoginResponse loginResponse;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				progressDialog.dismiss();
				if (loginResponse != null) {
					// The token and credentials are cached only when a parsed response exists; if
					// loginResponse is null, the dialog closes and the screen stays.
					UserCacheUtil.saveUserToken(LoginActivity.this,
							loginResponse.getToken());
					// The cached password is the field's text without the trim applied before
					// sending.
					loginResponse.getUser().setPassword(
							passwordInput.getText().toString());
					UserCacheUtil.saveCacheUserName(LoginActivity.this,
							loginResponse.getUser().getUsername(),
							loginResponse.getUser().getPassword());
					// A static flag on SelDepartmentOpcActivity is set before returning.
					SelDepartmentOpcActivity.skipLoginCheck = true;
					returnAfterLogin(fromActivity);
				}
				break;
			case MSG_LOGIN_FAILURE:
				progressDialog.dismiss();
				Toast.makeText(LoginActivity.this,
						getString(R.string.username_or_passwd_error_text),
						Toast.LENGTH_LONG).show(); // 用户名密码不匹配
				break;
			case 1001:
				progressDialog.dismiss();
				Toast.makeText(LoginActivity.this,
						getString(R.string.return_data_empty_text),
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
		setContentView(R.layout.activity_login);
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
		if (action == UserAction.login) {
			if (resultIsSuccess(event)) {
				JsonObject json = JsonUtil.toJsonObject(data);
				// resCode is read from the raw JSON first, and the reply is parsed into
				// LoginResponse only when it equals SUCCESS.
				String resCode = json.get("resCode").getAsString();
				if (resCode.equals(ResCodeEnum.SUCCESS.toString())) {
					ResponseObj<LoginResponse> responseObj = new ResponseObj<LoginResponse>();
					responseObj = new ResponseObjParse().parseNetworkResponse(
							data, LoginResponse.class);
					loginResponse = responseObj.getResData();

					handler.obtainMessage(MSG_LOGIN_SUCCESS).sendToTarget();
				} else {
					handler.obtainMessage(MSG_LOGIN_FAILURE).sendToTarget();
				}
			} else if (event.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				// A failure event maps to 1001; other non-success event types post nothing, which
				// leaves the progress dialog up.
				handler.obtainMessage(1001)
						.sendToTarget();
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(getResources().getString(R.string.login_title)); // 标题

		registerView = (TextView) findViewById(R.id.tv_register);
		accountInput = (EditText) findViewById(R.id.et_login_account);
		passwordInput = (EditText) findViewById(R.id.et_login_pwd);

		// fromActivity stays null when the intent has no extras, and returnAfterLogin treats that
		// as a plain finish.
		if (getIntent().getExtras() != null) {
			Intent intent = getIntent();
			fromActivity = intent.getStringExtra("fromActivity");
		}

		String cacheUserName = UserCacheUtil.getCacheUserName(this);
		String cachePassword = UserCacheUtil.getCachePassword(this);

		// The fields are prefilled from the credentials cached after the last successful login.
		accountInput.setText(cacheUserName);
		passwordInput.setText(cachePassword);

		registerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 判断密码是否为空或长度不足6位
	 * 
	 * @param password
	 */
	private boolean isPasswordTooShort(String password) {
		// Checked on the trimmed text: "12345" is rejected and "123456" passes.
		return TextUtils.isEmpty(password) || password.length() < 6;
	}

	/**
	 * 用户点击登录按钮
	 * 
	 * @param view
	 */
	public void loginClicked(View view) {
		String username = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			accountInput.setError(getString(R.string.user_not_null_text));
		} else if (isPasswordTooShort(password)) {
			passwordInput.setError(getString(R.string.password_not_null_text));
		} else {
			// Indeterminate and not cancelable, so the dialog stays until a handler message
			// dismisses it.
			progressDialog = ProgressDialog.show(this,
					getString(R.string.loging), getString(R.string.loading),
					true, false);
			LoginRequest request = new LoginRequest();
			request.setPassword(password);
			request.setUsername(username);
			request.setDeviceToken(DeviceIDUtil.getUniqueDeviceID(this));

			// No user token is passed for login; the device ID travels in the request body
			// instead.
			new LoadNetData(UserAction.login, JsonUtil.toJsonObject(request),
					null, this).beginLoad();
		}

	}

	/**
	 * 返回键响应函数
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		// Back follows the same routing as a successful login.
		returnAfterLogin(fromActivity);
	}

	/**
	 * 用户成功登录系统之后，返回跳转之前的页面
	 * 
	 * @param fromActivity
	 */
	private void returnAfterLogin(String fromActivity) {
		if (!TextUtils.isEmpty(fromActivity)) {
			// Arriving from either of these two names leads to PersonalCenterActivity, marked as
			// coming from login; any other value, or none, just finishes.
			if (fromActivity.equals("RegisterActivity")
					|| fromActivity.equals("PersonCenterActivity")) {
				Intent intent = new Intent(this, PersonalCenterActivity.class);
				intent.putExtra("fromActivity", "LoginActivity");
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

}
