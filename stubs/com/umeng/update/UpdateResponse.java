// Stand-in for the Umeng update SDK, written from this app's calls only (not the real SDK).
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the newer version a check found.
 */
public class UpdateResponse {
	/** Version name, e.g. "1.1". */
	public String version;
	/** Release notes. */
	public String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
