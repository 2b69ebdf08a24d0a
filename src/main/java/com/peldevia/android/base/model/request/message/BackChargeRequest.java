/*
 * Setter-only holder of one order number, filled by callers and passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class BackChargeRequest {
	private String outOrderNo;

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}
}
