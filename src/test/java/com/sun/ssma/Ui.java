package com.sun.ssma;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldevia.android.utils.UserCacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.TestBackend;
import de.greenrobot.event.EventBus;

/**
 * Test helpers: the backend stand-in, screens started with the intents the app sends, waiting for
 * replies, and finding views by their text.
 */
final class Ui {

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	static String baseUrl() {
		return RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
	}

	/**
	 * A fresh backend stand-in on the port that the app's base-address setting names, and a new
	 * event bus, as in a new process: screens left by earlier tests get no events.
	 */
	static BackendServer backend() {
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		controllers.clear();
		return TestBackend.fresh(Uri.parse(baseUrl()).getPort());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Pauses the screen and starts the one it asked for, with the intent it sent. */
	static Activity follow(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> controller = controllers.get(from);
		if (controller != null && !from.isFinishing()) {
			controller.pause();
		}
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The finished child hands its result (if any) back, and the parent comes to the front again. */
	static void back(Activity parent, Activity child) {
		waitUntil(child::isFinishing);
		if (shadowOf(child).getResultCode() != Activity.RESULT_CANCELED) {
			shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		controllers.get(parent).resume();
	}

	static String nextStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	static TextView findText(View root, String text) {
		return findText(root, text, v -> true);
	}

	static boolean shows(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text) != null;
	}

	private static TextView findText(View root, String text, Predicate<View> wanted) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown() && wanted.test(root)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View clickableOf(View view) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (((View) v).isClickable()) {
				return (View) v;
			}
		}
		return null;
	}

	/** The list row holding the view, or null outside a list. */
	private static View rowOf(View view) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (((View) v).getParent() instanceof AdapterView) {
				return (View) v;
			}
		}
		return null;
	}

	/** The list row that shows the text, once it shows. */
	static View row(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		waitUntil(() -> findText(root, text, v -> rowOf(v) != null) != null);
		return rowOf(findText(root, text, v -> rowOf(v) != null));
	}

	/** Taps the list row that shows the text, as its list does on a touch. */
	static void tapRow(Activity activity, String text) {
		View row = row(activity, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Clicks the view showing the text, or the nearest clickable view around it. */
	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View view = findText(root, text, v -> clickableOf(v) != null);
		assertNotNull("nothing clickable shows " + text, view);
		assertTrue(clickableOf(view).performClick());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Calls the backend stand-in as the app does; returns the envelope. */
	static JsonObject call(String path, String body, String token) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
			if (token != null) {
				connection.setRequestProperty("token", token);
			}
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a user at the stand-in with the SMS code it made. */
	static void register(BackendServer server, String mobile, String password) {
		call("v1/sms/send_code", "{\"mobile\":\"" + mobile + "\"}", null);
		JsonObject reply = call("v1/user/register", "{\"code\":\"" + server.smsCode(mobile) + "\",\"user\":{\"username\":\""
				+ mobile + "\",\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}}", null);
		assertTrue(reply.toString(), "1000".equals(reply.get("resCode").getAsString()));
	}

	/** Logs in at the stand-in and keeps token, name and password as LoginActivity does. */
	static String logIn(String mobile, String password) {
		JsonObject reply = call("v1/user/login", "{\"username\":\"" + mobile + "\",\"password\":\"" + password + "\"}", null);
		String token = reply.getAsJsonObject("resData").get("token").getAsString();
		UserCacheUtil.saveUserToken(RuntimeEnvironment.getApplication(), token);
		UserCacheUtil.saveCacheUserName(RuntimeEnvironment.getApplication(), mobile, password);
		return token;
	}

	static JsonObject data(JsonObject reply) {
		return reply.getAsJsonObject("resData");
	}
}
