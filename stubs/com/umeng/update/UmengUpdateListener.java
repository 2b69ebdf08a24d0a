// Stand-in for the Umeng update SDK, written from this app's calls only (not the real SDK).
package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the result callback of a check.
 */
public interface UmengUpdateListener {

	/** status: 0 update available (info describes it), 1 none, 3 time-out (info null). */
	void onUpdateReturned(int status, UpdateResponse info);
}
