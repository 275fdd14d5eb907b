/*
 * Hides its WindowDialog when Close is pressed; hiding also detaches the dialog's listeners and
 * empties its list.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseWindowDialogListener
		implements
			ActionListener
{
	private WindowDialog dialog;

	CloseWindowDialogListener(WindowDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
