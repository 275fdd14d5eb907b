/*
 * Shows the localized add-favorite error message as an error sheet on the main frame;
 * RefreshDemultiplexerListener schedules it when a favorite cannot be refreshed.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

final class AddFavoriteErrorRunnable implements Runnable {
	
	AddFavoriteErrorRunnable(final RefreshDemultiplexerListener listener) {
		
	}
	
	public final void run() {
		final JOptionPane optionPane = new JOptionPane(ApplicationMenuController.menuBundle.getString("addfavorite.error.message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}
}
