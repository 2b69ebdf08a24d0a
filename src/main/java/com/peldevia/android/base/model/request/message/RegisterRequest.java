/*
 * Setter-only sign-up body bundling a code, a User and a device token. The User reference is held
 * as given, so later changes to it show in this request.
 */
package com.peldevia.android.base.model.request.message;

import com.peldevia.android.base.model.entity.User;

public class RegisterRequest {
	private String code;
	private User user;
	private String deviceToken;

	public void setCode(String code) {
		this.code = code;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
