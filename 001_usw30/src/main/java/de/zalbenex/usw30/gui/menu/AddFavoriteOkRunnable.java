/*
 * Stores a refreshed demultiplexer among the application's favorite Ethernet devices and confirms
 * this with an information sheet; RefreshDemultiplexerListener schedules it after a successful
 * refresh.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.application.USW30Frame;

import java.util.List;

import javax.swing.JOptionPane;

final class AddFavoriteOkRunnable implements Runnable {
	
	private Demultiplexer demuler;
	
	AddFavoriteOkRunnable(final RefreshDemultiplexerListener dummy, final Demultiplexer demuler) {
		this.demuler = demuler;
	}
	
	public final void run() {
		final List<Demultiplexer> favorites;
		favorites = ApplicationAdapter.getInstance().getFavoriteEthernetDevices();
		// indexOf relies on Demultiplexer.equals. A matching entry is an existing favorite, so its
		// free text is copied onto the new object before the old entry is removed. Re-adding a
		// device therefore keeps its note and moves the device to the end of the list.
		final int index = favorites.indexOf(demuler);
		if (index != -1) {
			
			demuler.setFreetext(favorites.get(index).getFreetext());
			favorites.remove(index);
		}
		favorites.add(demuler);
		// The edited list is handed back through the setter once it has been changed.
		ApplicationAdapter.getInstance().setFavoriteEthernetDevices(favorites);
		final JOptionPane optionPane = new JOptionPane(ApplicationMenuController.menuBundle.getString("addfavorite.ok.message"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}
}
