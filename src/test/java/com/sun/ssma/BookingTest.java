/*
 * Drives the booking journey through real screens against the local backend, then checks what the
 * screens show and what the backend reports through direct Ui.call requests. The helpers chain.
 * doctors opens department 1011's list, and tapSlot expands one doctor's day cell and taps a slot.
 * pickZhang takes the known patient to the filled-in form, ok presses submit, and submit presses
 * the confirm button and waits out the loading view. Tests that need an account with patients log
 * in as DEMO; others first register NEW. Failure paths stop the server or replace the backend
 * mid-flow, and book seeds orders without walking the UI.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.TestBackend;

/** J19-J21: booking from a tapped slot to the order, records, detail and cancel. */
@RunWith(SsmaTestRunner.class)
public class BookingTest {

	/**
	 * DEMO is logged in without registering, so the backend already holds it along with its
	 * patient and card. NEW has to be registered before use, which gives an account with no
	 * patients. Both accounts use the password PW.
	 */
	private static final String DEMO = "13800000000", NEW = "13900000001", PW = "123456";
	/**
	 * Kept so tests can register accounts on it or stop it to make the next requests fail.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Ui.backend();
	}

	/**
	 * Joins the text of each view, in the order of the ids, with single spaces. A whole screen can
	 * then be checked with one assertEquals. For example, the ids of the name and fee views give
	 * "name fee".
	 */
	private static String texts(Activity a, int... ids) {
		return Arrays.stream(ids).mapToObj(id -> Ui.text(a, id)).collect(Collectors.joining(" "));
	}

	/**
	 * Builds the day-cell label from today plus days: the month, 月, the day and 日, with no zero
	 * padding. Month 3, day 5 gives "3月5日".
	 */
	private static String monthDay(int days) {
		LocalDate d = LocalDate.now().plusDays(days);
		return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
	}

	/** Department 1011's doctors, as SelDepartmentSortActivity opens them. */
	private static Activity doctors() {
		// Only deptId is passed. Waiting for a known doctor's name makes sure the first page is
		// laid out before callers search it for rows.
		Activity list = Ui.start(SelDepartmentOpcActivity.class, new Intent().putExtra("deptId", "1011"));
		Ui.waitUntil(() -> Ui.shows(list, "李雪梅"));
		return list;
	}

