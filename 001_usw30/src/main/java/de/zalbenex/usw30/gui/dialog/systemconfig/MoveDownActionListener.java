/*
 * Handles "move down" by deferring MoveDownRunnable through InvocationUtility.invokeASAP. The
 * table selection and model changes then happen there, not in this handler.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownActionListener implements ActionListener
{
    final SystemConfigController controller;

    MoveDownActionListener(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        MoveDownRunnable r;
        InvocationUtility.invokeASAP(r = new MoveDownRunnable(this));
    }
}
