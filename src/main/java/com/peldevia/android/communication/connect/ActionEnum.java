package com.peldevia.android.communication.connect;

/**
 * An action the client sends: its toString() is the path, and each constant says its HTTP method
 * and whether the user's token goes with it.
 */
public interface ActionEnum {

	HttpMethod getHttpMethod();

	boolean isTokenRequest();
}
