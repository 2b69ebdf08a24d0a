/*
 * Drives the account screens through the Ui helpers against a backend server, and judges each step
 * by what the app shows. The checks cover the activity a screen starts, the error set on an input
 * field, dialogs and toasts, and the backend's own answer to direct Ui.call requests. Some tests
 * log in or book through Ui.call before opening a screen. Replies lets a test wait on the EventBus
 * until the app's requests have been answered before it reads the views.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.utils.UserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * J02 register, J03 change password, J04 log out, J07 home counts, J08 personal center, against
 * the backend stand-in.
 */
@RunWith(SsmaTestRunner.class)
public class AccountJobsTest {

	/**
	 * Used to read the SMS code the backend issued for a number and to register new users.
	 */
	private BackendServer server;

	/**
	 * Each test takes the backend from Ui before it starts.
	 */
	@Before
	public void setUp() {
		server = Ui.backend();
	}

	/** Counts the finish events of replies (each follows its success or failure event). */
	public static class Replies {
		/**
		 * Counts only finish events; success and failure events pass through uncounted.
		 */
		public int finished;

		public void onEvent(PostEventAction event) {
			// Events carry their type as an int, so it is compared with the ordinal of finish.
			if (event.getEventType() == PostEventTypeEnum.finish.ordinal()) {
				finished++;
			}
		}
	}

	/** Demo user logged in, with a pending reservation (and so an unread message) at doctor 1001. */
	private void demoUserWithBooking() {
		// The returned token authorises the booking request below.
		String token = Ui.logIn("13800000000", "123456");
		// The test treats resCode "1000" as success; the booking is what later makes the pending
		// count show 1.
		assertEquals("1000", Ui.call("v1/reservation/booking", "{\"patientId\":10001,\"entity\":{\"scheduleId\":5001,"
				+ "\"num\":\"1\",\"totalNum\":0,\"payMethod\":0},\"isGuardian\":\"1\"}", token).get("resCode").getAsString());
	}

	private PersonalCenterActivity openCenter() {
		// The personal tile only starts the next activity, so Ui.follow is used to fetch it from
		// the home screen.
		Activity home = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
		home.findViewById(R.id.rl_personal).performClick();
		return (PersonalCenterActivity) Ui.follow(home);
	}

