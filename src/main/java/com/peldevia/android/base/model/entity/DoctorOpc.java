/*
 * Pairs a Doctor with a flat list of OpcSource slots and a BookingPayRequest, which holds a
 * schedule id, num, patient, card and pay way. The accessors only store and return references.
 */
package com.peldevia.android.base.model.entity;

import com.peldevia.android.base.model.request.message.BookingPayRequest;

import java.util.List;

public class DoctorOpc {
	private Doctor doctor;
	private List<OpcSource> opcList;
	private BookingPayRequest bookingPayInfo;

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public List<OpcSource> getOpcList() {
		return opcList;
	}

	public void setOpcList(List<OpcSource> opcList) {
		this.opcList = opcList;
	}

	public BookingPayRequest getBookingPayInfo() {
		return bookingPayInfo;
	}

	public void setBookingPayInfo(BookingPayRequest bookingPayInfo) {
		this.bookingPayInfo = bookingPayInfo;
	}

}
