/*
 * Tests the top-up screen, paid by Alipay or UnionPay and reached from the personal center or from
 * a prepaid booking, and the result screen it leads to. The payment classes answer unpaid unless a
 * test calls setPaidForTest(true), and tearDown resets both flags so that a paid setting cannot
 * carry into the next test. Each test logs in the same user, drives the screens, then reads the
 * balance from the server to check what was credited; it starts at 100.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;


import com.alipay.android.app.sdk.AliPay;
import com.google.gson.JsonObject;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.OpcSource;
import com.peldevia.android.extension.pay.unionpay.Upomp_Pay_Info;
import com.peldevia.android.utils.JsonUtil;
import com.unionpay.upomp.PayPluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * J27 top-up (Alipay, UnionPay, inside a booking: J19e) and J28 result screen, against the backend
 * and billing stand-ins; the stand-ins answer paid only when a test sets them so.
 */
@RunWith(SsmaTestRunner.class)
public class TopUpTest {

	/**
	 * Set by setUp; aFailedAmountListAndARefusedCreditAreReported replaces it after restarting the
	 * backend.
	 */
	private String token;

	@Before
	public void setUp() {
		Ui.backend();
		token = Ui.logIn("13800000000", "123456");
	}

	@After
	public void tearDown() {
		// Both payment flags are reset after every test, whichever one it set.
		AliPay.setPaidForTest(false);
		PayPluginActivity.setPaidForTest(false);
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private double balance() {
		// Reads the balance from the response's resData, so the checks use the server's figure
		// rather than the screen's.
		return Ui.call("v1/account/balance", null, token).get("resData").getAsDouble();
	}

	private ChargeActivity openFromPersonalCenter() {
		// Opens the personal center, then the top-up row, and returns the charge screen that row
		// started.
		Activity center = Ui.start(PersonalCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
		Ui.click(center, s(R.string.charge_title));
		return (ChargeActivity) Ui.follow(center);
	}

	/** Runs the UnionPay plug-in stand-in and hands its answer back as the host does. */
	private void payByUnionPay(ChargeActivity charge) {
		// Clicking UnionPay starts the plug-in activity, and Ui.back hands its answer back to the
		// charge screen as a result.
		Ui.click(charge, s(R.string.lbl_pay_unionpay));
		Activity plugin = Ui.follow(charge);
		Ui.back(charge, plugin);
	}

	private Activity assertResultShows(ChargeActivity charge, double newBalance) {
		// The result screen must show the success title and the new balance formatted with
		// account_balance_text, and the server must hold that same balance.
		Activity result = Ui.follow(charge);
		assertEquals(s(R.string.text_tv_charge_result), Ui.text(result, R.id.tv_charge_result_title));
		String expected = String.format(s(R.string.account_balance_text), newBalance);
		Ui.waitUntil(() -> expected.equals(Ui.text(result, R.id.tv_charge_balance)));
		assertEquals(newBalance, balance(), 0.001);
		return result;
	}

	@Test
	public void aliPayUnpaidCreditsNothingPaidShowsResultAndGoesHome() throws Exception {
		ChargeActivity charge = openFromPersonalCenter();
		// After picking 50元, paying by Alipay shows a charging dialog; once it closes, the payment
		// runs on a thread belonging to ChargeActivity.
		Ui.tapRow(charge, "50元");
		Ui.click(charge, s(R.string.lbl_pay_alipay));
		Dialog charging = ShadowDialog.getLatestDialog();
		Ui.waitUntil(() -> !charging.isShowing());
		// The pay thread has started by now: once it ends, the screen handles its unpaid answer.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name, meaning ChargeActivity's nested or anonymous
			// classes, and joined so their answer is queued before the looper is idled.
			if (thread.getClass().getName().startsWith(ChargeActivity.class.getName() + "$")) {
				thread.join();
			}
		}
		// Idling the main looper delivers the unpaid answer, which shows no new dialog, starts no
		// screen and leaves the balance at 100.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(charging, ShadowDialog.getLatestDialog());
		assertNull(Ui.nextStarted(charge));
		assertEquals(100, balance(), 0.001);

		// Paid this time, the same 50 raises 100 to 150.
		AliPay.setPaidForTest(true);
		Ui.click(charge, s(R.string.lbl_pay_alipay));
		Activity result = assertResultShows(charge, 150);
		// The result screen's button leads home to ActivityMain.
		Ui.click(result, s(R.string.text_btn_charge_result));
		assertEquals(ActivityMain.class.getName(), Ui.nextStarted(result));
	}

	@Test
	public void unionPayUnpaidCreditsNothingPaidCreditsTheOrder() {
		ChargeActivity charge = openFromPersonalCenter();
		// 500元 is in the 大额充值 group, which is opened first; the unpaid attempt credits nothing,
		// and the paid one gives 100 + 500 = 600.
		Ui.tapRow(charge, "大额充值");
		Ui.tapRow(charge, "500元");
		payByUnionPay(charge);
		assertNull(Ui.nextStarted(charge));
		assertEquals(100, balance(), 0.001);

		PayPluginActivity.setPaidForTest(true);
		payByUnionPay(charge);
		assertResultShows(charge, 600);
	}

	private static boolean checked(Activity charge, String amount) {
		// Reads the radio button in the row showing the amount.
		return ((RadioButton) Ui.row(charge, amount).findViewById(R.id.money_selected)).isChecked();
	}

	/**
	 * The tall screen qualifier lets the rows of both opened groups be laid out, so rows in the
	 * second group can be found and checked.
	 */
	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void anAmountInASecondOpenGroupIsCheckedAlone() {
		ChargeActivity charge = openFromPersonalCenter();
		Ui.tapRow(charge, "大额充值");
		Ui.tapRow(charge, "特大额充值");
		Ui.tapRow(charge, "1000元");
		// Only the tapped amount is checked; 2000元 in the same group stays unchecked.
		Ui.waitUntil(() -> checked(charge, "1000元"));
		assertFalse(checked(charge, "2000元"));
	}

	@Test
	public void aFailedAmountListAndARefusedCreditAreReported() {
		// With the backend stopped, the charge screen's amount-list request fails, which is
		// reported with the return_data_empty toast.
		Ui.backend().stop();
		Activity failed = Ui.start(ChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
		Ui.waitUntil(() -> s(R.string.return_data_empty_text).equals(ShadowToast.getTextOfLatestToast()));
		failed.finish();

		// The server credits the order before the app reports it paid: the app's report is refused.
		Ui.backend();
		// A restarted backend needs a new login, so the token is replaced.
		token = Ui.logIn("13800000000", "123456");
		ChargeActivity charge = openFromPersonalCenter();
		Ui.tapRow(charge, "100元");
		PayPluginActivity.setPaidForTest(true);
		Ui.click(charge, s(R.string.lbl_pay_unionpay));
		Activity plugin = Ui.follow(charge);
		// Upomp_Pay_Info.merchantOrderId holds the order number of the payment just started, which
		// is credited here before the plug-in returns.
		Ui.call("v1/account/back_charge", "{\"outOrderNo\":\"" + Upomp_Pay_Info.merchantOrderId + "\"}", token);
		Ui.back(charge, plugin);
		Activity result = Ui.follow(charge);
		// The refused report leads to the result screen with the charge-again title, and no dialog
		// is left showing.
		assertEquals(s(R.string.charge_again_and_repay_text), Ui.text(result, R.id.tv_charge_result_title));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** ConfirmOrderInfoActivity as PatientAddActivity opens it for schedule 5010 (300 yuan, prepay). */
	private ChargeActivity openFromBooking() {
		// Creates a patient with a card on the server and uses the returned ids, so the booking
		// refers to records that exist.
		JsonObject saved = Ui.data(Ui.call("v1/patients/multiple_create", "{\"patient\":{\"fullName\":\"李四\",\"mobile\":\"13800000001\","
				+ "\"issueNumber\":\"110105199001011240\",\"issueType\":\"ID_CARD\"},\"medicalCard\":{\"hospitalId\":\"1\",\"hospitalName\":"
				+ "\"阳光市第一人民医院\",\"cardNumber\":\"SUN30900000002\",\"medicalCardType\":\"SUN309\"},\"password\":\"123456\",\"isGuardian\":0}", token));
		Doctor doctor = JsonUtil.fromJsonString(Ui.data(Ui.call("v1/doctor/find", "{\"doctorId\":1001}", null)).toString(), Doctor.class);
		OpcSource opc = new OpcSource();
		opc.setScheduleId(5010L);
		opc.setOpcFee(300.0);
		// A date five days ahead keeps the schedule in the future whenever the test runs.
		opc.setOpcDate(LocalDate.now().plusDays(5).toString());
		opc.setOpcSign("AM");
		opc.setShowTime("08:00-08:30");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderInfoActivity.class);
		intent.putExtra("patientId", saved.get("patientId").getAsString());
		intent.putExtra("medicalCardId", saved.get("medicalCardId").getAsString());
		intent.putExtra("doctorName", doctor.getDoctorName());
		intent.putExtra("opcSourceData", JsonUtil.toJsonString(opc));
		intent.putExtra("patientName", "李四");
		intent.putExtra("mobile", "13800000001");
		intent.putExtra("medicalCard", "SUN30900000002");
		intent.putExtra("hospitalId", "1");
		intent.putExtra("hospitalName", "阳光市第一人民医院");
		intent.putExtra("Doctor", doctor);
		Activity confirm = Ui.start(ConfirmOrderInfoActivity.class, intent);
		// The test waits until the confirm button offers a top-up, then clicks it to reach the
		// charge screen.
		Ui.waitUntil(() -> s(R.string.pay_charge_text).equals(Ui.text(confirm, R.id.bt_confirm)));
		Ui.click(confirm, s(R.string.pay_charge_text));
		return (ChargeActivity) Ui.follow(confirm);
	}

	@Test
	public void paidTopUpInsideBookingGoesOnToBook() {
		ChargeActivity charge = openFromBooking();
		// 200 added to the balance of 100 covers the 300 fee; once paid, the booking goes through,
		// and after the fee the balance ends at 0.
		Ui.tapRow(charge, "200元");
		AliPay.setPaidForTest(true);
		Ui.click(charge, s(R.string.lbl_pay_alipay));
		Activity reservation = Ui.follow(charge);
		assertEquals(ReservationActivity.class, reservation.getClass());
		Ui.waitUntil(() -> s(R.string.reservation_success_title).equals(Ui.text(reservation, R.id.tv_header_title)));
		assertEquals(0, balance(), 0.001);
	}

	@Test
	public void chargeAgainFromFailedResultReopensCharge() {
		// The result screen is started directly with fail status and a charge-again button label.
		Intent failed = new Intent(RuntimeEnvironment.getApplication(), ChargeResultActivity.class);
		failed.putExtra("title", s(R.string.charge_failed_text));
		failed.putExtra("status", "fail");
		failed.putExtra("btnText", s(R.string.charge_again_text));
		Activity result = Ui.start(ChargeResultActivity.class, failed);
		assertEquals(s(R.string.charge_again_and_repay_text), Ui.text(result, R.id.tv_charge_result_title));
		Ui.click(result, s(R.string.charge_again_text));
		ChargeActivity charge = (ChargeActivity) Ui.follow(result);
		// The reopened charge screen must load its amounts, for example 100元.
		Ui.waitUntil(() -> Ui.findText(charge.getWindow().getDecorView(), "100元") != null);
	}

	@Test
	public void noAmountAndAnAmountLeavingTheBalanceShortAreRefused() {
		ChargeActivity charge = openFromBooking();
		// Ui.row only finds the 50元 row without selecting it, so paying with no amount gives the
		// choose-amount toast.
		Ui.row(charge, "50元");
		Ui.click(charge, s(R.string.lbl_pay_alipay));
		assertEquals(s(R.string.choice_order_total_text), ShadowToast.getTextOfLatestToast());
		// 50 on top of 100 leaves the 150 balance short of the 300 fee, so UnionPay is refused and
		// no screen starts.
		Ui.tapRow(charge, "50元");
		Ui.click(charge, s(R.string.lbl_pay_unionpay));
		assertEquals(s(R.string.pay_amount_insufficient_text), ShadowToast.getTextOfLatestToast());
		assertNull(Ui.nextStarted(charge));
	}
}
