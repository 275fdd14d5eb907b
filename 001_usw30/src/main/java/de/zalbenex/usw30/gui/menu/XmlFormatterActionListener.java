/*
 * Opens a new XMLFormatterFrame on the main desktop pane at its top-left corner.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.xmlformatter.XMLFormatterFrame;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

final class XmlFormatterActionListener implements ActionListener {
	XmlFormatterActionListener(final ApplicationMenuController controller) {
	}
	
	public final void actionPerformed(final ActionEvent e) {
		// Unlike the conversion frame, a new frame is created for each event, so each click adds
		// another window.
		final JInternalFrame xmlFormatterFrame = new XMLFormatterFrame();
		xmlFormatterFrame.setLocation(0, 0);
		USW30Frame.getInstance().getMainDesktopPane().add(xmlFormatterFrame);
	}
}
