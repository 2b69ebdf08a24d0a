// Stand-in for the HTTP callback type of the push SDK's networking library, written from this app's calls only (not the real SDK).
package com.network.http.callback;

/**
 * Stand-in for the HTTP callback type of the push SDK's networking library: the four callbacks
 * GetuiSDKService overrides.
 */
public interface ResponseHandler {

	/** The request started. */
	void onStart();

	/** The request returned this body. */
	void onSuccess(String content);

	/** The request failed. */
	void onFailure(Throwable error);

	/** The request ended, after onSuccess or onFailure. */
	void onFinish();
}
