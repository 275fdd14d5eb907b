/*
 * Dismisses the PPP access dialog by hiding it, without copying the field values into the dialog's
 * access fields or touching its canceled flag.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PPPAccessCancelListener implements ActionListener
{
    private PPPAccessConfigDialog dialog;

    PPPAccessCancelListener(PPPAccessConfigDialog owner)
    {
        this.dialog = owner;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        dialog.setVisible(false);
    }
}
