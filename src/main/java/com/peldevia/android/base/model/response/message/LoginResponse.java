/*
 * Read-only login result holding a token string and the User it belongs to.
 */
package com.peldevia.android.base.model.response.message;

import com.peldevia.android.base.model.entity.User;

public class LoginResponse {
	private String token;
	private User user;

	public String getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}
}
