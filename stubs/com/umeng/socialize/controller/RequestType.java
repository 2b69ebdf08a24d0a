// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK: the kind of service asked for.
 */
public enum RequestType {
	SOCIAL
}
