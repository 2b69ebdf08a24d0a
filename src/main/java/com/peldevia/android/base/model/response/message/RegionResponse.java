/*
 * Read-only region entry: a primitive id, which is 0 if unfilled, and its name.
 */
package com.peldevia.android.base.model.response.message;

public class RegionResponse {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
