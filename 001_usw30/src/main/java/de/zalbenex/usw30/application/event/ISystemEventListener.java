/*
 * Callback for SystemEvent notifications, each answered with a SystemEventResponse.
 */
package de.zalbenex.usw30.application.event;

public interface ISystemEventListener {
	SystemEventResponse handleSystemEvent(SystemEvent event);
}
