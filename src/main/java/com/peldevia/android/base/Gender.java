package com.peldevia.android.base;

/**
 * A doctor's sex; toString() gives the server's code.
 */
public enum Gender {

	MALE("M"),
	FEMALE("F"),
	;

	private String code;

	private Gender(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
