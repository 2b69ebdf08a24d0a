package com.peldevia.android.base.model.response.message;

import java.util.List;

/**
 * One page of a list; the doctor-name search sends doctorList instead of list.
 */
public class ListEntityByPageResponse<T> {
	private int totalCount;
	private List<T> list;
	private List<T> doctorList;

	public int getTotalCount() {
		return totalCount;
	}

	public List<T> getList() {
		return list;
	}

	public List<T> getDoctorList() {
		return doctorList;
	}
}
