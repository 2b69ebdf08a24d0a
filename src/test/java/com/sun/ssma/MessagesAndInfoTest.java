/*
 * Drives the message list, push notification, share, update-check, about and version, HTML and
 * forgot-password screens through Robolectric, and checks what each screen shows and where it
 * navigates. Every test starts after setUp calls Ui.backend(). Screens are opened directly with
 * Ui.start, or by clicking a personal-center row and taking the started activity with Ui.follow.
 * Some tests first change server state through Ui.call with a token from Ui.logIn, so the screens
 * read that state when they load. Asynchronous loads are awaited with Ui.waitUntil before anything
 * is asserted.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldevia.android.ui.activity.UIWebViewActivity;
import com.peldevia.android.utils.UserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J30 messages, J31 push, J11 share, J09 update check, J10 about and version pages, J33 HTML
 * screen, and the unfinished forgot-password screens.
 */
@RunWith(SsmaTestRunner.class)
public class MessagesAndInfoTest {

	/**
	 * The Robolectric application, used to build intents and to resolve string resources for
	 * comparison with what the screens show.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so each test body begins right after a call to Ui.backend().
		Ui.backend();
	}

	/**
	 * The personal center is the entry point for most screens here: messages, share, about and the
	 * update check all hang off its rows.
	 */
	private Activity personalCenter() {
		return Ui.start(PersonalCenterActivity.class, new Intent(app, PersonalCenterActivity.class));
	}

	/**
	 * Clicks the row whose visible text matches the given string resource and returns the activity
	 * that click started, so a test reaches a screen the way a user does.
	 */
	private Activity openRow(Activity center, int text) {
		Ui.click(center, app.getString(text));
		return Ui.follow(center);
	}