	/** Taps the doctor's day cell, then the slot. */
	private static Activity tapSlot(String doctor, int days, String slot) {
		Activity list = doctors();
		// Walks up from the view holding the doctor's name until its parent is the ListView. The
		// day-cell click is then limited to that doctor's row, since other rows can carry a cell
		// with the same day label.
		View row = Ui.findText(list.getWindow().getDecorView(), doctor);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		// The cell text is the month-day label followed by the full Chinese weekday name that
		// java.time gives for that date.
		Ui.click(row, monthDay(days) + LocalDate.now().plusDays(days).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINESE));
		// The slots appear only after the day cell expands, so the slot click has to wait for
		// them.
		Ui.waitUntil(() -> Ui.shows(list, slot));
		Ui.click(list, slot);
		// Returns whatever the slot tap started, which is the patient list (PatientListActivity,
		// per FindDoctorTest's slot checks).
		return Ui.follow(list);
	}

	private static Activity pickZhang(Activity patients) {
		// Tapping the known patient opens the add form filled with that patient's data. Waiting
		// for the card number field shows the card has arrived before the form is submitted.
		Ui.tapRow(patients, "张三");
		Activity add = Ui.follow(patients);
		Ui.waitUntil(() -> "SUN30900000001".equals(Ui.text(add, R.id.et_medical_card_num)));
		return add;
	}

	/**
	 * Returns the same activity so calls chain, as in Ui.follow(ok(add)).
	 */
	private static Activity ok(Activity a) {
		Ui.click(a, a.getString(R.string.btn_text_submit));
		return a;
	}

	/** Presses the confirm button and waits for the booking's outcome. */
	private static Activity submit(Activity confirm) {
		// The confirm button becomes visible only once the confirm screen has loaded its data.
		Ui.waitUntil(() -> confirm.findViewById(R.id.bt_confirm).isShown());
		// Clicks by the button's current text, because its label changes: the first test sees the
		// pay label, while the child test sees the submit label.
		Ui.click(confirm, Ui.text(confirm, R.id.bt_confirm));
		Activity result = Ui.follow(confirm);
		// The loading view goes away once the booking reply arrives, whether it succeeded or
		// failed, so the result screen is settled.
		Ui.waitUntil(() -> !result.findViewById(R.id.rl_loading).isShown());
		return result;
	}

	/**
	 * Books schedule scheduleId for patient 10001 directly through the API and returns the orderId
	 * from the reply's data. Tests use it to fill the records lists, use up the balance, or get an
	 * order to cancel.
	 */
	private static String book(long scheduleId, String token) {
		return Ui.data(Ui.call("v1/reservation/booking", "{\"patientId\":10001,\"entity\":{\"scheduleId\":" + scheduleId + "}}", token))
				.get("orderId").getAsString();
	}

	@Test
	public void aKnownPatientBooksAPrepaySlotAndOpensTheOrder() {
		String token = Ui.logIn(DEMO, PW);
		// Flow: the slot on day 2 at 14:00-14:30, then the known patient, then the form's submit,
		// then the confirm screen.
		Activity confirm = Ui.follow(ok(pickZhang(tapSlot("王建国", 2, "14:00-14:30"))));
		LocalDate day = LocalDate.now().plusDays(2);
		Activity result = submit(confirm);
		// The confirm screen shows the fee (25.50元), the date with its short weekday, the
		// afternoon period and the balance (100.00元). The button carries the pay label because the
		// balance covers the fee.
		assertEquals("王建国 张三 SUN30900000001 25.50元 " + day + " " + day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINESE)
				+ " 下午 100.00元 " + confirm.getString(R.string.btn_text_determine_pay), texts(confirm, R.id.tv_doctor_name,
				R.id.tv_medical_person_name, R.id.tv_clinic_card_no, R.id.tv_pay_fee, R.id.tv_reservation_time, R.id.tv_account_balance,
				R.id.bt_confirm));
		// This is the first booking of that slot, so the ticket is number 1.
		assertEquals(day + " 14:00-14:30 第1号 广州市越秀区中山二路58号门诊楼一楼挂号大厅", texts(result, R.id.tv_take_num_time, R.id.tv_take_num_addr));
		// The balance is taken straight from the backend. 100.00 minus the 25.50 fee gives 74.5.
		assertEquals(74.5, Ui.call("v1/account/balance", null, token).get("resData").getAsDouble(), 0);
		String order = Ui.text(result, R.id.tv_order_num);
		Ui.click(result, result.getString(R.string.scr_view_order));
		Activity info = Ui.follow(result);
		// Waiting for the order number to match ties the detail screen to the order just made, not
		// to an earlier one.
		Ui.waitUntil(() -> order.equals(Ui.text(info, R.id.tv_order_info_no)));
		assertEquals("预约成功 第1号 25.5元", texts(info, R.id.tv_order_info_status, R.id.tv_order_info_opcnum, R.id.tv_order_info_plan_fee));
	}

	@Test
	public void withoutPatientsADoctorDetailSlotOpensTheFormAndANewAdultIsSaved() {
		// A fresh account with no patients, reached through the doctor detail screen instead of
		// the list's day cells.
		Ui.register(server, NEW, PW);
		String token = Ui.logIn(NEW, PW);
		Activity list = doctors();
		Ui.tapRow(list, "王建国");
		Activity detail = Ui.follow(list);
		Ui.tapRow(detail, monthDay(1));
		Ui.waitUntil(() -> Ui.shows(detail, "08:00-08:30"));
		Ui.click(detail, "08:00-08:30");
		Activity patients = Ui.follow(detail);
		// With no patients, the patient list starts the add form by itself and finishes, so a
		// second follow lands on the form.
		Activity add = Ui.follow(patients);
		assertTrue(patients.isFinishing());
		Ui.type(add, R.id.et_patient_name, "李四");
		Ui.type(add, R.id.et_patient_add_mobile, NEW);
		Ui.type(add, R.id.et_patient_id_idcard, "11010519491231002X");
		Ui.type(add, R.id.tv_address_ssq, "广东广州市天河区");
		Ui.type(add, R.id.et_address_detail, "天河路100号1栋");
		// ok(add) runs once, when the method reference is built. The button is therefore pressed a
		// single time and only isFinishing is polled.
		Ui.waitUntil(ok(add)::isFinishing);
		assertEquals(add.getString(R.string.save_patient_success), ShadowToast.getTextOfLatestToast());
		// The first patient of the new account, read from the backend, is the one just saved.
		assertEquals("李四", Ui.call("v1/patients/by_user", "{}", token).getAsJsonArray("resData").get(0).getAsJsonObject()
				.get("fullName").getAsString());
	}

	@Test
	public void aNewAdultForADoctorWhoNeedsACardIsSavedWithTheCard() {
		Ui.register(server, NEW, PW);
		String token = Ui.logIn(NEW, PW);
		// tapSlot follows into the empty patient list, and this follow lands on the add form it
		// forwards to.
		Activity add = Ui.follow(tapSlot("李雪梅", 1, "08:00-08:30"));
		Ui.type(add, R.id.et_patient_name, "李四");
		Ui.type(add, R.id.et_patient_add_mobile, NEW);
		Ui.type(add, R.id.et_patient_id_idcard, "11010519491231002X");
		// This doctor's booking asks for a card number, so the form has to carry one.
		Ui.type(add, R.id.et_medical_card_num, "SUN30900000009");
		Ui.type(add, R.id.tv_address_ssq, "广东广州市天河区");
		Ui.type(add, R.id.et_address_detail, "天河路100号1栋");
		Activity confirm = Ui.follow(ok(add));
		// Saving the form goes on directly to the confirm screen.
		assertEquals(ConfirmOrderInfoActivity.class, confirm.getClass());
		// The card check uses the patientId the backend gave the new patient.
		String patientId = Ui.call("v1/patients/by_user", "{}", token).getAsJsonArray("resData").get(0).getAsJsonObject()
				.get("patientId").getAsString();
		assertTrue(Ui.call("v1/medical_cards/by_patient", "{\"patientId\":" + patientId + "}", token).toString()
				.contains("\"cardNumber\":\"SUN30900000009\""));
	}

	@Test
	public void withoutATokenThePatientListGivesWayToLogin() {
		// No logIn has run in this test, so no token is stored.
		Activity patients = Ui.start(PatientListActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(patients));
		assertTrue(patients.isFinishing());
	}

	@Test
	public void aCardIsAddedAndChosenForADoctorWhoNeedsOne() {
		String token = Ui.logIn(DEMO, PW);
		Activity add = pickZhang(tapSlot("李雪梅", 1, "08:00-08:30"));
		// The card row on the form opens the card picker for the patient.
		Ui.click(add, add.getString(R.string.scr_label_medical_card));
		Activity cards = Ui.follow(add);
		Ui.click(cards, cards.getString(R.string.medical_card_add_title));
		Activity cardAdd = Ui.follow(cards);
		Ui.type(cardAdd, R.id.tv_medical_card_num, "SUN30900000002");
		Ui.click(cardAdd, cardAdd.getString(R.string.text_btn_medical_card_save));
		Ui.waitUntil(cardAdd::isFinishing);
		// Resumes the picker once the add screen has finished, so its list reloads and shows the
		// new card.
		Ui.back(cards, cardAdd);
		Ui.waitUntil(() -> Ui.shows(cards, "SUN30900000002"));
		Ui.click(cards, "SUN30900000002");
		// Choosing a card finishes the picker. Back on the form, the chosen card is what gets
		// booked.
		Ui.back(add, cards);
		// Submits the form, follows to the confirm screen, books, and reads the order number from
		// the result.
		String order = Ui.text(submit(Ui.follow(ok(add))), R.id.tv_order_num);
		assertEquals("SUN30900000002", Ui.data(Ui.call("v1/reservation/detail", "{\"orderId\":\"" + order + "\"}", token))
				.get("medicalNumber").getAsString());
	}

	@Test
	public void aLostSessionEmptiesTheCardPicker() {
		Ui.logIn(DEMO, PW);
		// Builds the picker with the patient and hospital ids directly. setup runs it up to
		// resumed, so it loads the existing card.
		ActivityController<SelMedicalCardActivity> picker = Robolectric.buildActivity(SelMedicalCardActivity.class,
				new Intent().putExtra("patientId", "10001").putExtra("hospitalId", "1")).setup();
		Ui.waitUntil(() -> Ui.shows(picker.get(), "SUN30900000001"));
		picker.pause();
		// Replaces the backend on the same port while the picker is paused. The test treats the
		// stored token as a lost session from this point on.
		TestBackend.fresh(Uri.parse(Ui.baseUrl()).getPort());
		// Resuming reloads the cards, and the failing reload has to clear the list instead of
		// keeping the old card.
		picker.resume();
		Ui.waitUntil(() -> !Ui.shows(picker.get(), "SUN30900000001"));
	}

	@Test
	public void aFailedBookingOrRecordsLoadLeavesNoSpinner() {
		Ui.logIn(DEMO, PW);
		Activity confirm = Ui.follow(ok(pickZhang(tapSlot("王建国", 1, "08:00-08:30"))));
		// The server is stopped only after the confirm screen has loaded, so the booking request
		// itself is what fails.
		Ui.waitUntil(() -> confirm.findViewById(R.id.bt_confirm).isShown());
		server.stop();
		// The failed booking shows the failure panel.
		assertTrue(submit(confirm).findViewById(R.id.rl_reservation_fail).isShown());

		// The records screen, opened with the server down, has to close its progress dialog after
		// the failed load.
		Ui.start(ReservationRecordsActivity.class, new Intent().putExtra("title", confirm.getString(R.string.personal_all_order)));
		Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aShortBalanceOffersChargeAndATakenSlotShowsTheRefusal() {
		String token = Ui.logIn(DEMO, PW);
		// Two direct bookings use up enough balance that the next fee cannot be paid.
		book(5012, token);
		book(5005, token);
		Activity confirm = Ui.follow(ok(pickZhang(tapSlot("王建国", 2, "08:00-08:30"))));
		Ui.waitUntil(() -> confirm.findViewById(R.id.bt_confirm).isShown());
		// A short balance puts the charge button on the confirm screen, and tapping it opens
		// ChargeActivity.
		Ui.click(confirm, confirm.getString(R.string.pay_charge_text));
		assertEquals(ChargeActivity.class.getName(), Ui.nextStarted(confirm));

		// The seeded bookings leave the day-3 morning slot full, so this booking is refused.
		Activity result = submit(Ui.follow(ok(pickZhang(tapSlot("王建国", 3, "08:00-08:30")))));
		assertTrue(result.findViewById(R.id.rl_reservation_fail).isShown());
		// The refusal text is shown in the balance view of the result screen.
		assertEquals("该时段号源已约满，请选择其他时段", Ui.text(result, R.id.tv_reservation_account_balance));
	}

	/**
	 * Presses submit and compares the field's error with the given string. String.valueOf turns a
	 * missing error into "null", so the assertion fails instead of throwing.
	 */
	private static void refused(Activity add, int field, int error) {
		assertEquals(add.getString(error), String.valueOf(((TextView) ok(add).findViewById(field)).getError()));
	}

	@Test
	public void missingFieldsAndInvalidIdNumbersAreRefusedAndAValidChildGoesOnToConfirm() {
		Ui.register(server, NEW, PW);
		Ui.logIn(NEW, PW);
		Activity add = Ui.follow(tapSlot("王建国", 1, "08:00-08:30"));
		Ui.type(add, R.id.et_patient_name, "小明");
		// Each refused call presses submit with one field still wrong. The order of the checks
		// follows the form's order of validation: region, then mobile, then birthday, then
		// guardian id.
		refused(add, R.id.tv_address_ssq, R.string.errormsg_address_region);
		Ui.type(add, R.id.tv_address_ssq, "广东广州市天河区");
		Ui.type(add, R.id.et_address_detail, "天河路100号1栋");
		refused(add, R.id.et_patient_add_mobile, R.string.errormsg_phonenum);
		Ui.type(add, R.id.et_patient_add_mobile, NEW);
		// The no-id-card option switches the form to a child's fields: birthday, guardian name and
		// guardian id number.
		Ui.click(add, add.getString(R.string.scr_no_idcard_point));
		refused(add, R.id.et_paitent_add_birthday, R.string.errormsg_birthday_not_allow_empty);
		Ui.type(add, R.id.et_paitent_add_birthday, "2020-01-02");
		Ui.type(add, R.id.et_paitent_add_guardian_name, "王大明");
		Ui.type(add, R.id.et_patient_add_guardian_id_card, "110105194912310021");
		refused(add, R.id.et_patient_add_guardian_id_card, R.string.errormsg_guardian_idcard_invalid);

		Ui.type(add, R.id.et_patient_add_guardian_id_card, "11010519491231002X");
		Activity confirm = Ui.follow(ok(add));
		Ui.waitUntil(() -> confirm.findViewById(R.id.bt_confirm).isShown());
		assertEquals("小明 " + add.getString(R.string.btn_text_submit), texts(confirm, R.id.tv_medical_person_name, R.id.bt_confirm));
	}

	/**
	 * Opens a records list by its title button and waits for the adapter. The count is two more
	 * than the records on the page, and the load-more footer is one of those two extra items.
	 */
	private static ListView records(Activity opener, int title, int rows) {
		Ui.click(opener, opener.getString(title));
		ListView list = Ui.follow(opener).findViewById(R.id.lv_reservation_record);
		Ui.waitUntil(() -> list.getAdapter() != null);
		assertEquals(rows + 2, list.getCount());
		return list;
	}

	@Test
	public void eachStatusListsItsRecordsPageByPageAndARowOpensTheDetail() {
		String token = Ui.logIn(DEMO, PW);
		// Nine bookings plus the account's one existing record make ten. The first page shows 8,
		// giving 10 items.
		for (long scheduleId : new long[] {5001, 5002, 5003, 5101, 5102, 5103, 5104, 5105, 5106}) {
			book(scheduleId, token);
		}
		Activity home = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
		ListView all = records(home, R.string.lbl_main_records, 8);
		// Position 9 is the last of the ten items, the load-more footer. Loading the next page
		// brings the remaining 2 records, so the count becomes 12.
		all.getAdapter().getView(9, null, all).performClick();
		Ui.waitUntil(() -> all.getCount() == 12);
		// The list's context is the records activity that records() followed into.
		Activity records = (Activity) all.getContext();
		Ui.tapRow(records, "刘芳");
		Activity info = Ui.follow(records);
		Ui.waitUntil(() -> "刘芳".equals(Ui.text(info, R.id.tv_order_info_doctor)));

		home.findViewById(R.id.rl_personal).performClick();
		Activity center = Ui.follow(home);
		// The pending list shows the first 8 of the 9 new bookings. The completed list holds only
		// the account's earlier record.
		assertNotNull(Ui.findText(records(center, R.string.personal_pending_order, 8), "待就诊"));
		assertNotNull(Ui.findText(records(center, R.string.personal_completed_order, 1), "已完成"));
	}

	@Test
	public void aFutureOrderIsCancelledAndThenOffersBookingAgain() {
		// Books directly and opens the order's detail screen by its orderId.
		Activity info = Ui.start(OrderInfoActivity.class, new Intent().putExtra("orderId", book(5001, Ui.logIn(DEMO, PW))));
		// The operate button shows once the detail has loaded an order that can be cancelled.
		Ui.waitUntil(() -> info.findViewById(R.id.btn_operate).isShown());
		Ui.click(info, info.getString(R.string.text_btn_cancel_order));
		// Confirms the cancel in the dialog the cancel button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		Ui.waitUntil(() -> "已取消".equals(Ui.text(info, R.id.tv_order_info_status)));
		assertEquals(info.getString(R.string.discharge_order_success_text), ShadowToast.getTextOfLatestToast());
		// Once cancelled, the same screen offers booking again, which opens the hospital list.
		Ui.click(info, info.getString(R.string.register_again_text));
		assertEquals(SelHospitalActivity.class.getName(), Ui.nextStarted(info));
	}

	@Test
	public void aCancelAfterTheSessionWasLostFailsAndFreesTheScreen() {
		Activity info = Ui.start(OrderInfoActivity.class, new Intent().putExtra("orderId", book(5001, Ui.logIn(DEMO, PW))));
		Ui.waitUntil(() -> info.findViewById(R.id.btn_operate).isShown());
		// Replaces the backend after the detail has loaded, so the cancel request fails.
		TestBackend.fresh(Uri.parse(Ui.baseUrl()).getPort());
		Ui.click(info, info.getString(R.string.text_btn_cancel_order));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// After the confirmation, the latest dialog is the one shown while cancelling. It has to
		// close once the failure toast appears.
		Dialog cancelling = ShadowDialog.getLatestDialog();
		Ui.waitUntil(() -> !cancelling.isShowing());
		assertEquals(info.getString(R.string.discharge_order_failed_text), ShadowToast.getTextOfLatestToast());
	}
}
