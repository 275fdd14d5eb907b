/*
 * Starts the SATLISTUPDATER application through ApplicationLauncher with no arguments and without
 * blocking. The main frame stays disabled until the callback re-enables it.
 */
package de.zalbenex.usw30.gui.menu;

import com.install4j.api.launcher.ApplicationLauncher;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class SatListUpdaterLaunchListener implements ActionListener
{
    SatListUpdaterLaunchListener(ApplicationMenuController controller)
    {
    }

    public final void actionPerformed(ActionEvent event)
    {
        SatListUpdaterLaunchCallback callback = new SatListUpdaterLaunchCallback(this);
        try
        {
            // Disabled before launching so the frame takes no input while the other application
            // runs.
            USW30Frame.getInstance().setEnabled(false);
            ApplicationLauncher.launchApplication(UpdateType.SATLISTUPDATER.getValue(), null, false, callback);
        }
        catch (IOException exception)
        {
            USW30Frame.getInstance().setEnabled(true);
            ApplicationMenuController.logger.error(".run(...): ", exception);
        }
    }
}
