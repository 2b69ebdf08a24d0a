/*
 * Setter-only payment body: a boxed amount that stays null unless set, a primitive payWay that is
 * 0 unless set, and a free-text remark.
 */
package com.peldevia.android.base.model.request.message;

/**
 * payWay: 9 Alipay, 10 UnionPay.
 */
public class PayRequest {
	private Double amount;
	private int payWay;
	private String remark;

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
