/*
 * Mouse handler that opens the desktop popup menu on a right click, placed at the click point
 * within the frame's desktop pane.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.usw30.gui.menu.DesktopPopupMenuController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class RightClickPopupHandler extends MouseAdapter {
	private USW30Frame frame;

	RightClickPopupHandler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent arg0) {
		if (SwingUtilities.isRightMouseButton(arg0)) {
			// getX and getY are relative to the event's source component.
			DesktopPopupMenuController.getInstance().showPopupMenu(this.frame.desktopPane, arg0.getX(), arg0.getY());
		}
	}
}
