/*
 * Account holder that is sent inside RegisterRequest and UserUpdateRequest and read from
 * LoginResponse. mobile can be set but not read back here.
 */
package com.peldevia.android.base.model.entity;

public class User {
	private String username;
	private String password;
	private String mobile;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
