/*
 * Has no fields or methods beyond an empty constructor.
 */
package com.qualatec.cloudbaby_p.data.event;

public class EventInviteFamily {

	public EventInviteFamily() {
	}

}
