/*
 * Opens the single shared ConversionFrame instance on the main desktop pane at its top-left
 * corner.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.usw1000servicelists.ConversionFrame;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

final class ConversionActionListener implements ActionListener {
	ConversionActionListener(final ApplicationMenuController controller) {
	}
	
	public final void actionPerformed(final ActionEvent e) {
		final JInternalFrame conversionFrame = ConversionFrame.getInstance();
		// The frame is added only while it is not showing, so repeated clicks do not add the
		// shared instance again.
		if (!conversionFrame.isShowing()) {
			conversionFrame.setLocation(0, 0);
			USW30Frame.getInstance().getMainDesktopPane().add(conversionFrame);
		}
	}
}
