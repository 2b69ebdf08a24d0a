package com.peldevia.android.base.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;
import com.sun.ssma.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * Sends one action to the server on a worker thread and posts the result on the event bus from
 * the main thread: success with the response body, or failure, and then finish.
 * The URL is the base address setting (R.string.server_base_url) plus the action's path; the
 * token goes in the "token" header when the action asks for it.
 */
public class LoadNetData {

	private ActionEnum action;
	private JsonObject jsonObject;
	private String token;
	private String baseUrl;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LoadNetData(ActionEnum action, JsonObject jsonObject, String token, Context context) {
		this.action = action;
		this.jsonObject = jsonObject;
		this.token = token;
		this.baseUrl = context.getString(R.string.server_base_url);
	}

	public void setJsonObject(JsonObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void beginLoad() {
		final JsonObject body = jsonObject;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = request(body);
				post(response != null ? PostEventTypeEnum.success : PostEventTypeEnum.failure, response);
				post(PostEventTypeEnum.finish, null);
			}
		}).start();
	}

	private void post(PostEventTypeEnum type, Object data) {
		final PostEventAction event = new PostEventAction(type.ordinal(), data, action);
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Returns the response body, or null when the request fails.
	 */
	private String request(JsonObject body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(baseUrl + action.toString()).openConnection();
			connection.setRequestMethod(action.getHttpMethod().name());
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (action.isTokenRequest() && token != null) {
				connection.setRequestProperty("token", token);
			}
			if (body != null && action.getHttpMethod() != HttpMethod.GET) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
