/*
 * Paged search by doctor name; ListEntityByPageResponse puts its results in doctorList.
 */
package com.peldevia.android.base.model.request.message;

public class DoctorNameRequest extends AbstractPageRequest {
	private String doctorName;

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
}
