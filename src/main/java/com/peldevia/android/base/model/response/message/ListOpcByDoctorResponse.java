/*
 * Pairs one Doctor with its OpcSource entries in opcList. OpcSource is the same type that
 * ReservationRequest sends as entity when booking.
 */
package com.peldevia.android.base.model.response.message;

import java.util.List;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.OpcSource;

public class ListOpcByDoctorResponse {
	private Doctor doctor;
	private List<OpcSource> opcList;

	public Doctor getDoctor() {
		return doctor;
	}

	public List<OpcSource> getOpcList() {
		return opcList;
	}
}
