/*
 * Declares the two parse entry points, by Class and by Type, that each concrete parser overrides
 * with its own Response subtype.
 */
package com.peldevia.android.communication.response.parse;

import java.lang.reflect.Type;

/**
 * 返回值解析工厂
 *
 */
public abstract class ResponseParseFactory {
	public abstract <T, R> Response parseNetworkResponse(String responseData, Class<T> clazz);

	public abstract <T, R> Response parseNetworkResponse(String responseData, Type type);
}
