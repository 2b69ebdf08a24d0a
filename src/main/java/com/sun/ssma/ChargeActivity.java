/*
 * Lets a logged-in user pick a top-up amount, pay it through one of two channels and see the
 * outcome. onCreate requests the amount list under AccountAction.chargeConfig, and a click on a
 * list entry stores selectedAmount. A channel button checks that amount and posts an initCharge
 * request. When the order comes back in onEvent, payChannelIndex decides whether startAliPay runs
 * the AliPay call on a worker thread or verifyUnionPayOrder hands the order to OrderHandle, whose
 * result is handled in onActivityResult. Both paths end in submitBackCharge, whose backCharge
 * reply sets chargeSucceeded and leads showChargeResult to open ReservationActivity or
 * ChargeResultActivity.
 */
package com.sun.ssma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.google.gson.JsonObject;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.load.ResCodeEnum;
import com.peldevia.android.base.model.request.message.BackChargeRequest;
import com.peldevia.android.base.model.request.message.PayRequest;
import com.peldevia.android.base.model.response.message.BooleanResultResponse;
import com.peldevia.android.base.model.response.message.ChargeMoneyResponse;
import com.peldevia.android.communication.action.AccountAction;
import com.peldevia.android.communication.response.parse.ResponseListObj;
import com.peldevia.android.communication.response.parse.ResponseListObjParse;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.extension.pay.unionpay.OrderHandle;
import com.peldevia.android.extension.pay.unionpay.Star_Upomp_Pay;
import com.peldevia.android.extension.pay.unionpay.Upomp_Pay_Info;
import com.peldevia.android.ui.adapter.ChargeMoneyListAdapter;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 充值页面
 */
