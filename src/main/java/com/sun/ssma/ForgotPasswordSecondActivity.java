/*
 * Second step of password recovery: it sets the title and binds the captcha, new-password and
 * confirm-password inputs, and the back icon finishes the screen.
 */
package com.sun.ssma;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.BaseActivity;

/**
 * 忘记密码第二步，输入验证码和新密码
 * 
 */
public class ForgotPasswordSecondActivity extends BaseActivity {

	private TextView titleView;
	private EditText captchaInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password_second);
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {

		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(getResources().getString(R.string.forgot_password_title));

		// These IDs must exist in activity_forgot_password_second, or findViewById returns null
		// for them.
		captchaInput = (EditText) findViewById(R.id.et_forgot_pwd_captcha);
		newPasswordInput = (EditText) findViewById(R.id.et_forgot_pwd_inputPwd);
		confirmPasswordInput = (EditText) findViewById(R.id.et_forgot_pwd_reInputPwd);
	}

	/**
	 * 忘记密码界面按钮响应函数
	 * 
	 * @param view
	 */
	public void btnForgotPwdClicked(View view) {

	}

	/**
	 * 返回键响应函数
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		finish();
	}

}
