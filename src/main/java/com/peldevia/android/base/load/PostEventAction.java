package com.peldevia.android.base.load;

import com.peldevia.android.communication.connect.ActionEnum;

/**
 * An event on the bus: its type (a PostEventTypeEnum ordinal), its data and the action it
 * belongs to.
 */
public class PostEventAction {

	private int eventType;
	private Object eventData;
	private ActionEnum action;

	public PostEventAction(int eventType, Object eventData, ActionEnum action) {
		this.eventType = eventType;
		this.eventData = eventData;
		this.action = action;
	}

	public int getEventType() {
		return eventType;
	}

	public Object getEventData() {
		return eventData;
	}

	public ActionEnum getAction() {
		return action;
	}
}
