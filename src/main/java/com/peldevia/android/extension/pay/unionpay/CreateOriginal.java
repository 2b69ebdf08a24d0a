package com.peldevia.android.extension.pay.unionpay;

/**
 * Builds the original text of a UnionPay message, the text its signature covers.
 */
public class CreateOriginal {

	/**
	 * The original text for a message type, from Upomp_Pay_Info's fields. Only type 3 (LanchPay.Req,
	 * the one OrderHandle sends) is built; other types give null.
	 */
	public static String CreateOriginal_Sign(int type) {
		if (type != 3) {
			return null;
		}
		return "merchantId=" + Upomp_Pay_Info.merchantId
				+ "&merchantOrderId=" + Upomp_Pay_Info.merchantOrderId
				+ "&merchantOrderTime=" + Upomp_Pay_Info.merchantOrderTime;
	}
}
