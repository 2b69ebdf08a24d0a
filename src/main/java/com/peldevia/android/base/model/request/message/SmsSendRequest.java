/*
 * Carries a single mobile string; its final getter and setter cannot be overridden by subclasses.
 */
package com.peldevia.android.base.model.request.message;

public class SmsSendRequest {

	private String mobile;

	/**
	 * 获取手机号码.
	 */
	public final String getMobile() {
		return mobile;
	}

	/**
	 * 设置手机号码.
	 */
	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
