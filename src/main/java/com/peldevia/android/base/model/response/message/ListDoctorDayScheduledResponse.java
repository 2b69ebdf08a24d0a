/*
 * Pairs one Doctor with a list of DoctorDayScheduledResponse days. The getter returns the list as
 * held, so changing it changes this object.
 */
package com.peldevia.android.base.model.response.message;

import java.util.List;
import com.peldevia.android.base.model.entity.Doctor;

public class ListDoctorDayScheduledResponse {
	private Doctor doctor;
	private List<DoctorDayScheduledResponse> opcList;

	public Doctor getDoctor() {
		return doctor;
	}

	public List<DoctorDayScheduledResponse> getOpcList() {
		return opcList;
	}
}
