// Stand-in for the Alipay SDK, written from this app's calls only (not the real SDK).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK (billing stand-in): no payment is made. pay answers "cancelled by
 * the user" (6001) unless a test has called setPaidForTest(true).
 */
public class AliPay {
	private static volatile boolean paidForTest = false;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: makes pay answer paid (9000) while set. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Pays the order; blocking, call it off the main thread. A paid answer echoes the order info
	 * in its result field.
	 */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
