/*
 * Display states for an event, each tied to an int; fromValue scans every constant and falls back
 * to Pregame when none matches, so fromValue(7) gives Pregame.
 */
package com.elvaria.android.event.view.state;

public enum EventState {

	Pregame(0),
	InProgress(1),
	FinalWinner(2),
	FinalLoser(3),
	Final(4);
	
	public int value;
	
	private EventState(int aValue) {
		this.value = aValue;
	}
	
	public static EventState fromValue(int aValue) {
		EventState result = Pregame;
		
		for (EventState current : values()) {
			if (current.value == aValue) {
				result = current;
				break;
			}
		}
		
		return result;
	}
	
}
