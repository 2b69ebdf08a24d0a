/*
 * Runs registration in two network steps. First a verification code is requested for a validated
 * mobile number; then the number, password, code and device ID are submitted together. Both
 * requests use one LoadNetData loader and come back through onEvent, where the isSendingCode flag
 * set by the latest request picks the handler. A successful code request starts a 60-second
 * countdown that disables the get-code text. The register result, or a failed code request,
 * appears in a dialog whose OK button opens the login page only on success.
 */
package com.sun.ssma;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.User;
import com.peldevia.android.base.model.request.message.RegisterRequest;
import com.peldevia.android.communication.action.SMSAction;
import com.peldevia.android.communication.action.UserAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.view.CustomDialog;
import com.peldevia.android.utils.DeviceIDUtil;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.MobileUtil;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends MessageEventDispatchActivity {
	private TextView headerTitle;// 标题
	private Context context;// 上下文
	private EditText mobileInput;// 手机号输入框
	private EditText verificationCodeInput;// 验证码输入框
	private EditText passwordInput;// 密码输入框
	private EditText confirmPasswordInput;// 确认密码输入框
	private TextView getVerificationCodeText;// 获取验证码
	private TextView wrongCodeText;// 验证码错误信息
	private LoadNetData loader;// 异步加载
	/**
	 * Created on the first successful code request and reused after that; onDestroy cancels it so
	 * that ticks stop updating the views of a closed page.
	 */
	private VerificationCountDown countDownTimer;// 计时器
	/**
	 * Set by each request just before it is sent and read in onEvent, so the most recent request
	 * decides which handler parses the next reply.
	 */
	private boolean isSendingCode;// true:正在发送验证码，false:提交注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		initViews();
	}

	@Override
	public void onStart() {
        super.onStart();
        RetChatAgent.track(this);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {// 离开页面时停止倒计时
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/*
	 * 初始化
	 */
	private void initViews() {
		// 设置标题
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(R.string.register_title));

		mobileInput = (EditText) findViewById(R.id.et_reg_mobile);
		verificationCodeInput = (EditText) findViewById(R.id.et_reg_verification_code);
		getVerificationCodeText = (TextView) findViewById(R.id.tv_reg_get_verification_code);
		wrongCodeText = (TextView) findViewById(R.id.tv_wrong_code_point);
		passwordInput = (EditText) findViewById(R.id.et_inputPwd);
		confirmPasswordInput = (EditText) findViewById(R.id.et_reInputPwd);
		// 验证码输入框获取焦点，隐藏验证码无效提示
		verificationCodeInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus && wrongCodeText.getVisibility() == View.VISIBLE) {
							wrongCodeText.setVisibility(View.GONE);
						}
					}
				});
	}// /initViews()

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void getVerificationCodeClicked(View view) {
		// 发送验证码
		if (TextUtils.isEmpty(mobileInput.getText())) { // 手机号为空
			mobileInput.setError(getString(R.string.errormsg_phonenum));
		} else if (!MobileUtil.isMobile(mobileInput.getText()
				.toString().trim())) { // 手机号码不合法
			mobileInput
					.setError(getString(R.string.errormsg_phonenum_invalid));
		} else {// 发送验证码
			// Only a number that passed both the empty check and MobileUtil.isMobile is sent, with
			// spaces at either end trimmed off.
			requestVerificationCode(mobileInput.getText().toString().trim());
		}
	} // /getVerificationCodeClicked(View view)

	/**
	 * 注册按钮点击事件
	 * 
	 * @param view
	 */
	public void btnRegClicked(View view) {
		String pwd = passwordInput.getText().toString().trim();
		String configPwd = confirmPasswordInput.getText().toString().trim();
		// The trimmed length is checked, so "abc12" (5 characters) is rejected and spaces at the
		// ends do not count toward the six. If the passwords are valid but the code field is
		// empty, the click does nothing and shows no error.
		if (pwd.length() < 6) {//密码少于6位
			passwordInput.setError(getString(R.string.errormsg_password_numcount));
		} else if (!pwd.equals(configPwd)) {// 两次密码不一致
			confirmPasswordInput.setError(getString(R.string.errormsg_password_inconsistent));
		} else if (!TextUtils.isEmpty(verificationCodeInput.getText())) {//提交注册
			submitRegistration();
		} 
	} // /btnRegClicked(View view)

	/**
	 * 头部返回图标点击事件
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		finish();
	} // /headerBackIconClicked(View view)

	/**
	 * 显示注册结果对话框
	 * 
	 * @param title
	 *            显示文字
	 */
	private void showResultDialog(final String title) {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog,
				getWindowManager());
		dialog.setContentView(R.layout.regester_result_dialog);
		Button confirmButton = (Button) dialog
				.findViewById(R.id.reg_dialog_button_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog has no result code, so it compares its title with the success string.
				// Only on a match does OK open the login page, marked as coming from registration.
				if (title.equals(getString(R.string.register_success))) {
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					intent.putExtra("fromActivity", "RegisterActivity");
					startActivity(intent);
				}
			}
		});
		TextView resultText = (TextView) dialog
				.findViewById(R.id.reg_dialog_title);
		resultText.setText(title);
		// A touch outside the dialog does not close it, so the OK handler runs for a success.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	} // /showResultDialog(String title)

	/**
	 * 请求验证码
	 */
	private void requestVerificationCode(String mobile) {
		isSendingCode = true;// 正在发送验证码
		// 拼装用于传输数据
		StringBuilder builder = new StringBuilder();
		// The body is built as the JSON text {"mobile":"<number>"} and parsed into an object. No
		// token is sent.
		builder.append("{\"mobile\":\"").append(mobile).append("\"}");
		loader = new LoadNetData(SMSAction.sendCode, JsonUtil
				.toJsonObject(builder.toString()), null,
				RegisterActivity.this);
		loader.beginLoad();
	} // /requestVerificationCode(String mobile)

	/**
	 * 提交注册
	 */
	private void submitRegistration() {
		// Cleared before sending so that onEvent routes the reply to handleRegisterResponse.
		isSendingCode = false;// 注册
		String pwd = passwordInput.getText().toString().trim();
		String code = verificationCodeInput.getText().toString().trim();
		String mobile = mobileInput.getText().toString().trim();
		User u = new User();
		// The mobile number serves as both username and mobile.
		u.setUsername(mobile);
		u.setMobile(mobile);
		u.setPassword(pwd);// 密码
		RegisterRequest registerRequestObj = new RegisterRequest();
		registerRequestObj.setCode(code);
		registerRequestObj.setUser(u);
		registerRequestObj.setDeviceToken(DeviceIDUtil
				.getUniqueDeviceID(RegisterActivity.this));
		loader = new LoadNetData(UserAction.register, JsonUtil
				.toJsonObject(registerRequestObj), null,
				RegisterActivity.this);
		loader.beginLoad(); // 执行异步加载
	} // /submitRegistration()

	@Override
	public void onEvent(PostEventAction event) {
		String responseData = (String) event.getEventData();
		if (event.getAction() == SMSAction.sendCode
				|| event.getAction() == UserAction.register) {
			// Only successful replies with data are handled; failure events for either action show
			// nothing.
			if (event.getEventType() == PostEventTypeEnum.success.ordinal()
					&& responseData != null) {// 无错误
				if (isSendingCode) {
					handleSendCodeResponse(responseData);
				} else {
					handleRegisterResponse(responseData);
				}
			}
		}
	} // /onEvent(PostEventAction event)

	/**
	 * 处理用户发送验证码返回值
	 * 
	 * @param responseData
	 */
	private void handleSendCodeResponse(String responseData) {
		ResponseObj<Boolean> resObj = new ResponseObj<Boolean>();
		ResponseObjParse<Boolean> resPar = new ResponseObjParse<Boolean>();
		resObj = resPar.parseNetworkResponse(responseData, Boolean.class);
		Boolean result = resObj.getResData();
		if (Boolean.TRUE.equals(result)) {// 发送验证码成功
			if (isSendingCode) {
				// 启动重新获取验证码倒计时
				if (countDownTimer == null) {// 计时器未创建
					// 60 000 ms counted in 1 000 ms ticks; the timer is made once and restarted
					// for later requests.
					countDownTimer = new VerificationCountDown(60 * 1000, 1000);
				}
				countDownTimer.start();
				isSendingCode = false;
			}
		} else {// 发送验证码失败
			// A failed send reuses the register-result path, so the server's message appears as
			// the dialog title.
			handleRegisterResponse(responseData);
		}
	} // /handleSendCodeResponse(String responseData)

	/**
	 * 处理提交注册返回值
	 * 
	 * @param responseData
	 */
	private void handleRegisterResponse(String responseData) {
		ResponseObj<Object> resObj = new ResponseObj<Object>();
		ResponseObjParse<Object> resOPar = new ResponseObjParse<Object>();
		resObj = resOPar.parseNetworkResponse(responseData, Object.class);
		String result = "";
		// Result code "1000" shows the localized success text; any other code shows the server
		// message.
		if (resObj.getResCode().equals("1000")) {// 注册成功
			result = getString(R.string.register_success);
		} else {// 注册失败
			result = resObj.getResMsg();
		}
		showResultDialog(result);
	} // /handleRegisterResponse(String responseData)

	/**
	 * 验证码重新获取计时器
	 */
	class VerificationCountDown extends CountDownTimer {
		/**
		 * 构造函数
		 * 
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public VerificationCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the text is enabled again, turned back to red and given its
			// original label.
			getVerificationCodeText.setEnabled(true);
			getVerificationCodeText
					.setTextColor(getResources().getColor(R.color.doc_red_color));
			getVerificationCodeText
					.setText(getString(R.string.btn_text_get_verification_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the text disabled so no new code can be requested. The seconds come
			// from integer division: 42 300 ms left shows 42 in front of the reacquire text.
			getVerificationCodeText.setEnabled(false);
			getVerificationCodeText.setTextColor(getResources().getColor(
					R.color.doc_green_color));
			getVerificationCodeText.setText((millisUntilFinished / 1000)
					+ getString(R.string.verification_code_reacquire));
		}
	} // /class VerificationCountDown extends CountDownTimer

}
