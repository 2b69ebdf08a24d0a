package com.sun.ssma;

/**
 * application wide configuration
 */
public class AppConfig {

	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Test and debug mode switches.
	 */
	public static final boolean TEST_MODE = false;

	public final static boolean DEBUG_MODE = false; 

	/**
	 *  application tag
	 */
	public final static String APP_TAG = "ssma_app";
}
