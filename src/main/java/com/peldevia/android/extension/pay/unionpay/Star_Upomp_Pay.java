package com.peldevia.android.extension.pay.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.upomp.PayPluginActivity;

import java.nio.charset.StandardCharsets;

/**
 * Starts the UnionPay payment plug-in.
 */
public class Star_Upomp_Pay {
	/** Request code of the plug-in; ChargeActivity.onActivityResult expects it. */
	public static final int REQUEST_CODE = 1001;

	/** Opens the plug-in with the request XML (UTF-8 bytes in extra "xml"); it answers with result code 2001. */
	public void start_upomp_pay(Activity activity, String xml) {
		Intent intent = new Intent(activity, PayPluginActivity.class);
		intent.putExtra(PayPluginActivity.EXTRA_XML, xml.getBytes(StandardCharsets.UTF_8));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
