/*
 * Tests the patient manager, the add and edit forms and the region picker by driving them from the
 * personal center, then reading the server's patient list through Ui.call to confirm what was
 * saved. setUp logs in user 13800000000 and keeps the token in a static field that the helpers
 * use, so patient() and the tests' direct calls act as that user. Shared helpers cover the common
 * routes: manager() opens the list, addForm and editForm open the forms, and card() goes through
 * the medical-card and hospital screens and back to the form. confirm, refused and ok check
 * dialogs, check field errors and submit a form.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldevia.android.utils.UserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J22-J25: the user's patients (list, delete, add adult or child, edit) and the region picker. */
@RunWith(SsmaTestRunner.class)
public class PatientsTest {

	/**
	 * Static so that static helpers such as patient() can read it; setUp replaces it before every
	 * test.
	 */
	static String token;

	@Before
	public void setUp() {
		// The backend is set up before logging in, since the login call goes to it.
		Ui.backend();
		token = Ui.logIn("13800000000", "123456");
	}

	/** PatientManagerActivity from the personal center's patients row, list loaded. */
	static Activity manager() {
		// Opens the personal center, clicks its patients row, and treats the appearance of patient
		// 张三 as the sign that the list has loaded.
		Activity center = Ui.start(PersonalCenterActivity.class, new Intent());
		Ui.click(center, str(R.string.patient_manager_title));
		Activity manager = Ui.follow(center);
		Ui.waitUntil(() -> Ui.shows(manager, "张三"));
		return manager;
	}

	static Activity addForm(Activity manager) {
		// The add button opens the form, and the returned activity is whichever one that click
		// started.
		Ui.click(manager, str(R.string.patient_add));
		return Ui.follow(manager);
	}

	/** The manager's tap on 张三: the edit form, its card number loaded. */
	static Activity editForm() {
		Activity manager = manager();
		// Tapping 张三 opens the form in edit mode; the stored card number SUN30900000001 appearing
		// shows the patient's data has been filled in.
		Ui.tapRow(manager, "张三");
		Activity form = Ui.follow(manager);
		Ui.waitUntil(() -> "SUN30900000001".equals(Ui.text(form, R.id.et_medical_card_num)));
		return form;
	}

	static String str(int id) {
		// Resolves a string resource so that helpers and tests can compare it with the text on
		// screen.
		return RuntimeEnvironment.getApplication().getString(id);
	}



	/** MedicalCardAddActivity's hospital row and MedicalAddHospitalListActivity. */
	static void hospital(Activity add, String name) {
		// Opens the hospital list from the card screen, taps the named hospital, and hands the
		// pick back to the card screen through Ui.back.
		Ui.click(add, str(R.string.lbl_hospital));
		Activity hospitals = Ui.follow(add);
		Ui.tapRow(hospitals, name);
		Ui.back(add, hospitals);
	}

	/** The add form's card row: hospital and number come back from MedicalCardAddActivity. */
	static void card(Activity form, String name, String number) {
		// The card row opens the card screen; after the hospital is picked and the number typed,
		// done returns both values to the form.
		Ui.click(form, str(R.string.scr_label_medical_card));
		Activity add = Ui.follow(form);
		hospital(add, name);
		Ui.type(add, R.id.tv_medical_card_num, number);
		Ui.click(add, str(R.string.done));
		Ui.back(form, add);
	}

	/** The latest dialog shows the message; its OK button is pressed. */
	static void confirm(int message) {
		// Checks the latest alert dialog's message against the resource, then presses its positive
		// button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void refused(Activity activity, int field, int message) {
		// String.valueOf turns a missing error into the text "null", so a field with no error
		// fails the comparison instead of throwing.
		assertEquals(str(message), String.valueOf(((TextView) activity.findViewById(field)).getError()));
	}

	static void ok(Activity form) {
		// Presses the form's submit button; the validation and saving that follow are checked by
		// the caller.
		Ui.click(form, str(R.string.btn_text_submit));
	}

