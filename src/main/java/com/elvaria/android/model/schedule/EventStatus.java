/*
 * The names must stay upper case, because feed values are upper-cased before they are matched to
 * them.
 */
package com.elvaria.android.model.schedule;

/**
 * Status of an event. The feeds carry the constant names; EventStatusDeserializer upper-cases
 * them before the lookup.
 */
public enum EventStatus {
	SCHEDULED,
	PRE_GAME,
	IN_PROGRESS,
	DELAYED,
	POSTPONED,
	FINAL,
	CANCELLED,
	UNKNOWN
}
