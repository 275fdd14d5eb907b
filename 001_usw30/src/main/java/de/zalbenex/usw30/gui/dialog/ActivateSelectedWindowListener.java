/*
 * Activates the internal frame chosen in a WindowDialog's list. It restores the frame if it is
 * iconified, brings it to the front and selects it, then hides the dialog. It serves both the
 * Activate button and, through WindowDoubleClickListener, a double click.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

final class ActivateSelectedWindowListener
		implements
			ActionListener
{
	private WindowDialog dialog;

	ActivateSelectedWindowListener(WindowDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{

		final InternalFrameItem item = (InternalFrameItem) dialog.windowList.getSelectedValue();
		// a double click on an empty list leaves nothing to activate
		if (item == null)
		{
			return;
		}
		final JInternalFrame frame = item.getFrame();

		if (frame.isIcon())
		{
			try
			{
				// A vetoed de-iconify or selection is swallowed, so the remaining steps and the
				// hiding of the dialog still run.
				frame.setIcon(false);
			}
			catch (PropertyVetoException exc)
			{
			}
		}
		frame.toFront();
		try
		{
			frame.setSelected(true);
		}
		catch (PropertyVetoException exception)
		{
		}

		dialog.setVisible(false);
	}
}
