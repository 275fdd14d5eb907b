/*
 * Mouse handler that, on a left double click, requests garbage collection and then calls doUpdate
 * on the frame's memory info updater.
 */
package de.zalbenex.usw30.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class DoubleClickUpdateHandler extends MouseAdapter {
	private USW30Frame frame;

	DoubleClickUpdateHandler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent arg0) {
		// A click count above 1 also matches triple clicks; right and middle clicks do nothing.
		if (arg0.getClickCount() > 1 && SwingUtilities.isLeftMouseButton(arg0)) {
			System.gc();
			this.frame.memoryInfoUpdater.doUpdate();
		}
	}
}
