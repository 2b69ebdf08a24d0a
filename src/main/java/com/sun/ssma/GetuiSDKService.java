/*
 * A service that offers no binding and holds a response handler whose only reaction is printing a
 * failure's stack trace.
 */
package com.sun.ssma;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.network.http.callback.ResponseHandler;

public class GetuiSDKService extends Service {
	private Context serviceContext;
	private ResponseHandler requestCallback = new ResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String content) {
		}

		@Override
		public void onFailure(Throwable error) {
			error.printStackTrace();
		}

		@Override
		public void onFinish() {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives bind requests no interface.
		return null;
	}

	private void init() {
	}

}
