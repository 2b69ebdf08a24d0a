package com.peldevia.android.base.model.request.message;

/**
 * Base of paged requests; page starts at 1.
 */
public abstract class AbstractPageRequest {
	private int page;
	private int pageSize;

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
