/*
 * Opens the PPP access dialog for the current master device when the button fires. It finds the
 * master's position in the controller's device list by address. It then shows the user, password
 * and IP address at that same position in the controller's three parallel lists, so those lists
 * must be index-aligned with devices.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureSelectedActionListener implements ActionListener
{
    private SystemConfigController controller;

    ConfigureSelectedActionListener(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        // Ohne Daten leere Anzeige.
        if (controller.users.isEmpty())
        {
            // With no stored users, the dialog opens with all three fields empty.
            controller.configDialog.showPppAccessDialog("", "", "");
            return;
        }

        // Ansonsten Adresse des Masters bestimmen.
        byte addrToDisplay = (controller.connectEngine == null) ? (byte) -31
                : controller.connectEngine.getMasterAddress();

        // Hinter welchem Konfigurationsobjekt steckt diese Adresse?
        int toDisplayIndex = 0;
        // Linear search by address. With device addresses [5, 7] and master 7, the index becomes 1
        // and users.get(1) is shown. If no address matches, index 0 stays, so the first entry is
        // displayed.
        for (int i = 0; i < controller.devices.size(); i++)
        {
            byte addrCurrent = ((ConfigurableDemultiplexer) controller.devices.get(i))
                    .getAddress();
            if (addrCurrent == addrToDisplay)
            {
                toDisplayIndex = i;
                break;
            }
        }
        // Diesen Eintrag anzeigen.
        controller.configDialog.showPppAccessDialog((String) controller.users
                .get(toDisplayIndex), (String) controller.passwords.get(toDisplayIndex),
                (String) controller.ipAddresses.get(toDisplayIndex));
    }
}
