/*
 * Menu action for one file history entry. It reads the entry's path and hands it to
 * FileHistoryConfirmRunnable on the application executor, which asks whether unsaved changes may
 * be discarded.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FileHistoryAction extends AbstractAction {

	/**
	 * Position of this entry in the view's file history, used to look up its menu item.
	 */
	private final int index;

	final ApplicationMenuController controller;

	public FileHistoryAction(final ApplicationMenuController controller,
			final int index) {
		super();
		this.controller = controller;
		this.index = index;
	}

	public final void actionPerformed(final ActionEvent e) {
		final String path;
		// The path comes from the entry's tooltip text, not from its label.
		path = controller.view.
				getFileHistory(index).getToolTipText();
		
		final FileHistoryConfirmRunnable confirmRunnable;
		confirmRunnable = new FileHistoryConfirmRunnable(this, path);
		USW30Application.getInstance().executeRunnable(confirmRunnable);
		
	}

}
