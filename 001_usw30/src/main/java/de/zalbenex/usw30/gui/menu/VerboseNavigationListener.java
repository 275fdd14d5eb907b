package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for verbose navigation menu button.
 */
//////////////////////////////////////////////////////////////////////
final class VerboseNavigationListener implements ActionListener {
	private ApplicationMenuController controller;

	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * 
	 * @param a_controller
	 *            The given controller
	 */
	//////////////////////////////////////////////////////////////////
	VerboseNavigationListener(final ApplicationMenuController a_controller) {
		controller = a_controller;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent a_event) {
		// Reads the item's selected state at the time of the action, which is the value the user
		// just chose. The preference must be stored before the tree node names are recomputed
		// below.
		final boolean selected = controller.view.getViewVerboseNavigation()
				.isSelected();

		/* set the new preference */
		GeneralPrefs.getInstance().setVerboseNavigationTree(selected);

		/* recalculate the names in the current navigation tree */
		NavigationTreeController.getInstance()
				.updateChannelUnitTreeNodeNames();
	}
}
