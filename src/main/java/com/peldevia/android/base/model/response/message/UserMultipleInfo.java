/*
 * Read-only summary counts for a user plus a balance. Every field is primitive, so any field left
 * unfilled reads as 0.
 */
package com.peldevia.android.base.model.response.message;

public class UserMultipleInfo {
	private int total;
	private int collectionDoctorNumber;
	private int wait;
	private int messageNum;
	private double balance;

	public int getTotal() {
		return total;
	}

	public int getCollectionDoctorNumber() {
		return collectionDoctorNumber;
	}

	public int getWait() {
		return wait;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public double getBalance() {
		return balance;
	}
}
