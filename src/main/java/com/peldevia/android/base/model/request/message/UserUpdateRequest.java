package com.peldevia.android.base.model.request.message;

import com.peldevia.android.base.model.entity.User;

/**
 * entity carries the new password, password the old one.
 */
public class UserUpdateRequest {
	private User entity;
	private String password;

	public void setEntity(User entity) {
		this.entity = entity;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
