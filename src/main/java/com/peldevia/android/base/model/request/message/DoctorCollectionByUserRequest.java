/*
 * A type with no members of its own; it carries only what AbstractPageRequest declares.
 */
package com.peldevia.android.base.model.request.message;

public class DoctorCollectionByUserRequest extends AbstractPageRequest {

}
