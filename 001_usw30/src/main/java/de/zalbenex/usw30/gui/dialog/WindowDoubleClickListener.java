/*
 * Treats a left-button click with a click count above one as pressing Activate. It calls the
 * dialog's activate listener with a null event, which ActivateSelectedWindowListener never reads.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WindowDoubleClickListener
		extends
			MouseAdapter
{
	private WindowDialog dialog;

	WindowDoubleClickListener(WindowDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public final void mouseClicked(final MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() > 1)
		{
			dialog.activateListener.actionPerformed(null);
		}
	}
}
