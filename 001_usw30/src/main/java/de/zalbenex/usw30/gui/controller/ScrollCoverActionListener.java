package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ScrollCover action listener.
 * 
 */

final class ScrollCoverActionListener implements ActionListener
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
	ScrollCoverActionListener(final ScrollCoverPanelController controller)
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
		if (controller.layoutParameter == null) return;

		// Update 'preview'
		controller.view.updatePreviewPanel();

		// Read current settings
		final byte selectedTop = controller.view.getSelectedTopCover();
		final byte selectedLeft = controller.view.getSelectedLeftCover();
		final byte selectedBottom = controller.view.getSelectedBottomCover();
		// The parameter packs top in the highest byte down to right in the lowest: top=1, left=2,
		// bottom=3, right=4 gives 0x01020304.
		final byte selectedRight = controller.view.getSelectedRightCover();

		// Transfer selected values to corresponding parameter
		controller.layoutParameter.setValue((selectedTop << 24) | (selectedLeft << 16) | (selectedBottom << 8)
				| selectedRight);

		// Perform temporary channel unit -> client data transfer
		final ScrollCoverWriteTask task = new ScrollCoverWriteTask(this, selectedRight, selectedBottom, selectedLeft,
				selectedTop);
		// The task gets the sides in reverse order, right first, matching its command layout; it
		// reads layoutParameter again when it runs.
		controller.controllerBase.executeRunnable(task);
	}

}
