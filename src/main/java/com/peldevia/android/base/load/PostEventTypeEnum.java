package com.peldevia.android.base.load;

/**
 * Kinds of event posted for a request; screens compare them by ordinal().
 */
public enum PostEventTypeEnum {
	success, failure, finish
}
