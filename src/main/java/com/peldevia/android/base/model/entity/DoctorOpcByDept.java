package com.peldevia.android.base.model.entity;

import java.util.List;

/**
 * Same doctor-plus-list shape as DoctorOpc, but the list holds DoctorScheduledDay items and there
 * is no booking request.
 */
public class DoctorOpcByDept {

	private Doctor doctor;

	private List<DoctorScheduledDay> opcList;

	/**
	 * @return the doctor
	 */
	public Doctor getDoctor() {
		return doctor;
	}

	/**
	 * @param doctor
	 *            the doctor to set
	 */
	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	/**
	 * @return the opcList
	 */
	public List<DoctorScheduledDay> getOpcList() {
		return opcList;
	}

	/**
	 * @param opcList
	 *            the opcList to set
	 */
	public void setOpcList(List<DoctorScheduledDay> opcList) {
		this.opcList = opcList;
	}

}
