/*
 * Hides the AboutDialog it was built with whenever the button it is registered on fires its
 * action.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutCloseListener
		implements
			ActionListener
{

	private AboutDialog dialog;

	AboutCloseListener(final AboutDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
