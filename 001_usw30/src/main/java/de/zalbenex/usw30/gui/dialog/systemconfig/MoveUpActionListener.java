/*
 * Handles "move up" by deferring MoveUpRunnable through InvocationUtility.invokeASAP, where the
 * selected row and model are changed.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpActionListener implements ActionListener
{
	final SystemConfigController controller;

	MoveUpActionListener(SystemConfigController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		MoveUpRunnable r;
		InvocationUtility.invokeASAP(r = new MoveUpRunnable(this));
	}
}
