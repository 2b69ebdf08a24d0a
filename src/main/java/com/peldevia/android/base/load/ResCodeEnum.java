package com.peldevia.android.base.load;

/**
 * Result codes of the server's envelope; toString() gives the code as it is sent.
 */
public enum ResCodeEnum {

	SUCCESS("1000"),
	NOT_OAUTH("1002"),
	;

	private String code;

	private ResCodeEnum(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
