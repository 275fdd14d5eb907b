package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Teletext status listener.
 * 
 */

final class TeletextStatusListener implements ActionListener
{

	/**
	 * Controller we're listening for.
	 */
	final TeletextPanelController controller;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Controller to talk to.
	 */
	TeletextStatusListener(final TeletextPanelController controller)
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
		if (controller.parameter == null) return;

		// Update parameter
		final byte newValue = controller.view.getSelectedStatus();
		// The parameter takes the new value before the write is queued, so it holds it even before
		// the channel unit has received it.
		controller.parameter.setValue(newValue);

		// Perform temporary channel unit -> client data transfer
		final TeletextStatusWriteTask task = new TeletextStatusWriteTask(this, newValue);
		// The write task reads the parameter again when it runs, so it must still be set then.
		controller.controller.executeRunnable(task);
	}

}
