/*
 * Walks the doctor-finding screens: hospital to department tree to a department's doctors, keyword
 * search with its history, the doctor detail, the favourite star on three screens, and the failure
 * replies. The tall screen config keeps every row of a page laid out, so rows can be found by text
 * and the last child of a list is its load-more footer. next checks the next started intent
 * without running that screen, so its extras can be asserted. Ui.follow is used where the next
 * screen itself must run. Tests that need a login register the same fresh account.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import backend.BackendServer;

/** J12-J17: finding a doctor. The tall screen keeps every row of a page laid out. */
@RunWith(SsmaTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FindDoctorTest {

	/**
	 * Kept so tests can read its hit counts or stop it.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Ui.backend();
	}

	private static void waitFor(Activity a, String text) {
		Ui.waitUntil(() -> Ui.shows(a, text));
	}

	private static void waitToast(int id) {
		// Compares the latest toast with the resource string on each poll until they match.
		Ui.waitUntil(() -> RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View loadMore(ListView list) {
		// Takes the last laid-out child, which on the tall screen is the load-more footer. It is
		// returned so tests can check it turns GONE once no page is left.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		return footer;
	}

	private static Intent next(Activity a, Class<?> type) {
		// Takes the next started intent off Robolectric's queue, so two calls in a row see two
		// different starts.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Activity home() {
		return Ui.start(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
	}

	private static Activity openTile(int text) {
		Activity home = home();
		Ui.click(home, home.getString(text));
		return Ui.follow(home);
	}

	/** The search screen; no view holds the focus, so hiding the keyboard must not need one. */
	private static Activity openSearch() {
		return openTile(R.string.lbl_main_search_hint);
	}

	/** Touches the middle of the view as a finger would: whatever lies on top there gets it. */
	private static void touch(Activity a, View view) {
		// Finds the view's centre in window coordinates. A view 100 wide at x 20 gives x 70.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = a.getWindow().getDecorView();
		// A down and an up at the same point, sent to the decor view, let the view on top at that
		// point receive the tap.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the main looper run the click handling that the touch posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void find(Activity search, String keyword) {
		Ui.type(search, R.id.et_search, keyword);
		// Presses the search button rather than relying on the keyboard's action.
		search.findViewById(R.id.tv_search).performClick();
	}

	/** The intent SelDepartmentSortActivity sends for a department. */
	private static Intent dept(String deptId, String deptName) {
		return new Intent(RuntimeEnvironment.getApplication(), SelDepartmentOpcActivity.class)
				.putExtra("deptId", deptId).putExtra("deptName", deptName);
	}

	private static String day(int offset) {
		// Gives the same month-day label as the day cells, for example month 3, day 5 gives
		// "3月5日".
		LocalDate date = LocalDate.now().plusDays(offset);
		return date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
	}

	private Activity departments() {
		Activity home = home();
		// The reserve tile opens the hospital list, and tapping the hospital opens its department
		// tree.
		home.findViewById(R.id.rl_reserve).performClick();
		Activity hospitals = Ui.follow(home);
		Ui.tapRow(hospitals, "阳光市第一人民医院");
		return Ui.follow(hospitals);
	}

	private String logIn() {
		// Registers the account first, so the login works on any backend. A test calls this at
		// most once.
		Ui.register(server, "13900000016", "123456");
		return Ui.logIn("13900000016", "123456");
	}

	@Test
	public void aHospitalOpensItsDepartmentTreeAndADepartmentItsDoctors() {
		Activity depts = departments();
		Ui.tapRow(depts, "急诊科");
		// A department without sub-departments opens its doctors at once, with its id in the
		// intent.
		assertEquals("103", next(depts, SelDepartmentOpcActivity.class).getStringExtra("deptId"));
		// A parent row only expands. Its child row then opens the doctors with both the id and the
		// name.
		Ui.tapRow(depts, "内科");
		Ui.tapRow(depts, "心血管内科");
		Intent intent = next(depts, SelDepartmentOpcActivity.class);
		assertEquals("1011", intent.getStringExtra("deptId"));
		assertEquals("心血管内科", intent.getStringExtra("deptName"));
		Ui.tapRow(depts, "外科");
		Ui.tapRow(depts, "骨科");
		// Three levels deep, the leaf department still opens with its own id.
		Ui.tapRow(depts, "脊柱外科");
		assertEquals("10221", next(depts, SelDepartmentOpcActivity.class).getStringExtra("deptId"));
	}

	@Test
	public void departmentDoctorsPageAndADayOpensItsSlotsForBooking() {
		Activity depts = departments();
		Ui.tapRow(depts, "内科");
		Ui.tapRow(depts, "心血管内科");
		Activity opc = Ui.follow(depts);
		ListView list = opc.findViewById(R.id.doctor_list);
		View first = Ui.row(opc, "王建国");
		// The first page holds 6 doctors plus the two extra list items, and the first doctor shows
		// three schedule cells.
		assertEquals(6 + 2, list.getCount());
		assertEquals(3, ((GridView) first.findViewById(R.id.doctor_scheduling_views)).getCount());
		View footer = loadMore(list);
		waitFor(opc, "黄静");
		// The second page adds the last 2 doctors, so 8 plus 2, and the footer hides because
		// nothing is left.
		assertEquals(8 + 2, list.getCount());
		assertEquals(View.GONE, footer.getVisibility());

		// The weekday character comes from the ISO day value minus 1. Monday (1) gives index 0
		// "一", and Sunday (7) gives index 6 "日".
		String cell = day(1) + "星期" + "一二三四五六日".charAt(LocalDate.now().plusDays(1).getDayOfWeek().getValue() - 1);
		Ui.click(opc, cell);
		waitFor(opc, "08:30-09:00");
		assertTrue(Ui.shows(opc, "14:00-14:30"));
		// A second tap on the open cell closes its slots, and a third tap opens them again.
		Ui.click(opc, cell);
		Ui.waitUntil(() -> !Ui.shows(opc, "08:30-09:00"));
		Ui.click(opc, cell);
		waitFor(opc, "08:30-09:00");
		Ui.click(opc, "08:30-09:00");
		// Without a login, the slot opens the login screen.
		next(opc, LoginActivity.class);
		Ui.logIn("13800000000", "123456");
		Ui.click(opc, "08:30-09:00");
		// Once logged in, the same slot opens the patient list with the doctor's id, and opcSource
		// contains schedule 5002.
		Intent booking = next(opc, PatientListActivity.class);
		assertEquals("1001", booking.getStringExtra("doctorId"));
		assertTrue(booking.getStringExtra("opcSource").contains("5002"));

		Ui.tapRow(opc, "王建国");
		Intent detail = next(opc, DoctorDetailActivity.class);
		assertEquals("1001", detail.getStringExtra("doctorId"));
		assertEquals("1011", detail.getStringExtra("deptId"));
		// 黄静 has no clinic address: a row recycled from 王建国 does not keep his.
		View recycled = list.getAdapter().getView(list.getPositionForView(Ui.row(opc, "黄静")), first, list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.doctor_opc_source_title)).getText().toString());
	}

	@Test
	public void searchFindsByPartOfANamePagesAndKeepsTheLastFiveKeywords() {
		Activity search = openSearch();
		find(search, "李");
		ListView list = search.findViewById(R.id.lv_search);
		// The keyword matches 7 doctors; 6 show on the first page and the footer loads the 7th.
		Ui.waitUntil(() -> "7".equals(Ui.text(search, R.id.search_doctor_count)));
		assertEquals(6 + 2, list.getCount());
		View footer = loadMore(list);
		Ui.waitUntil(() -> list.getCount() == 7 + 2);
		assertEquals(View.GONE, footer.getVisibility());
		// Five more searches by first character make six keywords in all.
		for (String name : new String[] {"王建国", "张伟", "刘芳", "陈明", "杨丽"}) {
			find(search, name.substring(0, 1));
			waitFor(search, name);
		}

		Activity again = openSearch();
		ListView records = again.findViewById(R.id.lv_search_records);
		String shown = "";
		for (int i = 0; i < records.getCount(); i++) {
			shown += ((Map<?, ?>) records.getItemAtPosition(i)).get("record");
		}
		// The history keeps the last five keywords, newest first, so the first keyword of the test
		// is gone.
		assertEquals("杨陈刘张王", shown);
		// Tapping a history row runs that keyword's search again.
		Ui.tapRow(again, "张");
		waitFor(again, "张伟");
		assertEquals("1", Ui.text(again, R.id.search_doctor_count));
		// The history gives way to the result, and a touch on its row opens the doctor.
		assertEquals(View.GONE, again.findViewById(R.id.rl_search_record).getVisibility());
		touch(again, Ui.row(again, "张伟"));
		next(again, DoctorDetailActivity.class);
		Activity third = openSearch();
		// Clearing hides the history panel, and it stays hidden when the search screen is opened
		// again.
		Ui.click(third, third.getString(R.string.lbl_search_clear_history));
		assertEquals(View.GONE, third.findViewById(R.id.rl_search_record).getVisibility());
		assertEquals(View.GONE, openSearch().findViewById(R.id.rl_search_record).getVisibility());
	}

	@Test
	@Config(qualifiers = "w320dp-h460dp")
	public void doctorDetailShowsHeaderDaysSlotsAndIntroduction() {
		Activity search = openSearch();
		find(search, "王");
		Ui.tapRow(search, "王建国");
		Activity detail = Ui.follow(search);
		// The stopped-day label appears only once the schedule has loaded.
		waitFor(detail, "停诊");
		assertEquals("主任医师", Ui.text(detail, R.id.detail_doctor_job));
		assertEquals("心血管内科", Ui.text(detail, R.id.doctor_depart));
		assertEquals("门诊楼三楼心内科3号诊室", Ui.text(detail, R.id.doctor_opc_title));
		assertTrue(Ui.shows(detail, "约满") && Ui.shows(detail, "可预约") && Ui.shows(detail, "9"));

		// The second day opens at the list's bottom edge; the list then scrolls it into view.
		Ui.tapRow(detail, day(2));
		waitFor(detail, "08:00-08:30");
		// Lets the posted smooth scroll run before its distance is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView days = detail.findViewById(R.id.detail_opc_list);
		// A positive distance means the list scrolled down to bring the opened row into view.
		assertTrue(shadowOf(days).getLastSmoothScrollByDistance() > 0);
		Ui.click(detail, "08:00-08:30");
		next(detail, LoginActivity.class);
		Ui.logIn("13800000000", "123456");
		Ui.click(detail, "08:00-08:30");
		// After logging in, the day-2 slot opens the patient list for schedule 5004.
		assertTrue(next(detail, PatientListActivity.class).getStringExtra("opcSource").contains("5004"));
		// The open row, recycled for the stopped day, hides its slots.
		View stopped = days.getAdapter().getView(days.getPositionForView(Ui.row(detail, day(4))), Ui.row(detail, day(2)), days);
		// The hidden view is the parent of the morning slot container.
		assertEquals(View.GONE, ((View) stopped.findViewById(R.id.opc_am_containers).getParent()).getVisibility());

		Ui.click(detail, "医生简介");
		WebView intro = detail.findViewById(R.id.doctor_content);
		// The introduction tab loads the doctor's text into the WebView as HTML.
		assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("擅长：冠心病"));
	}

	/** Taps a row's star; waits for the reply's toast and the star's state. */
	private static void star(Activity a, String doctor, int starId, int toast, boolean selected) {
		// Clears earlier toasts, so one with the same text left from an earlier tap cannot satisfy
		// the wait.
		ShadowToast.reset();
		Ui.row(a, doctor).findViewById(starId).performClick();
		waitToast(toast);
		// Looks the row up again on each poll, because the list can rebind its rows after the
		// reply.
		Ui.waitUntil(() -> Ui.row(a, doctor).findViewById(starId).isSelected() == selected);
	}

	@Test
	public void theStarAddsAndRemovesAFavouriteOnDoctorListSearchListAndDetail() {
		logIn();
		ActivityController<SelDepartmentOpcActivity> dept = Robolectric
				.buildActivity(SelDepartmentOpcActivity.class, dept("1011", "心血管内科")).setup();
		// On the department list, the first tap adds the favourite and the second removes it, each
		// with its own toast.
		star(dept.get(), "王建国", R.id.favorite_doctor, R.string.favorite_success, true);
		star(dept.get(), "王建国", R.id.favorite_doctor, R.string.cancel_favorite_success, false);
		dept.pause();

		Activity search = openSearch();
		find(search, "李");
		star(search, "李雪梅", R.id.ib_fav_switcher, R.string.favorite_success, true);
		star(search, "李雪梅", R.id.ib_fav_switcher, R.string.cancel_favorite_success, false);

		// A star changed on the detail shows on return to the search list and to My favourites.
		Ui.tapRow(search, "李雪梅");
		Activity detail = Ui.follow(search);
		View star = detail.findViewById(R.id.ib_fav_switcher);
		star.performClick();
		waitToast(R.string.favorite_success);
		// The detail star shows its state by its background drawable, not by the selected flag.
		assertEquals(R.drawable.is_fav, shadowOf(star.getBackground()).getCreatedFromResId());
		detail.findViewById(R.id.iv_header_back).performClick();
		// Resuming the search screen rebinds its rows, so the change made on the detail shows
		// there.
		Ui.back(search, detail);
		Ui.waitUntil(() -> Ui.row(search, "李雪梅").findViewById(R.id.ib_fav_switcher).isSelected());

		Activity favourites = openTile(R.string.favorite_doctor_title);
		Ui.tapRow(favourites, "李雪梅");
		Activity again = Ui.follow(favourites);
		View starAgain = again.findViewById(R.id.ib_fav_switcher);
		Ui.waitUntil(() -> shadowOf(starAgain.getBackground()).getCreatedFromResId() == R.drawable.is_fav);
		starAgain.performClick();
		waitToast(R.string.cancel_favorite_success);
		assertEquals(R.drawable.not_fav, shadowOf(starAgain.getBackground()).getCreatedFromResId());
		again.findViewById(R.id.iv_header_back).performClick();
		Ui.back(favourites, again);
		// Removed on the detail screen, the doctor is gone from My favourites on return.
		Ui.waitUntil(() -> !Ui.shows(favourites, "李雪梅"));
	}

	@Test
	public void favouritesListPageByPageAndOneGoesAfterItsConfirmDialog() {
		String token = logIn();
		// Seven favourites are added through the API. The first page shows 6 of them.
		for (int id = 1001; id <= 1007; id++) {
			Ui.call("v1/collection/create", "{\"doctorId\":" + id + "}", token);
		}
		Activity favourites = openTile(R.string.favorite_doctor_title);
		ListView list = favourites.findViewById(R.id.lv_myfavorite);
		Ui.row(favourites, "赵强");
		assertEquals(6 + 2, list.getCount());

		Ui.row(favourites, "赵强").findViewById(R.id.ib_fav_switcher).performClick();
		// Removing a favourite first asks in an alert, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitUntil(() -> !Ui.shows(favourites, "赵强"));
		// The backend now holds 6 favourites, while the list shows 5.
		assertEquals(6, Ui.call("v1/collection/by_user", null, token).getAsJsonArray("resData").size());
		// Load-more after the removal adds only the row not shown yet.
		View footer = loadMore(list);
		waitFor(favourites, "王建国");
		assertEquals(6 + 2, list.getCount());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void withoutALoginEachStarOpensLogin() {
		Activity opc = Ui.start(SelDepartmentOpcActivity.class, dept("1011", "心血管内科"));
		Ui.row(opc, "王建国").findViewById(R.id.favorite_doctor).performClick();
		next(opc, LoginActivity.class);
		Activity search = openSearch();
		find(search, "王");
		Ui.row(search, "王建国").findViewById(R.id.ib_fav_switcher).performClick();
		next(search, LoginActivity.class);
		Ui.tapRow(search, "王建国");
		Activity detail = Ui.follow(search);
		detail.findViewById(R.id.ib_fav_switcher).performClick();
		next(detail, LoginActivity.class);
	}

	@Test
	public void refusedAndFailedRepliesAreReported() {
		logIn();
		// An unknown department gives the no-plan toast.
		Ui.start(SelDepartmentOpcActivity.class, dept("999", "无此科室"));
		waitToast(R.string.no_any_doctor_plan);
		// A doctor the server does not know is asked for once more by id, and no more.
		ActivityController<DoctorDetailActivity> unknown = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctorId", "9999").putExtra("deptId", "1011")).setup();
		Ui.waitUntil(() -> server.hits("/v1/doctor/find") == 1);
		// Idles the main looper for half a second of wall time, so a repeated request would have
		// reached the server before the count is checked again.
		long settled = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < settled) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, server.hits("/v1/doctor/find"));
		unknown.pause();
		Activity opc = Ui.start(SelDepartmentOpcActivity.class, dept("1011", "心血管内科"));
		Ui.tapRow(opc, "王建国");
		Activity detail = Ui.follow(opc);
		// The detail loads before the server stops, so its star is there to tap afterwards.
		waitFor(detail, "停诊");
		Activity search = openSearch();
		// From here on every request fails, and each screen has to report it or leave no spinner.
		server.stop();

		find(search, "王");
		waitToast(R.string.return_data_empty_text);
		Ui.start(SelDepartmentOpcActivity.class, dept("1011", "心血管内科"));
		// The department list's progress dialog has to close after the failed load.
		Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		detail.findViewById(R.id.ib_fav_switcher).performClick();
		waitToast(R.string.return_data_empty_text);
		Activity favourites = openTile(R.string.favorite_doctor_title);
		// The favourites list shows its empty view when the load fails.
		Ui.waitUntil(() -> favourites.findViewById(R.id.empty_list_views).getVisibility() == View.VISIBLE);
	}
}
