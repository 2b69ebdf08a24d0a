/*
 * Setter-only login body holding a user name, a password and a device token; nothing here reads
 * them back.
 */
package com.peldevia.android.base.model.request.message;

public class LoginRequest {
	private String username;
	private String password;
	private String deviceToken;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
