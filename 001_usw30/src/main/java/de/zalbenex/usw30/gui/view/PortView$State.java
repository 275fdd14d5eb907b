package de.zalbenex.usw30.gui.view;

/**
 * Icon state of a port. PortView maps each constant to its own icon.
 */
public enum PortView$State {
	OK, Warning, Error
}
