package com.peldevia.android.communication.action.common;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

/**
 * Local events posted on the event bus by the schedule adapters; never sent to the server.
 */
public enum DoctorReserveAction implements ActionEnum {

	lookDayOpc,
	reserveNow,
	findMoreData,
	;

	@Override
	public HttpMethod getHttpMethod() {
		return null;
	}

	@Override
	public boolean isTokenRequest() {
		return false;
	}

}
