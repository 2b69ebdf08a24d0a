/*
 * Pairs a Doctor with a list of DetailOpcSource entries; each entry keys a DayOpcValue holding am
 * and pm BisessionalOpc slots.
 */
package com.peldevia.android.base.model.entity;

import java.util.List;

public class DetailDoctorOpc {

	private Doctor doctor;
	private List<DetailOpcSource> opcList;

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public List<DetailOpcSource> getOpcList() {
		return opcList;
	}

	public void setOpcList(List<DetailOpcSource> opcList) {
		this.opcList = opcList;
	}

}
