/*
 * Accepts the PPP access dialog only when the password confirmation matches and the IP address is
 * valid. On success it copies user, password and IP into the dialog's access fields, clears the
 * canceled flag and hides the dialog. On failure it leaves the dialog open and marks the offending
 * field red.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PPPAccessOkListener implements ActionListener
{
    private PPPAccessConfigDialog dialog;

    PPPAccessOkListener(PPPAccessConfigDialog owner)
    {
        this.dialog = owner;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        // The password check comes first, so with both fields wrong only the confirmation field
        // turns red.
        if (PPPAccessConfigDialog.passwordsMatch(dialog))
        {
            if (PPPAccessConfigDialog.isValidIPAddress(dialog))
            {
                dialog.accessUser = dialog.userField.getText();
                // The password arrives as a char array and is turned into a String for storage.
                dialog.accessPassword = String.valueOf(dialog.passwordField.getPassword());
                dialog.accessIpAddress = dialog.ipAddressField.getText();
                PPPAccessConfigDialog.resetCanceled(dialog, false);
                dialog.setVisible(false);
            }
            else
                dialog.ipAddressField.setBackground(Color.RED);
        }
        else
            dialog.confirmPasswordField.setBackground(Color.RED);
    }
}
