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
        if (controller.firstColumnTexts.isEmpty())
        {
            controller.dialog.showHeaderRow("", "", "");
            return;
        }

        // Ansonsten Adresse des Masters bestimmen.
        byte addrToDisplay = (controller.systemInfo == null) ? (byte) -31
                : controller.systemInfo.getMasterAddress();

        // Hinter welchem Konfigurationsobjekt steckt diese Adresse?
        int toDisplayIndex = 0;
        // If no address matches, index 0 stays and the first entry is shown. The three column text
        // lists are indexed in step with demultiplexers.
        for (int i = 0; i < controller.demultiplexers.size(); i++)
        {
            byte addrCurrent = ((ConfigurableDemultiplexer) controller.demultiplexers.get(i))
                    .getAddress();
            if (addrCurrent == addrToDisplay)
            {
                toDisplayIndex = i;
                break;
            }
        }
        // Diesen Eintrag anzeigen.
        controller.dialog.showHeaderRow((String) controller.firstColumnTexts
                .get(toDisplayIndex), (String) controller.secondColumnTexts.get(toDisplayIndex),
                (String) controller.thirdColumnTexts.get(toDisplayIndex));
    }
}
