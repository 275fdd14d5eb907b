/*
 * Immutable description of a system action: a type, optional carrier and port numbers, and a
 * channel unit. The shorter constructors chain to the full one, filling in -1 for missing numbers
 * and TWIN.UNDEFINED for the unit, and toString leaves out any negative number.
 */
package de.zalbenex.usw30.application.event;

import de.zalbenex.usw30.plugins.data.GUIElement;

public class SystemEvent {
	private final SystemEvent.Type type;
	private final int carrierNumber;
	private final int portNumber;
	private final GUIElement.TWIN channelUnit;

	public GUIElement.TWIN getChannelUnit() {
		return channelUnit;
	}

	public SystemEvent(SystemEvent.Type type) {
		this(type, -1, -1);
	}

	public SystemEvent(SystemEvent.Type type, int carrierNumber, int portNumber) {
		this(type, carrierNumber, portNumber, GUIElement.TWIN.UNDEFINED);
	}

	public SystemEvent(SystemEvent.Type type, int carrierNumber, int portNumber, GUIElement.TWIN channelUnit) {
		this.type = type;
		this.carrierNumber = carrierNumber;
		this.portNumber = portNumber;
		this.channelUnit = channelUnit;
	}

	public SystemEvent.Type getType() {
		return this.type;
	}

	public int getCarrierNumber() {
		return this.carrierNumber;
	}

	public int getPortNumber() {
		return this.portNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("type: ");
		builder.append(this.type.toString());

		// Example: new SystemEvent(CLOSE_SYSTEM) prints "type: CLOSE_SYSTEM, channel unit: "
		// followed by the description of UNDEFINED.
		if (this.carrierNumber >= 0) {
			builder.append(", carrier: ");
			builder.append(this.carrierNumber);
		}

		if (this.portNumber >= 0) {
			builder.append(", port: ");
			builder.append(this.portNumber);
		}

		builder.append(", channel unit: ");
		// Requires a non-null channelUnit; a null passed to the full constructor makes this line
		// throw NullPointerException.
		builder.append(this.channelUnit.getDescription());
		return builder.toString();
	}

	/**
	 * Kinds of system action; the constant name is what toString prints after "type: ".
	 */
	public enum Type {
		SAVE_SYSTEM_TO_XML, 
		CLOSE_SYSTEM, 
		EXPORT_SYSTEM_TO_PDF, 
		PRINT_SYSTEM, 
		UPLOAD_SYSTEM, 
		RELOAD_CHANNEL_UNIT, 
		ADDED_CHANNEL_UNIT, 
		REMOVE_CHANNEL_UNIT, 
		COPY_CHANNEL_UNIT_PROPERTIES, 
		PASTED_CHANNEL_UNIT_PROPERTIES, 
		DISPLAY_CHANNEL_UNIT_FRAME, 
		READ_PROGRAM_FILTER_OF_CHANNEL_UNIT, 
		READ_PID_FILTER_OF_CHANNEL_UNIT;
	}
}
