/*
 * Runs an element's action, for one plugin, when the element's component loses focus. Gaining
 * focus does nothing.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class GUIElementFocusListener implements FocusListener {

	private final IPlugin plugin;
	private GUIElement element;

	public GUIElementFocusListener(GUIElement element, IPlugin plugin) {
		super();
		this.element = element;
		this.plugin = plugin;
	}

	public final void focusGained(FocusEvent event) {
	}

	/**
	 * While actionIgnored is set, losing focus only resets it, so the next action runs again.
	 */
	public final void focusLost(FocusEvent event) {
		if (element.actionIgnored) {
			element.actionIgnored = false;
		} else {
			element.actionPerformedOrStateChanged(plugin, true);
		}
	}

	/**
	 * Equality and hash depend only on the plugin and not on the element, so two listeners for
	 * different elements of the same plugin compare equal.
	 */
	public final boolean equals(Object object) {
		if(object instanceof GUIElementFocusListener) {
			return plugin.equals(((GUIElementFocusListener) object).plugin);
		} else {
			return false;
		}
	}

	public final int hashCode() {
		return plugin.hashCode();
	}
}
