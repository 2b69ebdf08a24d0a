package com.peldevia.android.extension.pay.unionpay;

/**
 * The current UnionPay order. Static and shared: OrderHandle fills it before building a message,
 * and ChargeActivity reads merchantOrderId after payment.
 */
public class Upomp_Pay_Info {
	public static String merchantId;
	public static String merchantOrderId;
	public static String merchantOrderTime;
	/** Original text to sign (CreateOriginal). */
	public static String originalsign;
	/** Signature from the server. */
	public static String xmlSign;
	public static String merchant_public_cer;
	public static String merchantOrderAmt;
	public static String cupsQid;
	public static String backEndUrl;
	public static String merchantName;
	public static String merchantOrderDesc;
	public static String transTimeout;
	/** Transaction types; the QueryOrder message uses type[1]. */
	public static String[] type = {"01", "02"};
}
