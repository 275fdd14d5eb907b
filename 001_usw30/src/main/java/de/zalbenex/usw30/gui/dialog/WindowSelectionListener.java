/*
 * Re-evaluates the Activate button on every list selection change, enabling it only while an entry
 * is selected.
 */
package de.zalbenex.usw30.gui.dialog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class WindowSelectionListener
		implements
			ListSelectionListener
{
	private WindowDialog dialog;

	WindowSelectionListener(WindowDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		dialog.updateActivateButtonState();
	}
}
