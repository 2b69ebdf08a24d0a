/*
 * Shows the outcome of a charge, as passed in by the caller, together with the account balance
 * fetched from the server. onCreate binds the title, status and button-text extras to the views
 * and then requests AccountAction.balance, and onEvent formats the returned amount into
 * balanceView. The button's text decides the next step: the success text goes back to
 * ActivityMain, and the charge-again text opens ChargeActivity.
 */
package com.sun.ssma;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.communication.action.AccountAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.UserCacheUtil;

/**
 * 充值成功或失败页面
 * 
 */
public class ChargeResultActivity extends MessageEventDispatchActivity {
	/** 充值结果标题 */
	private TextView resultTitleView;
	/** 充值结果图片 */
	private ImageView resultIcon;
	/** 充值结果按钮 */
	private Button actionButton;
	/** 账户余额 */
	private TextView balanceView;
	/** 充值结果标题 */
	private String pageTitle;
	/** 充值结果状态 */
	private String resultStatus;
	/** 结果按钮文本 */
	private String actionButtonText;
	/** 页面标题文本 */
	TextView headerTitleView;
	/** 标记 */
	private final int mode = 1;
	/** 账户余额 */
	private double balanceAmount = 0;

	/**
	 * bindViews runs before loadBalance so that balanceView exists when the balance reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_result);
		bindViews();
        loadBalance();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	/**
	 * 读取传入的结果数据并初始化控件
	 */
	private void bindViews() {
		// 获取intent对象
		pageTitle = getIntent().getExtras().getString("title");
		// Like title, status and btnText come from extras that must be present, since getExtras()
		// is used without a null check.
		resultStatus = getIntent().getExtras().getString("status");
		actionButtonText = getIntent().getExtras().getString("btnText");
		// 获取文本
		headerTitleView = (TextView) findViewById(R.id.tv_header_title);
		headerTitleView.setText(pageTitle);
		// 获取控件后赋值
		balanceView = (TextView) findViewById(R.id.tv_charge_balance);
		resultTitleView = (TextView) findViewById(R.id.tv_charge_result_title);
		resultIcon = (ImageView) findViewById(R.id.iv_charge_result_img);
		// Only a status of exactly success or fail restyles the views; any other or empty value
		// leaves the layout defaults, button text included.
		actionButton = (Button) findViewById(R.id.iv_charge_result_btn);
		// 给控件设置文本、背景色
		if (!TextUtils.isEmpty(resultStatus)
				&& resultStatus.equals("success")) {
			resultTitleView.setText(getString(R.string.text_tv_charge_result));
			resultIcon.setBackgroundResource(R.drawable.result_success);
			actionButton.setText(actionButtonText);
		} else if (!TextUtils.isEmpty(resultStatus)
				&& resultStatus.equals("fail")) {
			// Failure shows its own retry message in red rather than the passed title.
			resultTitleView.setTextColor(getResources().getColor(
					R.color.doc_red_color));
			resultTitleView.setText(getString(R.string.charge_again_and_repay_text));
			resultIcon.setBackgroundResource(R.drawable.result_fail);
			actionButton.setText(actionButtonText);
		}
	}

	@Override
	public void onEvent(PostEventAction event) {
		String responeData = (String) event.getEventData();
        // Only the balance action is handled; all other events are ignored.
        if (event.getAction() == AccountAction.balance) {
			if (resultIsSuccess(event)) {
				ResponseObj<Double> response;
				ResponseObjParse<Double> parseResponse = new ResponseObjParse<>();
				response = parseResponse.parseNetworkResponse(responeData,
						Double.class);
				balanceAmount = response.getResData();

				// The Double from resData is inserted into the account_balance_text format string.
				String balance = String.format(
						getString(R.string.account_balance_text), balanceAmount);
				balanceView.setText(balance);
			} else if (event.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				Toast.makeText(ChargeResultActivity.this,
						ChargeResultActivity.this.getString(R.string.return_data_empty_text),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Without a cached token LoginActivity opens, no balance is requested, and balanceView keeps
     * its layout text.
     */
    private void loadBalance(){
        String token = UserCacheUtil.getUserToken(this);
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            new LoadNetData(AccountAction.balance,
                    null, token, this)
                    .beginLoad();
        }
    }

    /**
     * Compares the button's current text with the two resource strings ChargeActivity passes in.
     * The success text finishes this screen and opens ActivityMain tagged as coming from here; the
     * charge-again text opens a new ChargeActivity without finishing this one; any other text does
     * nothing.
     */
    public void btnChargeResultClicked(View view) {
        Button btn = (Button) view.findViewById(R.id.iv_charge_result_btn);
        String strBtnText = btn.getText().toString();
        if (strBtnText.equals(getString(R.string.text_btn_charge_result))) {
            finish();
            Intent intent = new Intent(this, ActivityMain.class);
            intent.putExtra("fromActivity", "ChargeResultActivity");
            startActivity(intent);
        } else if (strBtnText.equals(getString(R.string.charge_again_text))) {
            startActivity(new Intent(this, ChargeActivity.class));
        }
    }

    public void headerBackIconClicked(View view) {
        finish();
    }
}
