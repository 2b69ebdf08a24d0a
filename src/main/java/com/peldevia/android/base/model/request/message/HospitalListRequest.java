/*
 * A type with no members of its own; it sends only the lastUpdateTime string inherited from
 * LastUpdateTimeRequest.
 */
package com.peldevia.android.base.model.request.message;

public class HospitalListRequest extends LastUpdateTimeRequest {
}
