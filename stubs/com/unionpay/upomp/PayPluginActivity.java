// Stand-in for the UnionPay payment plug-in (billing stand-in, not the real plug-in).
package com.unionpay.upomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UnionPay plug-in stand-in: takes the request XML from extra "xml" (byte[]) and finishes at once
 * with result code 2001 and a response XML in extra "xml". No payment is made: respCode is 9999
 * (not paid) unless a test has called setPaidForTest(true), which makes it 0000.
 */
public class PayPluginActivity extends Activity {
	/** Extra holding the request (in) and the response (out) XML as UTF-8 bytes. */
	public static final String EXTRA_XML = "xml";
	/** Result code of every answer. */
	public static final int RESULT_CODE = 2001;

	private static volatile boolean paidForTest = false;

	/** For tests only: makes the plug-in answer paid (0000) while set. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] request = getIntent().getByteArrayExtra(EXTRA_XML);
		String orderId = "";
		if (request != null) {
			Matcher m = Pattern.compile("<merchantOrderId>(.*?)</merchantOrderId>")
					.matcher(new String(request, StandardCharsets.UTF_8));
			if (m.find()) {
				orderId = m.group(1);
			}
		}
		String code = paidForTest ? "0000" : "9999";
		String desc = paidForTest ? "支付成功" : "用户取消";
		String response = "<?xml version='1.0' encoding='UTF-8' ?><upomp application='LanchPay.Rsp' version='1.0.0'>"
				+ "<merchantOrderId>" + orderId + "</merchantOrderId><respCode>" + code
				+ "</respCode><respDesc>" + desc + "</respDesc></upomp>";
		Intent data = new Intent();
		data.putExtra(EXTRA_XML, response.getBytes(StandardCharsets.UTF_8));
		setResult(RESULT_CODE, data);
		finish();
	}
}
