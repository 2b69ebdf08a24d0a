package com.peldevia.android.base.model.entity;

/**
 * One value holds two arrays, am and pm; either is null until it is set.
 */
public class DayOpcValue {

	private BisessionalOpc[] am;

	private BisessionalOpc[] pm;

	/**
	 * @return the am
	 */
	public BisessionalOpc[] getAm() {
		return am;
	}

	/**
	 * @param am
	 *            the am to set
	 */
	public void setAm(BisessionalOpc[] am) {
		this.am = am;
	}

	/**
	 * @return the pm
	 */
	public BisessionalOpc[] getPm() {
		return pm;
	}

	/**
	 * @param pm
	 *            the pm to set
	 */
	public void setPm(BisessionalOpc[] pm) {
		this.pm = pm;
	}

}
