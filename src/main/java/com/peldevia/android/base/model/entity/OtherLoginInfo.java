/*
 * Read-only pair of a display name and an image reference for one entry.
 */
package com.peldevia.android.base.model.entity;

/**
 * A third-party login entry.
 */
public class OtherLoginInfo {
	private String name;
	private String image;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
