/*
 * Refreshes the unit when its button is pressed. With a connected control panel, the full reload
 * runs on the thread pool; otherwise the GUI is restored from the stored values without any
 * communication.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal Custom GUI component listener class for interactive unit Refesh processing
 */
final class RefreshActionListener implements ActionListener {

	private AbstractUfoCompactControllerBase controller;

	/**
	 * The only Constructor we need
	 */
	RefreshActionListener(final AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		if (controller.portController.getControlPanel().isConnected()) {
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ReloadAllDataTask(controller));
		} else {
			controller.getAllDataFromValues();
			// The post-revert action is handed to InvocationUtility.invokeASAP, while the
			// components are reinitialised and the modified flag is cleared directly in this
			// method.
			InvocationUtility.invokeASAP(new RevertActionTask(controller));
			controller.initGUIComponents();
			if (controller.portFrame != null) {
				controller.portFrame.repaint();
			}
			controller.setChannelUnitModified(false);
		}

	}
}
