/*
 * Setter-only; status is a primitive int, so it is 0 unless set.
 */
package com.peldevia.android.base.model.request.message;

public class MessageListRequest {
	private int status;

	public void setStatus(int status) {
		this.status = status;
	}
}
