package com.peldevia.android.base.model.request.message;

public class MobileNumberRequest {

	/**
	 * The field is protected, so subclasses can read or assign the number directly.
	 */
	protected String mobile;// 手机号码

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
