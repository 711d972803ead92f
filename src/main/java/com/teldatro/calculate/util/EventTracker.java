/*
 * Static event-tracking hook that takes an event id and a value; its body performs no action.
 */
package com.teldatro.calculate.util;

public class EventTracker {
	public static void track(String eventId,String value){
	}
}