	/** The shown rows of the message list, group titles and messages, top to bottom. */
	private static String rows(Activity messages) {
		// The list is measured and laid out by hand at 480 by 4000 pixels so that it creates row
		// views to read; the tall height lets every row of a short list be created in one pass.
		ExpandableListView list = messages.findViewById(R.id.elv_message);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Group header rows carry a message_title view and message rows carry a
			// tv_message_content view; whichever one the row has supplies its text.
			TextView title = list.getChildAt(i).findViewById(R.id.message_title);
			rows.add((title != null ? title : (TextView) list.getChildAt(i).findViewById(R.id.tv_message_content))
					.getText().toString());
		}
		// Joining with "|" lets a test match the whole list, in order, with one regular
		// expression, such as "unread title|message|message|read title|message".
		return String.join("|", rows);
	}

	@Test
	public void messagesShowUnreadThenReadGroups() {
		// Books schedule 5001, cancels that order, then books schedule 5002; the first open of the
		// list is expected to show one message per step.
		String token = Ui.logIn("13800000000", "123456");
		String orderId = Ui.call("v1/reservation/booking",
				"{\"patientId\":10001,\"entity\":{\"scheduleId\":5001},\"isGuardian\":\"1\"}", token)
				.getAsJsonObject("resData").get("orderId").getAsString();
		// The order id returned by the first booking is what the cancel call needs, so the
		// cancellation message refers to that booking.
		Ui.call("v1/reservation/cancel", "{\"orderId\":\"" + orderId + "\"}", token);
		Ui.call("v1/reservation/booking", "{\"patientId\":10001,\"entity\":{\"scheduleId\":5002},\"isGuardian\":\"1\"}", token);
		String unread = app.getString(R.string.tv_text_unread_messages_title);
		String read = app.getString(R.string.tv_text_read_messages_title);
		Activity center = personalCenter();

		Activity first = openRow(center, R.string.messages_title);
		// The rows are read only once the adapter is set, which happens after the messages have
		// loaded.
		Ui.waitUntil(() -> ((ExpandableListView) first.findViewById(R.id.elv_message)).getExpandableListAdapter() != null);
		// Newest first: the second booking, the cancellation, the first booking; then the seeded past order.
		assertTrue(rows(first), rows(first).matches(unread + "\\|预约成功：[^|]*08:30[^|]*\\|预约已取消：[^|]*\\|预约成功：[^|]*08:00[^|]*"
				+ "\\|" + read + "\\|预约成功：[^|]*"));

		// On the second open the unread group is empty and all four messages sit under the read
		// title, so viewing them the first time marked them read.
		Activity second = openRow(center, R.string.messages_title);
		Ui.waitUntil(() -> ((ExpandableListView) second.findViewById(R.id.elv_message)).getExpandableListAdapter() != null);
		assertTrue(rows(second), rows(second).matches(unread + "\\|" + read + "(\\|预约[^|]*){4}"));
	}

	@Test
	public void messagesWithoutValidTokenOpenLogin() {
		// With no saved token the screen starts login and finishes itself without waiting on any
		// request.
		Activity noToken = Ui.start(MessagesActivity.class, new Intent(app, MessagesActivity.class));
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(noToken));
		assertTrue(noToken.isFinishing());

		// A token the backend does not accept is saved, so the messages request is sent and only
		// its answer sends the user to login.
		UserCacheUtil.saveUserToken(app, "expired-token");
		Activity stale = openRow(personalCenter(), R.string.messages_title);
		// Unlike the no-token case, login starts only after the request returns, so the test waits
		// for it.
		Ui.waitUntil(() -> shadowOf(stale).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(stale));
		assertTrue(stale.isFinishing());
	}

	@Test
	public void pushShowsNotificationThatOpensMessages() throws Exception {
		// Delivers a broadcast carrying a payload extra directly to the receiver class.
		app.sendBroadcast(new Intent(app, GetuiSDKMsgReceiver.class).putExtra("payload", "明天上午的门诊已停诊"));
		// The condition is always true, so this call only gives the broadcast a chance to be
		// handled before the notification is checked.
		Ui.waitUntil(() -> true);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted, titled with the app name and carrying the
		// payload as its text.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("明天上午的门诊已停诊", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Firing the notification's content intent must start the messages screen.
		notification.contentIntent.send();
		assertEquals(MessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachShareButtonShowsShareFailed() {
		Activity share = openRow(personalCenter(), R.string.share_title);
		// Each of the three share buttons adds one more toast saying the share failed, so after
		// button i the toast count is i + 1.
		int[] buttons = { R.string.scr_share_wx_timeline, R.string.scr_share_wx_friend, R.string.scr_share_weibo };
		for (int i = 0; i < buttons.length; i++) {
			Ui.click(share, app.getString(buttons[i]));
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.share_failed_text), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void updateCheckMarksNewVersionAndOffersItOrSaysLatest() {
		Activity center = personalCenter();
		// The personal center checks for an update when it opens; the test waits for the
		// new-version tip, then checks that the row background is app_new.
		Ui.waitUntil(() -> app.getString(R.string.text_tv_version_new).equals(Ui.text(center, R.id.tv_version_tips)));
		assertEquals(R.drawable.app_new, shadowOf(center.findViewById(R.id.link_check_version).getBackground()).getCreatedFromResId());
		// The dialog showing now is kept so the next wait can tell a newly shown dialog apart from
		// it.
		Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
		Ui.click(center, app.getString(R.string.scr_check_version));
		// With a newer version available, the click shows a new dialog, and no toast has appeared.
		Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Raising the installed versionCode to 2 makes the same check find nothing newer, so the
		// check answers with the latest-version toast instead.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Ui.click(center, app.getString(R.string.scr_check_version));
		Ui.waitUntil(() -> app.getString(R.string.personal_lastes_version_now).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutAndVersionPagesShowTitlesAndBackCloses() {
		// About is opened from the personal center, while the version page is started directly.
		Activity about = openRow(personalCenter(), R.string.sunshine_description_title);
		Activity version = Ui.start(VersionUpdateActivity.class, new Intent(app, VersionUpdateActivity.class));
		assertEquals(app.getString(R.string.sunshine_description_title), Ui.text(about, R.id.tv_header_title));
		assertEquals(app.getString(R.string.version_update_title), Ui.text(version, R.id.tv_header_title));
		// The header back arrow must finish each page.
		for (Activity page : new Activity[] { about, version }) {
			page.findViewById(R.id.iv_header_back).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // keeps the paint's fake-bold flag
	public void webViewShowsItsExtrasAndHomeCloses() {
		// The three extras set the action bar title, the heading above the web view and the HTML
		// body it loads.
		UIWebViewActivity web = Ui.start(UIWebViewActivity.class, new Intent(app, UIWebViewActivity.class)
				.putExtra("actionBarTitle", "就诊须知").putExtra("webTitle", "预约规则").putExtra("webContent", "<p>请提前取号</p>"));
		assertEquals("就诊须知", web.getSupportActionBar().getTitle().toString());
		TextView heading = (TextView) web.findViewById(com.peldevia.android.ui.R.id.tv_wvTitle);
		assertEquals("预约规则", heading.getText().toString());
		assertTrue(heading.getPaint().isFakeBoldText());
		// The body text is wrapped in a body element before it is loaded with a base URL.
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(com.peldevia.android.ui.R.id.wv_content))
				.getLastLoadDataWithBaseURL().data.contains("<body><p>请提前取号</p></body>"));
		// The action bar's home item is simulated through onMenuItemSelected and must finish the
		// screen.
		web.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(web.isFinishing());
	}

	@Test
	public void forgotPasswordScreensOpenAndEmptyMobileIsFlagged() {
		// Both forgot-password screens start without extras and show the same header title.
		Activity second = Ui.start(ForgotPasswordSecondActivity.class, new Intent(app, ForgotPasswordSecondActivity.class));
		assertEquals(app.getString(R.string.forgot_password_title), Ui.text(second, R.id.tv_header_title));
		Activity first = Ui.start(ForgotPasswordFirstActivity.class, new Intent(app, ForgotPasswordFirstActivity.class));
		assertEquals(app.getString(R.string.forgot_password_title), Ui.text(first, R.id.tv_header_title));
		// Asking for a code while the mobile field is empty puts the username error on that field.
		Ui.click(first, app.getString(R.string.btn_text_get_verification_code));
		assertEquals(app.getString(R.string.username_error_text),
				((TextView) first.findViewById(R.id.et_forgot_pwd_mobile_num)).getError().toString());
	}
}
