/*
 * The HTTP methods an action constant can ask for.
 */
package com.peldevia.android.communication.connect;

public enum HttpMethod {
	GET, POST, PUT
}
