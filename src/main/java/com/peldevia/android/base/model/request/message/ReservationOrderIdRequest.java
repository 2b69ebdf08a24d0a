/*
 * Setter-only holder of one reservation order id, kept as text.
 */
package com.peldevia.android.base.model.request.message;

public class ReservationOrderIdRequest {
	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
