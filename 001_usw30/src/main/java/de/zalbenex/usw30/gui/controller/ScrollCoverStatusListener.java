package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for changes for status selection buttons in {@link ScrollCoverPanelController}.
 * 
 */

final class ScrollCoverStatusListener implements ActionListener
{

	/**
	 * Controller we're listening for.
	 */
	final ScrollCoverPanelController controller;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Controller to talk to.
	 */
	ScrollCoverStatusListener(final ScrollCoverPanelController controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Ignore this action event if there is no approbiate parameter.
		if (controller.statusParameter == null) return;

		// Update combo boxes and preview
		controller.updateLayoutComboboxes();
		// Combo boxes and preview are refreshed before the status is read and stored, so the view
		// follows the change before anything is written.
		controller.view.updatePreviewPanel();

		// Update parameter (ok)
		final byte newValue = controller.view.getSelectedStatus();
		controller.statusParameter.setValue(newValue);

		// Perform temporary channel unit -> client data transfer
		final ScrollCoverStatusWriteTask task = new ScrollCoverStatusWriteTask(this, newValue);
		// The write task reads statusParameter again when it runs, so it must still be set then.
		controller.controllerBase.executeRunnable(task);
	}

}
