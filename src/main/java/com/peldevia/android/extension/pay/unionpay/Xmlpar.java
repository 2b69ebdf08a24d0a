package com.peldevia.android.extension.pay.unionpay;

/**
 * UnionPay message parser holder. OrderHandle only constructs it; it has no members in use.
 */
public class Xmlpar {

	public Xmlpar() {
	}
}
