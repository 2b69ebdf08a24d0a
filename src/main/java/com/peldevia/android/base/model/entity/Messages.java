/*
 * Read-only holder of one message text, msg.
 */
package com.peldevia.android.base.model.entity;

public class Messages {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