public class ChargeActivity extends MessageEventDispatchActivity implements
		OnChildClickListener, OnGroupClickListener {

	/**
	 * Set in onActivityResult for request code 4: the returned amount followed by the yuan unit
	 * string.
	 */
	private TextView amountView;// 充值金额
	/** 充值渠道 */
	public enum PayChannel {
		/** 支付宝 */
		aliCharge,
		/** 银联 */
		unionPayCharge;
	}

	/** 支付渠道选择下标 */
	private int payChannelIndex;
	/** 支付宝订单 */
	private String aliOrderInfo;
	/** 银联订单 */
	private JsonObject unionPayOrder;
	/** 充值金额选择方式 */
	private RadioGroup payTypeRadioGroup;
	/** 选中的充值金额选择 */
	private ImageView checkIcon;
	/** 充值金额列表 */
	private ExpandableListView moneyListView;
	/** 充值金额列表model */
	private List<ChargeMoneyResponse> chargeMoneyList;
	/** 充值金额列表 */
	private ChargeMoneyListAdapter chargeMoneyAdapter;
	/** 充值选中金额 */
	private Double selectedAmount;
	/** 支付等待框 */
	private ProgressDialog progressDialog;
	/** 判断充值是否成功 */
	private Boolean chargeSucceeded = false;
	/** 支付宝支付结果 */
	private static final int MSG_ALI_PAY_RESULT = 2;
	/** 订单初始化成功后支付请求 */
	private static final int MSG_ALI_ORDER_READY = 1;
	/** 显示充值结果页面 */
	private static final int MSG_SHOW_CHARGE_RESULT = 3;
	/** 验证银联订单 */
	private static final int MSG_VERIFY_UNIONPAY = 4;
	/** 银联订单初始化成功后验证订单 */
	private static final int MSG_UNIONPAY_ORDER_READY = 5;
	/** 页面标题文本 */
	TextView headerTitleView;
	/**
	 * Holds the stream most recently opened by openAsset; each call replaces it.
	 */
	InputStream assetStream;
	/** 异步加载 */
	private LoadNetData netLoader;
	/** 跳转标识 */
	private String fromActivity;
	/** 订单支付金额 */
	private Double payAmount;
	/** 用户余额 */
	private Double balance;
	/** 预约信息 */
	private String reservationData, hospitalId, hospitalName, doctorName,
			medicalCardNo;

	/** 异步消息处理者 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// The handler is a field of the activity, so messages posted from the worker thread in
		// startAliPay are handled here on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			// Every case except MSG_ALI_PAY_RESULT and default dismisses progressDialog;
			// MSG_ALI_PAY_RESULT opens a new one instead, before the order number is sent back.
			switch (msg.what) {

			// Same steps as the AliPay branch of onEvent: pay only when an order string is stored,
			// and dismiss the dialog either way.
			case MSG_ALI_ORDER_READY:
				if (!TextUtils.isEmpty(aliOrderInfo)) {
					startAliPay(aliOrderInfo);
				}
				progressDialog.dismiss();
				break;

			case MSG_ALI_PAY_RESULT:
				// The raw string returned by AliPay.pay in startAliPay.
				String resultStatus = (String) msg.obj;
				// 判断支付结果
				PayResultParser resultParser = new PayResultParser(
						ChargeActivity.this, resultStatus);
				// Only status code "9000" goes on to server confirmation; any other status, or
				// none, ends here with no dialog or message.
				if (resultParser.getResultStatusCode() != null
						&& resultParser.getResultStatusCode().equals("9000")) {
					// 返回的参数
					JsonObject resultJson = resultParser
							.parseResultToJson("&");
					// The order number sent back is the body field with every double quote
					// removed, e.g. a body of "A1" in quotes becomes A1.
					String outOrderNo = resultJson.get("body").getAsString()
							.replaceAll("\\\"", "");
					// Non-cancelable dialog covering the backCharge request; showChargeResult or
					// showLoadFailure dismisses it when the reply is handled.
					progressDialog = ProgressDialog
							.show(ChargeActivity.this,
									null,
									ChargeActivity.this
											.getString(R.string.charge_dialog_text),
									false, false);
					// 异步处理支付结果
					submitBackCharge(outOrderNo);
				}
				break;
			// Routes exactly as showChargeResult does, from chargeSucceeded and fromActivity.
			case MSG_SHOW_CHARGE_RESULT:// 显示充值结果
				progressDialog.dismiss();
				Intent intent = new Intent(ChargeActivity.this,
						ChargeResultActivity.class);
				if (chargeSucceeded == true) {
					if ("confirm_order_info".equals(fromActivity)) {
						Intent reservationIntent = new Intent(ChargeActivity.this,
								ReservationActivity.class);
						reservationIntent.putExtra("reservationData", reservationData);
						reservationIntent.putExtra("hospitalId", hospitalId);
						reservationIntent.putExtra("hospitalName", hospitalName);
						reservationIntent.putExtra("doctorName", doctorName);
						reservationIntent.putExtra("medicalCardNo", medicalCardNo);
						reservationIntent.putExtra("Doctor", getIntent().getSerializableExtra("Doctor"));
						ChargeActivity.this.startActivity(reservationIntent);
					} else {
						intent.putExtra("title",
								getString(R.string.text_tv_charge_result));
						intent.putExtra("status", "success");
						intent.putExtra("btnText",
								getString(R.string.text_btn_charge_result));
						ChargeActivity.this.startActivity(intent);
					}
				} else {
					intent.putExtra("title",
							getString(R.string.charge_failed_text));
					intent.putExtra("status", "fail");
					intent.putExtra("btnText",
							getString(R.string.charge_again_text));
					ChargeActivity.this.startActivity(intent);
				}
				break;
			// UnionPay counterpart of MSG_ALI_ORDER_READY: verify the stored order if there is
			// one, then dismiss the dialog.
			case MSG_UNIONPAY_ORDER_READY:
				if (unionPayOrder != null) {
					verifyUnionPayOrder(unionPayOrder);
				}
				progressDialog.dismiss();
				break;
			// Shows the same empty-data toast as showLoadFailure after dismissing the dialog.
			case 1001:
				// 数据返回为空
				progressDialog.dismiss();
				Toast.makeText(ChargeActivity.this,
						ChargeActivity.this.getString(R.string.return_data_empty_text), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * initViews must run first so that moneyListView exists when the chargeConfig reply sets its
	 * adapter; this request sends the cached token without checking it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		initViews();
		String token = UserCacheUtil.getUserToken(ChargeActivity.this);
		netLoader = new LoadNetData(AccountAction.chargeConfig, null, token,
				ChargeActivity.this);
		netLoader.beginLoad();
	}

	@Override
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	/**
	 * Branches on event.getAction(): chargeConfig fills the amount list, initCharge starts the
	 * chosen payment and backCharge records the outcome. A reply that is neither successful nor of
	 * failure type is ignored, so any open progress dialog stays up.
	 */
	@Override
	public void onEvent(final PostEventAction event) {
		// For every action the event data is taken as the raw response string.
		String resonseData = (String) event.getEventData();
		if (event.getAction() == AccountAction.chargeConfig) {// 获取充值金额列表
			if (resultIsSuccess(event)) {
				ResponseListObj<ChargeMoneyResponse> chargeMoneyResponse;
				ResponseListObjParse<ChargeMoneyResponse> parseChargeMoneyResponse = new ResponseListObjParse<>();
				chargeMoneyResponse = parseChargeMoneyResponse
						.parseNetworkResponse(resonseData,
								ChargeMoneyResponse.class);
				// This list backs the adapter; onChildClick and onGroupClick read entries back
				// through the adapter.
				chargeMoneyList = chargeMoneyResponse.getResData();
				// 充值金额列表
				chargeMoneyAdapter = new ChargeMoneyListAdapter(
						ChargeActivity.this, chargeMoneyList);
				moneyListView.setAdapter(chargeMoneyAdapter);
			} else if (event.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				showLoadFailure();
			}

		} else if (event.getAction() == AccountAction.initCharge) {// 返回充值订单，然后支付
            // 数据返回并解析数据成功
			// 返回的充值金额操作
			if (resultIsSuccess(event)) {
				// payChannelIndex was set by the button handler that sent this request, so the
				// reply goes to the channel the user chose; the field's default 0 is the ordinal
				// of aliCharge.
				PayChannel channel = PayChannel.values()[payChannelIndex];
				if (channel == PayChannel.aliCharge) {// 支付宝
					JsonObject resData = JsonUtil.toJsonObject(resonseData);
					// Only resCode "1000" stores a new order string; with any other code
					// aliOrderInfo keeps whatever it held before.
					if (resData.get("resCode").getAsString()
							.equals("1000")) {
						aliOrderInfo = resData.get("resData").getAsString();
					}
					if (!TextUtils.isEmpty(aliOrderInfo)) {
						startAliPay(aliOrderInfo);
					}
					// The dialog closes as soon as the payment thread starts, not when payment
					// finishes.
					progressDialog.dismiss();
				} else if (channel == PayChannel.unionPayCharge) {// 银联
					ResponseObj<JsonObject> unionPayResponse;
					ResponseObjParse<JsonObject> parseUnionPayResponse = new ResponseObjParse<>();
					unionPayResponse = parseUnionPayResponse
							.parseNetworkResponse(resonseData, JsonObject.class);
					// The UnionPay order comes back as a JSON object and goes unchanged to
					// OrderHandle.
					unionPayOrder = unionPayResponse.getResData();
					if (unionPayOrder != null) {
						verifyUnionPayOrder(unionPayOrder);
					}
					progressDialog.dismiss();
				}
			} else if (event.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				showLoadFailure();

			}

		} else if (event.getAction() == AccountAction.backCharge) {// 回传数据，充值结果
			if (resultIsSuccess(event)) {
				ResponseObj<BooleanResultResponse> result;
				ResponseObjParse<BooleanResultResponse> parseResponse = new ResponseObjParse<>();
				result = parseResponse.parseNetworkResponse(resonseData,
						BooleanResultResponse.class);
				// 未入账时显示失败结果
				chargeSucceeded = result.getResCode().equals(ResCodeEnum.SUCCESS.toString());
				// chargeSucceeded depends only on resCode matching ResCodeEnum.SUCCESS as text;
				// the parsed BooleanResultResponse data is not read.
				showChargeResult();

			} else if (event.getEventType() == PostEventTypeEnum.failure
					.ordinal()) {
				showLoadFailure();

			}
		}
	}

	/**
	 * 数据返回为空
	 */
	private void showLoadFailure() {
		if (progressDialog != null) {// 首次加载金额列表时还没有等待框
			progressDialog.dismiss();
		}
		Toast.makeText(ChargeActivity.this, getString(R.string.return_data_empty_text),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化界面内容，设置监听事件等
	 */
	private void initViews() {
		moneyListView = (ExpandableListView) findViewById(R.id.elv_charge_money);
		// With a null group indicator the default expand arrow beside each group is not drawn.
		moneyListView.setGroupIndicator(null);
		moneyListView.setOnChildClickListener(this);
		moneyListView.setOnGroupClickListener(this);
		moneyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The footer layout is inflated without a parent and added below the amount groups.
		View footView = LayoutInflater.from(this).inflate(
				R.layout.charge_foot, null);
		moneyListView.addFooterView(footView);
		headerTitleView = (TextView) findViewById(R.id.tv_header_title);
		headerTitleView
				.setText(ChargeActivity.this.getResources().getString(R.string.charge_title));
		// Extras switch the screen into order-confirmation mode: the charge plus the balance must
		// cover payAmount, and success continues to ReservationActivity.
		if (getIntent().getExtras() != null) {
			fromActivity = getIntent().getStringExtra("fromActivity");
			// Any extras bundle must contain fromActivity, because equals is called on it
			// directly.
			if (fromActivity.equals("confirm_order_info")) {
				// payAmount and balance arrive as strings and are parsed to Double; both are
				// needed in this mode because the channel buttons add and compare them.
				payAmount = Double.parseDouble(getIntent().getStringExtra(
						"payAmount"));
				balance = Double.parseDouble(getIntent()
						.getStringExtra("balance"));
                reservationData = getIntent().getStringExtra("reservationData");
                hospitalId = getIntent().getStringExtra("hospitalId");
                hospitalName = getIntent().getStringExtra("hospitalName");
                doctorName = getIntent().getStringExtra("doctorName");
                medicalCardNo = getIntent().getStringExtra("medicalCardNo");
			}
		}
	}

	/**
	 * 支付宝钱包支付
	 * 
	 * @param view
	 */
	public void rlAlipayChargeClicked(View view) {
		MobclickAgent.onEvent(ChargeActivity.this,"zfbzf");
		// A null, zero or negative amount asks the user to choose one; NaN is caught too, since
		// !(x > 0) is true for it.
		if (selectedAmount == null || !(selectedAmount > 0)) {
			Toast.makeText(ChargeActivity.this,
					ChargeActivity.this.getString(R.string.choice_order_total_text), Toast.LENGTH_SHORT)
					.show();
		} else if (fromActivity != null
				&& fromActivity.equals("confirm_order_info")) {
			// Example: selectedAmount 50 plus balance 30 is less than payAmount 100, so an
			// insufficient-amount toast is shown; 70 plus 30 would go ahead.
			if (selectedAmount + balance < payAmount) {
				Toast.makeText(ChargeActivity.this,
						ChargeActivity.this.getString(R.string.pay_amount_insufficient_text),
						Toast.LENGTH_LONG).show();
			} else {
				// Indeterminate, non-cancelable dialog that the initCharge branch of onEvent or
				// showLoadFailure closes.
				progressDialog = ProgressDialog.show(this, null,
						getString(R.string.charge_dialog_text), true, false);
				// 初始化支付渠道
				String token = UserCacheUtil.getUserToken(this);
				if (!TextUtils.isEmpty(token)) {
					// Must be set before the request goes out, because onEvent reads it to pick
					// the channel for the reply.
					payChannelIndex = PayChannel.aliCharge.ordinal();
					PayRequest data = new PayRequest();
					data.setAmount(selectedAmount);
					// This channel sends payWay 9; the UnionPay button sends 10.
					data.setPayWay(9);
					data.setRemark(getString(R.string.charge_remark_text));
					new LoadNetData(AccountAction.initCharge,
							JsonUtil.toJsonObject(data), token, this).beginLoad();
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
		} else {
			// Outside order confirmation the amount is charged without being compared with any
			// balance.
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.charge_dialog_text), true, false);
			// 初始化支付渠道
			String token = UserCacheUtil.getUserToken(this);
			if (!TextUtils.isEmpty(token)) {
				payChannelIndex = PayChannel.aliCharge.ordinal();
				PayRequest data = new PayRequest();
				data.setAmount(selectedAmount);
				data.setPayWay(9);
				data.setRemark(getString(R.string.charge_remark_text));
				new LoadNetData(AccountAction.initCharge,
						JsonUtil.toJsonObject(data), token, this).beginLoad();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

		}

	}

	/**
	 * 银联手机支付
	 * 
	 * @param view
	 */
	public void rlUnionpayChargeClicked(View view) {
		// Same checks and request as rlAlipayChargeClicked; only payWay and payChannelIndex
		// differ.
		MobclickAgent.onEvent(ChargeActivity.this,"sjzf");
		if (selectedAmount == null || !(selectedAmount > 0)) {
			Toast.makeText(ChargeActivity.this,
					ChargeActivity.this.getString(R.string.choice_order_total_text), Toast.LENGTH_SHORT)
					.show();
		} else if (fromActivity != null
				&& fromActivity.equals("confirm_order_info")) {
			if (selectedAmount + balance < payAmount) {
				Toast.makeText(ChargeActivity.this,
						ChargeActivity.this.getString(R.string.pay_amount_insufficient_text),
						Toast.LENGTH_LONG).show();
			} else {
				progressDialog = ProgressDialog.show(this, null,
						getString(R.string.charge_dialog_text), true, false);
				String token = UserCacheUtil.getUserToken(this);
				if (!TextUtils.isEmpty(token)) {
					// 初始化支付渠道
					PayRequest data = new PayRequest();
					data.setAmount(selectedAmount);
					data.setPayWay(10);
					data.setRemark(getString(R.string.charge_remark_text));
					payChannelIndex = PayChannel.unionPayCharge.ordinal();
					new LoadNetData(AccountAction.initCharge,
							JsonUtil.toJsonObject(data), token, this).beginLoad();
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}

			}
		} else {
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.charge_dialog_text), true, false);
			String token = UserCacheUtil.getUserToken(this);
			if (!TextUtils.isEmpty(token)) {
				// 初始化支付渠道
				PayRequest data = new PayRequest();
				data.setAmount(selectedAmount);
				data.setPayWay(10);
				data.setRemark(getString(R.string.charge_remark_text));
				payChannelIndex = PayChannel.unionPayCharge.ordinal();
				new LoadNetData(AccountAction.initCharge,
						JsonUtil.toJsonObject(data), token, this).beginLoad();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

		}

	}

	/**
	 * 返回按钮点击
	 * 
	 * @param view
	 */
	public void headerBackIconClicked(View view) {
		// Only the order-confirmation caller gets RESULT_OK with an empty intent; other callers
		// get the default result, RESULT_CANCELED.
		if (fromActivity != null && fromActivity.equals("confirm_order_info")) {
			ChargeActivity.this.setResult(Activity.RESULT_OK, new Intent());
		}
		ChargeActivity.this.finish();
	}

	/**
	 * 启动支付宝支付
	 */
	private void startAliPay(final String orderInfo) {
		// AliPay.pay runs on a new thread, and its returned string is posted to messageHandler as
		// MSG_ALI_PAY_RESULT so that it is handled on the UI thread.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				AliPay alipay = new AliPay(ChargeActivity.this,
						messageHandler);
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = MSG_ALI_PAY_RESULT;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			}
		};

		payThread.start();
	}

	/**
	 * 验证银联订单信息
	 * */
	private void verifyUnionPayOrder(JsonObject order) {
		// The UnionPay result is handled in onActivityResult under Star_Upomp_Pay.REQUEST_CODE.
		OrderHandle orderHandle = new OrderHandle(this);
		orderHandle.verifyOrder(order);
	}

	/**
	 * 打开assets中的文件，失败时抛出FileNotFoundException
	 */
	public InputStream openAsset(String fileName) throws FileNotFoundException {
		// Any failure while opening, not only a missing file, is rethrown as FileNotFoundException
		// carrying just the file name, and the original cause is dropped.
		try {
			assetStream = getResources().getAssets().open(fileName);
		} catch (Exception e) {
			throw new FileNotFoundException(fileName);
		}
		// The same stream is also kept in assetStream; closing it is left to the caller.
		return assetStream;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 returns a manually entered amount in the amountStr extra; the radio
		// choice is cleared and the text becomes selectedAmount, and Double.valueOf throws on
		// non-numeric text.
		if (4 == requestCode) {// 手动充值
			if (Activity.RESULT_OK == resultCode) {
				payTypeRadioGroup.clearCheck();
				String amountStr = data.getStringExtra("amountStr");
				amountView.setText(amountStr + this.getString(R.string.unit_yuan));
				selectedAmount = Double.valueOf(amountStr);
				checkIcon.setVisibility(View.VISIBLE);
			}
		}
		// Only result code 2001 with non-null data is parsed as a UnionPay outcome.
		if (requestCode == Star_Upomp_Pay.REQUEST_CODE
				&& resultCode == 2001
				&& data != null) {
			String respCode = null;
			// The outcome is an XML document in the xml byte-array extra, read as UTF-8.
			byte[] bytes = data.getExtras().getByteArray("xml");
			try {
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
				int evtType = xmlParser.getEventType();
				// Walks every pull event: respCode is kept, while respDesc is consumed with
				// nextText and thrown away.
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {

					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						if (tag.equalsIgnoreCase("respCode")) {
							respCode = xmlParser.nextText();
						} else if (tag.equalsIgnoreCase("respDesc")) {
							xmlParser.nextText();
						}
						break;

					case XmlPullParser.END_TAG:
						break;
					}
					evtType = xmlParser.next();
				}
				// Only respCode "0000" goes on to server confirmation, using the static
				// merchantOrderId of Upomp_Pay_Info as the order number.
				if (respCode != null && "0000".equals(respCode)) {
					progressDialog = ProgressDialog.show(this, null,
							getString(R.string.charge_dialog_text), false, false);
					String token = UserCacheUtil.getUserToken(this);
					if (!TextUtils.isEmpty(token)) {
						// 处理充值渠道信息
						submitBackCharge(Upomp_Pay_Info.merchantOrderId);
					} else {
						startActivity(new Intent(this, LoginActivity.class));
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 回传支付结果数据
	 */
	private void submitBackCharge(String outOrderNo) {
		// The backCharge reply reaches onEvent, which sets chargeSucceeded and calls
		// showChargeResult; with no token LoginActivity is opened instead.
		String token = UserCacheUtil.getUserToken(this);
		if (!TextUtils.isEmpty(token)) {
			BackChargeRequest data = new BackChargeRequest();
			data.setOutOrderNo(outOrderNo);
			new LoadNetData(AccountAction.backCharge,
					JsonUtil.toJsonObject(data), token, this).beginLoad();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 显示充值结果
	 */
	private void showChargeResult() {
		// 取消等待框
		progressDialog.dismiss();
		// progressDialog is always set here, because both callers of submitBackCharge show a
		// dialog before the request.
		Intent intent = new Intent(ChargeActivity.this,
				ChargeResultActivity.class);
		if (chargeSucceeded == true) {
			// A successful charge from order confirmation skips the result page and opens
			// ReservationActivity with the booking extras saved in initViews plus the incoming
			// Doctor extra.
			if ("confirm_order_info".equals(fromActivity)) {
				Intent reservationIntent = new Intent(ChargeActivity.this,
						ReservationActivity.class);
				reservationIntent.putExtra("reservationData", reservationData);
				reservationIntent.putExtra("hospitalId", hospitalId);
				reservationIntent.putExtra("hospitalName", hospitalName);
				reservationIntent.putExtra("doctorName", doctorName);
				reservationIntent.putExtra("medicalCardNo", medicalCardNo);
				reservationIntent.putExtra("Doctor", getIntent().getSerializableExtra("Doctor"));
				ChargeActivity.this.startActivity(reservationIntent);
			} else {
				intent.putExtra("title",
						getString(R.string.text_tv_charge_result));
				// ChargeResultActivity reads status and btnText; its button compares that text
				// with text_btn_charge_result to return to ActivityMain.
				intent.putExtra("status", "success");
				intent.putExtra("btnText",
						getString(R.string.text_btn_charge_result));
				ChargeActivity.this.startActivity(intent);
			}
		} else {
			// Failure always opens ChargeResultActivity with the charge-again button text, which
			// that screen matches in order to reopen ChargeActivity.
			intent.putExtra("title", getString(R.string.charge_failed_text));
			intent.putExtra("status", "fail");
			intent.putExtra("btnText", getString(R.string.charge_again_text));
			ChargeActivity.this.startActivity(intent);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ChargeMoneyResponse chargeMoney = (ChargeMoneyResponse) chargeMoneyAdapter
				.getChild(groupPosition, childPosition);
		// Only an all-digit money string becomes the selection: "100" gives 100.0, while "10.5" or
		// a label is ignored.
		if (TextUtils.isDigitsOnly(chargeMoney.getMoney())) {
			selectedAmount = Double.parseDouble(chargeMoney.getMoney());
			// A packed position lets the adapter mark a single child across all groups.
			chargeMoneyAdapter.setSelectedPosition(ExpandableListView
					.getPackedPositionForChild(groupPosition, childPosition));
			chargeMoneyAdapter.notifyDataSetChanged();
		}
		// Returning false leaves the list's default click handling in place.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ChargeMoneyResponse chargeMoney = (ChargeMoneyResponse) chargeMoneyAdapter
				.getGroup(groupPosition);
		// 分组没有子项时直接选中该分组金额
		if (chargeMoneyAdapter.getChildrenCount(groupPosition) == 0
				&& TextUtils.isDigitsOnly(chargeMoney.getMoney())) {
			selectedAmount = Double.parseDouble(chargeMoney.getMoney());
			// A childless group stores its raw group index, whereas a child stores a packed
			// position.
			chargeMoneyAdapter.setSelectedPosition(groupPosition);
		}
		return false;
	}
}
