package com.peldevia.android.base.model.request.message;

import com.peldevia.android.base.model.entity.MedicalCard;

public class MedicalCardRequest {

	private MedicalCard entity;

	/**
	 * @return the entity
	 */
	public MedicalCard getEntity() {
		return entity;
	}

	/**
	 * @param entity
	 *            the entity to set
	 */
	public void setEntity(MedicalCard entity) {
		// Stores the caller's MedicalCard by reference, so later changes to that card show through
		// here.
		this.entity = entity;
	}

}
