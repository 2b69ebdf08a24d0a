package com.peldevia.android.base.model.response.message;

/**
 * A charge amount in yuan; son holds the amounts grouped under it.
 */
public class ChargeMoneyResponse {
	private String money;
	private ChargeMoneyResponse[] son;

	public String getMoney() {
		return money;
	}

	public ChargeMoneyResponse[] getSon() {
		return son;
	}
}
