// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the share record handed to SnsPostListener.onComplete.
 */
public class SocializeEntity {
	/** The service descriptor the share went through. */
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
