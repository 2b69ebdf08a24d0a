package com.peldevia.android.base.model.request.message;

/**
 * 需要传入上次获取的时间的Request
 * 
 */
public abstract class LastUpdateTimeRequest {

	/**
	 * 上次最后获取数据的操作时间
	 */
	protected String lastUpdateTime;

	/**
	 * @return the lastUpdateTime
	 */
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @param lastUpdateTime
	 *            the lastUpdateTime to set
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		// Stored as given, with no format check; null leaves the time unset for this request.
		this.lastUpdateTime = lastUpdateTime;
	}

}