	static JsonObject patient(String name) {
		// Fetches the user's patients from the server and returns the first whose fullName
		// matches, or null when none does; tests use null to show a patient was deleted or never
		// saved.
		for (JsonElement p : Ui.call("v1/patients/by_user", "{\"entity\":{}}", token).getAsJsonArray("resData")) {
			if (name.equals(p.getAsJsonObject().get("fullName").getAsString())) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void managerListsDeletesAfterConfirmAndOpensEdit() {
		Ui.call("v1/patients/create", "{\"entity\":{\"fullName\":\"王五\"}}", token);
		Ui.call("v1/patients/create", "{\"entity\":{\"fullName\":\"赵六\"}}", token);
		Activity manager = manager();
		View add = manager.findViewById(R.id.btn_add_patient);
		// With two more patients the add button must be hidden, and deleting one brings it back,
		// so the button's visibility follows the number of patients.
		Ui.waitUntil(() -> Ui.shows(manager, "赵六") && add.getVisibility() == View.GONE);
		View row = Ui.row(manager, "赵六");
		ListView list = (ListView) row.getParent();
		// The long press goes through the list's own listener with the row's position, and that
		// press is what asks for the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		confirm(R.string.patient_delete_confirm);
		Ui.waitUntil(() -> !Ui.shows(manager, "赵六") && add.getVisibility() == View.VISIBLE);
		// The server no longer has the deleted patient.
		assertNull(patient("赵六"));

		Ui.tapRow(manager, "张三");
		Ui.waitUntil(() -> shadowOf(manager).peekNextStartedActivity() != null);
		// Tapping a patient starts the form with showActivity set to patientModify, which is edit
		// mode.
		assertEquals("patientModify", shadowOf(manager).getNextStartedActivity().getStringExtra("showActivity"));
	}

	@Test
	public void aPatientRemovedWhileTheEditorIsOpenLeavesTheListOnReturn() {
		Activity manager = manager();
		Ui.tapRow(manager, "张三");
		Activity form = Ui.follow(manager);
		// The patient is deleted on the server while its form is open; returning must reload the
		// list so that 张三 is gone.
		Ui.call("v1/patients/delete", "{\"entity\":{\"patientId\":10001}}", token);
		form.findViewById(R.id.iv_header_back).performClick();
		Ui.back(manager, form);
		Ui.waitUntil(() -> !Ui.shows(manager, "张三"));
	}

	@Test
	public void withoutATokenTheManagerGivesWayToLogin() {
		// With the token cleared, the manager starts login and finishes itself.
		UserCacheUtil.clearUserToken(RuntimeEnvironment.getApplication());
		Activity manager = Ui.start(PatientManagerActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(manager));
		assertTrue(manager.isFinishing());
	}

	@Test
	public void addAnAdultWithACardAndTheListShowsIt() {
		Activity manager = manager();
		Activity form = addForm(manager);
		Ui.type(form, R.id.et_patient_name, "李四");
		Ui.type(form, R.id.et_patient_add_mobile, "13911112222");
		// No birthday is typed, so the 1949-12-31 birthday asserted below comes from this id
		// number.
		Ui.type(form, R.id.et_patient_id_idcard, "11010519491231002X");
		card(form, "阳光市中医院", "ZY20240001");
		ok(form);
		Ui.waitUntil(form::isFinishing);
		assertEquals(str(R.string.save_patient_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1949-12-31", patient("李四").get("birthday").getAsString());
		// The card must be stored on the server with the picked hospital's id and name and the
		// typed number.
		assertTrue(Ui.call("v1/medical_cards/by_patient", "{\"patientId\":" + patient("李四").get("patientId") + "}", token)
				.toString().contains("\"hospitalId\":\"3\",\"hospitalName\":\"阳光市中医院\",\"cardNumber\":\"ZY20240001\""));
		// Returning to the manager reloads the list, which then shows the new patient.
		Ui.back(manager, form);
		Ui.waitUntil(() -> Ui.shows(manager, "李四"));
	}

	@Test
	public void addAChildWithBirthdaySexAndGuardian() {
		Activity form = addForm(manager());
		Ui.type(form, R.id.et_patient_name, "小明");
		// The no-id-card option switches the form to a child's fields: birthday, sex and guardian.
		Ui.click(form, str(R.string.scr_no_idcard_point));
		// The birthday field opens its date picker on touch down rather than on click, so a raw
		// ACTION_DOWN event is dispatched.
		form.findViewById(R.id.et_paitent_add_birthday).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(2015, 5, 1);
		// DatePicker months count from zero, so updateDate(2015, 5, 1) shows as 2015-06-01.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitUntil(() -> "2015-06-01".equals(Ui.text(form, R.id.et_paitent_add_birthday)));
		((Spinner) form.findViewById(R.id.spinner_sex)).setSelection(1);
		// The sex spinner's entry at index 1, selected just above, is stored by the server as
		// WOMAN.
		Ui.type(form, R.id.et_patient_add_mobile, "13911112222");
		Ui.type(form, R.id.et_paitent_add_guardian_name, "李四");
		Ui.type(form, R.id.et_patient_add_guardian_id_card, "11010519491231002X");
		card(form, "阳光市妇女儿童医院", "FE20240001");
		ok(form);
		Ui.waitUntil(form::isFinishing);
		JsonObject child = patient("小明");
		assertEquals("2015-06-01", child.get("birthday").getAsString());
		assertEquals("WOMAN", child.get("sex").getAsString());
		assertEquals("李四", child.get("guardianName").getAsString());
	}

	@Test
	public void editFillsTheStoredPatientAndSavesTheMobile() {
		Activity form = editForm();
		assertEquals(str(R.string.patient_edit), Ui.text(form, R.id.tv_header_title));
		// In edit mode the name is locked, and the stored address fills both the region row and
		// the detail field.
		assertFalse(form.findViewById(R.id.et_patient_name).isEnabled());
		assertEquals("北京市朝阳区", Ui.text(form, R.id.tv_address_ssq));
		assertEquals("建国路88号", Ui.text(form, R.id.et_address_detail));
		// Only the mobile number changes, and the server must then hold the new number.
		Ui.type(form, R.id.et_patient_add_mobile, "13922223333");
		ok(form);
		Ui.waitUntil(form::isFinishing);
		assertEquals(str(R.string.update_patient_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13922223333", patient("张三").get("mobile").getAsString());
	}

	@Test
	public void regionPickerStepsDownAndBackAndReturnsTheAddress() {
		// The region row shows only on the booking form for a new patient, as PatientListActivity opens it.
		Intent booking = new Intent(RuntimeEnvironment.getApplication(), PatientAddActivity.class);
		booking.putExtra("hospitalId", "1");
		booking.putExtra("showActivity", "PatientListActivity");
		Activity form = Ui.start(PatientAddActivity.class, booking);
		// Clicking the region row opens the picker, which steps from province to city to district
		// within one screen.
		form.findViewById(R.id.tv_address_ssq).performClick();
		Activity picker = Ui.follow(form);
		Ui.tapRow(picker, "广东");
		Ui.tapRow(picker, "广州");
		Ui.waitUntil(() -> Ui.shows(picker, "天河区"));
		// Back at the district level steps up to the city list and hides the city heading rather
		// than closing the picker.
		picker.onBackPressed();
		Ui.waitUntil(() -> Ui.shows(picker, "广州") && !picker.findViewById(R.id.city_text).isShown());
		Ui.tapRow(picker, "广州");
		Ui.tapRow(picker, "天河区");
		// Picking a district returns province, city and district joined into one text, here 广东,
		// 广州市 and 天河区.
		Ui.back(form, picker);
		assertEquals("广东广州市天河区", Ui.text(form, R.id.tv_address_ssq));
	}

	@Test
	public void addFormRefusesEmptyNameMissingCardBadMobileAndBadId() {
		Activity form = addForm(manager());
		// Each submit stops at the first invalid field, in this order: name, card, mobile, id
		// card; fixing one field moves the error to the next.
		ok(form);
		refused(form, R.id.et_patient_name, R.string.errormsg_patient_name_not_allow_empty);
		Ui.type(form, R.id.et_patient_name, "李四");
		ok(form);
		refused(form, R.id.et_medical_card_num, R.string.errormsg_medicalcard_num_not_allow_empty);
		card(form, "阳光市中医院", "ZY20240001");
		Ui.type(form, R.id.et_patient_add_mobile, "12345");
		ok(form);
		refused(form, R.id.et_patient_add_mobile, R.string.errormsg_phonenum_invalid);
		Ui.type(form, R.id.et_patient_add_mobile, "13911112222");
		// Differs from the id accepted in the other tests only in its last character, and is
		// refused.
		Ui.type(form, R.id.et_patient_id_idcard, "110105194912310021");
		ok(form);
		refused(form, R.id.et_patient_id_idcard, R.string.errormsg_idcard_invalid);
		// None of the refused submits saved a patient on the server.
		assertNull(patient("李四"));
	}
}