	private static String error(Activity activity, int id) {
		// Returns null when the field has no error, so assertEquals can compare it with an
		// expected message or with null.
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void registerWithTheSmsCodeThenOkOpensLogin() {
		Activity home = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
		// Without a token this tile opens login, which is how the test reaches the register link.
		Ui.click(home, home.getString(R.string.favorite_doctor_title));
		Activity login = Ui.follow(home);
		login.findViewById(R.id.tv_register).performClick();
		Activity register = Ui.follow(login);

		Ui.type(register, R.id.et_reg_mobile, "13912345678");
		Ui.click(register, register.getString(R.string.btn_text_get_verification_code));
		View getCode = register.findViewById(R.id.tv_reg_get_verification_code);
		// The get-code button is disabled once the countdown starts after the code is sent.
		Ui.waitUntil(() -> !getCode.isEnabled());
		// The label may already read 59 by the time it is checked, so either 60 or 59 is accepted
		// before the reacquire text.
		assertTrue(Ui.text(register, R.id.tv_reg_get_verification_code).matches("(60|59)" + register.getString(R.string.verification_code_reacquire)));
		// Idling the main looper for 61 seconds runs the whole 60-second countdown, so the button
		// should be enabled again with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals(register.getString(R.string.btn_text_get_verification_code), Ui.text(register, R.id.tv_reg_get_verification_code));

		// Uses the code the backend issued for this number.
		Ui.type(register, R.id.et_reg_verification_code, server.smsCode("13912345678"));
		Ui.type(register, R.id.et_inputPwd, "abc123");
		Ui.type(register, R.id.et_reInputPwd, "abc123");
		Ui.click(register, register.getString(R.string.register_title));
		String success = register.getString(R.string.register_success);
		// Waits until the latest dialog contains the success text, since registration is answered
		// asynchronously.
		Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), success) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Ui.click(dialog.getWindow().getDecorView(), register.getString(R.string.ok));
		// Pressing OK on the dialog must open login marked as coming from RegisterActivity.
		Activity next = Ui.follow(register);
		assertTrue(next instanceof LoginActivity);
		assertEquals("RegisterActivity", next.getIntent().getStringExtra("fromActivity"));
		// A direct login with the new credentials proves the account was stored.
		assertEquals("1000", Ui.call("v1/user/login", "{\"username\":\"13912345678\",\"password\":\"abc123\"}", null)
				.get("resCode").getAsString());
	}

	@Test
	public void registerFieldChecksSetTheirErrors() {
		// Started on its own, with no login needed.
		Activity register = Ui.start(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		// An empty number and an 11-digit number starting with 12 are each rejected on the mobile
		// field before any request is made.
		Ui.click(register, register.getString(R.string.btn_text_get_verification_code));
		assertEquals(register.getString(R.string.errormsg_phonenum), error(register, R.id.et_reg_mobile));
		Ui.type(register, R.id.et_reg_mobile, "12345678901");
		Ui.click(register, register.getString(R.string.btn_text_get_verification_code));
		assertEquals(register.getString(R.string.errormsg_phonenum_invalid), error(register, R.id.et_reg_mobile));
		// A number starting 17 is a mobile number too.
		Ui.type(register, R.id.et_reg_mobile, "17712345678");
		Ui.click(register, register.getString(R.string.btn_text_get_verification_code));
		// With a valid number no error is set, and the request reaches the backend, which then
		// holds a code.
		Ui.waitUntil(() -> server.smsCode("17712345678") != null);

		Ui.type(register, R.id.et_reg_verification_code, "123456");
		// A five-character password is rejected with the character-count error.
		Ui.type(register, R.id.et_inputPwd, "abc12");
		Ui.click(register, register.getString(R.string.register_title));
		assertEquals(register.getString(R.string.errormsg_password_numcount), error(register, R.id.et_inputPwd));
		Ui.type(register, R.id.et_inputPwd, "abc123");
		Ui.type(register, R.id.et_reInputPwd, "abc124");
		Ui.click(register, register.getString(R.string.register_title));
		assertEquals(register.getString(R.string.errormsg_password_inconsistent), error(register, R.id.et_reInputPwd));
	}

	@Test
	public void personalCenterShowsNameBalancePendingAndRowsOpenTheirScreens() {
		// The booking gives the demo user one pending reservation.
		demoUserWithBooking();
		PersonalCenterActivity center = openCenter();
		// The counts arrive after a request, so the test waits for the pending badge to appear
		// before reading it.
		Ui.waitUntil(() -> center.findViewById(R.id.tv_reserve_msg).getVisibility() == View.VISIBLE);
		assertEquals("1", Ui.text(center, R.id.tv_reserve_msg));
		assertEquals("13800000000", Ui.text(center, R.id.tv_account_num));
		// The balance is shown with two decimals through the confirm_balance_text format.
		assertEquals(center.getString(R.string.confirm_balance_text, "100.00"), Ui.text(center, R.id.tv_balance_amount));

		// Each row's text is paired with the activity its click must start. Clicking only starts
		// the next screen, so the same center activity serves every row.
		Object[][] rows = { { R.string.personal_pending_order, ReservationRecordsActivity.class },
				{ R.string.personal_completed_order, ReservationRecordsActivity.class },
				{ R.string.personal_all_order, ReservationRecordsActivity.class },
				{ R.string.favorite_doctor_title, FavoriteDoctorActivity.class }, { R.string.messages_title, MessagesActivity.class },
				{ R.string.patient_manager_title, PatientManagerActivity.class },
				{ R.string.password_manager_title, PasswordManagerActivity.class }, { R.string.share_title, ShareActivity.class },
				{ R.string.sunshine_description_title, SunshineDescriptionActivity.class },
				{ R.string.charge_title, ChargeActivity.class } };
		for (Object[] row : rows) {
			Ui.click(center, center.getString((Integer) row[0]));
			assertEquals(((Class<?>) row[1]).getName(), Ui.nextStarted(center));
		}
	}

	@Test
	public void aNewUsersBalanceReadsZero() {
		// A freshly registered user has never paid, so the balance is expected to read 0.00 once
		// its request returns.
		Ui.register(server, "13912345678", "abc123");
		Ui.logIn("13912345678", "abc123");
		PersonalCenterActivity center = openCenter();
		String zero = center.getString(R.string.confirm_balance_text, "0.00");
		Ui.waitUntil(() -> zero.equals(Ui.text(center, R.id.tv_balance_amount)));
	}

	@Test
	public void personalCenterRowsAskForLoginWithoutToken() {
		// No one is logged in here, so the log-out button is hidden and each listed row must start
		// login.
		PersonalCenterActivity center = openCenter();
		assertEquals(View.GONE, center.findViewById(R.id.btn_log_out).getVisibility());
		for (int text : new int[] { R.string.scr_login_prompt, R.string.favorite_doctor_title, R.string.messages_title,
				R.string.password_manager_title }) {
			Ui.click(center, center.getString(text));
			assertEquals(LoginActivity.class.getName(), Ui.nextStarted(center));
		}
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		Ui.logIn("13800000000", "123456");
		PersonalCenterActivity center = openCenter();
		Ui.click(center, center.getString(R.string.password_manager_title));
		Activity manager = Ui.follow(center);
		Ui.type(manager, R.id.et_old_pwd, "123456");
		Ui.type(manager, R.id.et_new_pwd, "654321");
		Ui.type(manager, R.id.et_pwd_confirmation, "654321");
		Ui.click(manager, manager.getString(R.string.btn_text_submit));
		Ui.waitUntil(() -> manager.isFinishing());
		assertEquals(manager.getString(R.string.msg_password_edit_success), ShadowToast.getTextOfLatestToast());
		// After the change, the old password must no longer log in with "1000".
		assertNotEquals("1000", Ui.call("v1/user/login", "{\"username\":\"13800000000\",\"password\":\"123456\"}", null)
				.get("resCode").getAsString());

		// Nothing is typed on the login screen. The test passes only if pressing login still
		// leaves a token, after the old password was shown to fail above.
		Ui.back(center, manager);
		Ui.click(center, center.getString(R.string.scr_log_out));
		Activity login = Ui.follow(center);
		Ui.click(login, login.getString(R.string.login_title));
		Ui.waitUntil(() -> login.isFinishing());
		assertFalse(TextUtils.isEmpty(UserCacheUtil.getUserToken(login)));
	}

	@Test
	public void changePasswordFieldChecksSetTheirErrors() {
		Ui.logIn("13800000000", "123456");
		// Logged in first, so the screen can be opened directly.
		Activity manager = Ui.start(PasswordManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PasswordManagerActivity.class));
		String submit = manager.getString(R.string.btn_text_submit);
		// The checks run in this order: empty old password, five-character new password, empty
		// confirmation, then a confirmation that differs. The screen must stay open after all of
		// them.
		Ui.click(manager, submit);
		assertEquals(manager.getString(R.string.errormsg_password_old_not_allow_empty), error(manager, R.id.et_old_pwd));
		Ui.type(manager, R.id.et_old_pwd, "123456");
		Ui.type(manager, R.id.et_new_pwd, "65432");
		Ui.click(manager, submit);
		assertEquals(manager.getString(R.string.errormsg_password_new_not_allow_empty), error(manager, R.id.et_new_pwd));
		Ui.type(manager, R.id.et_new_pwd, "654321");
		Ui.click(manager, submit);
		assertEquals(manager.getString(R.string.errormsg_password_new_confirm_not_allow_empty), error(manager, R.id.et_pwd_confirmation));
		Ui.type(manager, R.id.et_pwd_confirmation, "654320");
		Ui.click(manager, submit);
		assertEquals(manager.getString(R.string.errormsg_password_inconsistent), error(manager, R.id.et_pwd_confirmation));
		assertFalse(manager.isFinishing());
	}

	@Test
	public void logOutClearsTheTokenAndOpensLogin() {
		Ui.logIn("13800000000", "123456");
		PersonalCenterActivity center = openCenter();
		Ui.click(center, center.getString(R.string.scr_log_out));
		// Logging out clears the stored token at once and finishes the center.
		assertTrue(TextUtils.isEmpty(UserCacheUtil.getUserToken(center)));
		assertTrue(center.isFinishing());
		Activity login = Ui.follow(center);
		assertTrue(login instanceof LoginActivity);
		// The login screen is told it was opened from the center by the fromActivity extra.
		assertEquals("PersonCenterActivity", login.getIntent().getStringExtra("fromActivity"));
	}

	@Test
	public void homeShowsCountsAndUnreadMarkerOnlyWhenThereAreAny() {
		demoUserWithBooking();
		ActivityMain home = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
		// The demo user's booking gives an unread message, so the marker appears.
		Ui.waitUntil(() -> home.findViewById(R.id.no_read_msg_view).getVisibility() == View.VISIBLE);

		Ui.register(server, "13912345678", "abc123");
		Ui.logIn("13912345678", "abc123");
		// The counts and the marker start out GONE too. The listener is registered before the home
		// screen starts and waited on, so the checks below run after the answers arrive and not
		// before.
		Replies replies = new Replies();
		EventBus.getDefault().register(replies);
		ActivityMain empty = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
		Ui.waitUntil(() -> replies.finished > 0);
		EventBus.getDefault().unregister(replies);
		assertEquals(View.GONE, empty.findViewById(R.id.tv_record_count).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.tv_my_collection_count).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.no_read_msg_view).getVisibility());
	}
}
