/*
 * Empty type with no fields or methods; it carries nothing beyond its type.
 */
package com.peldevia.android.base.model.response.message;

public class BooleanResultResponse {
}
