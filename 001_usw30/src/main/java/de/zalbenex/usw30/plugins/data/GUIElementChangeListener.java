package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the element. While actionIgnored is set, it only resets
 * it, so the next action runs again.
 */
final class GUIElementChangeListener implements ChangeListener {

	private final IPlugin plugin;
	private GUIElement element;

	public GUIElementChangeListener(GUIElement element, IPlugin plugin) {
		super();
		this.element = element;
		this.plugin = plugin;
	}

	public final void stateChanged(ChangeEvent event) {
		if (element.actionIgnored) {
			element.actionIgnored = false;
		} else {
			element.actionPerformedOrStateChanged(plugin, true);
		}
	}

	/**
	 * Equality and hash depend only on the plugin, so listeners on different elements for the same
	 * plugin are equal.
	 */
	public final boolean equals(Object object) {
		if (object instanceof GUIElementChangeListener) {
			return plugin.equals(((GUIElementChangeListener) object).plugin);
		} else {
			return false;
		}
	}

	public final int hashCode() {
		return plugin.hashCode();
	}
}
