/*
 * First step of password recovery: it sets the title, reads a mobile number when the get-code
 * button is pressed, and finishes the screen from the back icon.
 */
package com.sun.ssma;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.BaseActivity;

/**
 * 忘记密码第一步，提交手机号
 * 
 */
public class ForgotPasswordFirstActivity extends BaseActivity {

	private TextView titleView;
	private Button getCodeButton;
	private EditText mobileInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password_first);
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
		// The title comes from the forgot_password_title string resource, which is shared with the
		// second step.
		titleView.setText(getResources().getString(R.string.forgot_password_title));

		getCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
		mobileInput = (EditText) findViewById(R.id.et_forgot_pwd_mobile_num);
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed, so text made only of spaces counts as empty and gets the
				// field error; nothing else happens in that case.
				String mobile = mobileInput.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					mobileInput.setError(getString(R.string.username_error_text));
				} else {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
						}
					});
					thread.start();
				}
			}
		});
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
