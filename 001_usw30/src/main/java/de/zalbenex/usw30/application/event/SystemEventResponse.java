/*
 * Reply a listener returns from handleSystemEvent; OK is its only value.
 */
package de.zalbenex.usw30.application.event;

public enum SystemEventResponse {
	OK;
}
