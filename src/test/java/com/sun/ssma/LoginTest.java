/*
 * Logs in through the login screen that the home favourites tile opens when no token is stored. It
 * checks that the token lands in UserCacheUtil and that home then shows the account's counts.
 * setUp starts the backend and one home activity, and both tests use that activity. The rejection
 * test covers a wrong password, refused by the backend with a toast, and an empty account, refused
 * on the field itself.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.peldevia.android.utils.UserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J01: log in from the home screen's favourites tile against the backend stand-in.
 */
@RunWith(SsmaTestRunner.class)
public class LoginTest {

	private Activity home;

	@Before
	public void setUp() {
		Ui.backend();
		home = Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
	}

	private LoginActivity openLogin() {
		// With no token stored, the favourites tile opens the login screen instead of the list.
		Ui.click(home, home.getString(R.string.favorite_doctor_title));
		return (LoginActivity) Ui.follow(home);
	}

	@Test
	public void logInStoresTheTokenAndHomeShowsTheUsersCounts() {
		LoginActivity login = openLogin();
		Ui.type(login, R.id.et_login_account, "13800000000");
		Ui.type(login, R.id.et_login_pwd, "123456");
		Ui.click(login, login.getString(R.string.login_title));
		Ui.waitUntil(() -> login.isFinishing());
		// A stored, non-empty token is what later screens read to count as logged in.
		assertFalse(TextUtils.isEmpty(UserCacheUtil.getUserToken(login)));

		// Back on the same home once its refresh interval is over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Ui.back(home, login);
		// The demo account has 1 record and 2 favourites.
		Ui.waitUntil(() -> "1".equals(Ui.text(home, R.id.tv_record_count)));
		assertEquals("2", Ui.text(home, R.id.tv_my_collection_count));
	}

	@Test
	public void wrongPasswordAndEmptyAccountAreRefused() {
		LoginActivity login = openLogin();
		Ui.type(login, R.id.et_login_account, "13800000000");
		Ui.type(login, R.id.et_login_pwd, "654321");
		Ui.click(login, login.getString(R.string.login_title));
		Ui.waitUntil(() -> login.getString(R.string.username_or_passwd_error_text).equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no token.
		assertTrue(TextUtils.isEmpty(UserCacheUtil.getUserToken(login)));

		Ui.type(login, R.id.et_login_account, "");
		Ui.click(login, login.getString(R.string.login_title));
		// The empty account is refused on the field as soon as the button is pressed, with no wait
		// for the network.
		assertEquals(login.getString(R.string.user_not_null_text), ((EditText) login.findViewById(R.id.et_login_account)).getError().toString());
	}
}
