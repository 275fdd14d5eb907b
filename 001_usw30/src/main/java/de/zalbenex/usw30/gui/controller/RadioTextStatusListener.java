package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for changes for status selection buttons in {@link RadioTextPanelController}.
 * 
 */

final class RadioTextStatusListener implements ActionListener
{

	/**
	 * Original panel controller we're listening for.
	 */
	final RadioTextPanelController controller;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Panel controller we're listening for.
	 */
	RadioTextStatusListener(final RadioTextPanelController controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Ignore this action event if there is no status parameter.
		if (controller.statusParameter == null) return;

		// Update parameter (ok)
		final int selectedStatus = controller.view.getSelectedStatus();
		// Status is an int here, not a byte as for teletext and scroll cover, and the write task
		// sends it as two value bytes.
		controller.statusParameter.setValue(selectedStatus);

		// Update enable state for related GUI elements
		controller.updateEnableState();

		// Perform temporary channel unit -> client data transfer
		final RadioTextStatusWriteTask task = new RadioTextStatusWriteTask(this, selectedStatus);
		// Enable state is updated before the write is queued; the task reads statusParameter again
		// when it runs.
		controller.ufoController.executeRunnable(task);
	}

}
