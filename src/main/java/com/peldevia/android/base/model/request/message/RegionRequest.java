/*
 * Setter-only holder of one parent region id, passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class RegionRequest {
	private Long parentId;

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
