package com.peldevia.android.base.model.entity;

/**
 * 双频道的挂号单位--itorm数据
 */
public class DetailOpcSource {
	/**
	 * Each entry pairs a plain key string with a DayOpcValue; both are null until set.
	 */
	private String key;
	private DayOpcValue value;

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the value
	 */
	public DayOpcValue getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(DayOpcValue value) {
		this.value = value;
	}

}
