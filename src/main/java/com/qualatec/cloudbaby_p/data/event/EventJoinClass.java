/*
 * Stateless class; constructing it records nothing but its type.
 */
package com.qualatec.cloudbaby_p.data.event;

public class EventJoinClass {

	public EventJoinClass() {
	}

}
