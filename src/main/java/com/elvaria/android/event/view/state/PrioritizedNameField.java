/*
 * Name fields, each tied to an int code; fromValue scans every constant for a matching code and
 * returns Unknown when none matches, so fromValue(9) gives Unknown.
 */
package com.elvaria.android.event.view.state;

public enum PrioritizedNameField {

	SchoolName(0),
	SchoolAlias(1),
	SchoolAbbreviation(2),
	SchoolCode(3),
	Unknown(4);
	
	public int value;
	
	private PrioritizedNameField(int aValue) {
		this.value = aValue;
	}
	
	public static PrioritizedNameField fromValue(int aValue) {
		PrioritizedNameField result = Unknown;
		
		for (PrioritizedNameField current : values()) {
			if (current.value == aValue) {
				result = current;
				break;
			}
		}
		
		return result;
	}

}
