package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the element. While actionIgnored is set, it only resets
 * it, so the next action runs again.
 */
final class GUIElementActionListener implements ActionListener {

	private final IPlugin plugin;
	private GUIElement element;

	public GUIElementActionListener(GUIElement element, IPlugin plugin) {
		super();
		this.element = element;
		this.plugin = plugin;
	}

	public final void actionPerformed(ActionEvent event) {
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
		if(object instanceof GUIElementActionListener) {
			return plugin.equals(((GUIElementActionListener) object).plugin);
		} else {
			return false;
		}
	}

	public final int hashCode() {
		return plugin.hashCode();
	}
}
