/*
 * Runnable behind "save system as". It announces a save-to-XML system event, has the menu
 * controller save the configuration of all channel units, and then has the save controller write
 * XML.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

final class SaveSystemAsTask implements Runnable {
    SaveSystemAsTask(SaveSystemAsToolBarAction action) {}

    public final void run() {
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.SAVE_SYSTEM_TO_XML));
        ApplicationMenuController.getInstance().saveConfigurationForAllChannelUnits();
        // This task passes true as the first argument, where SaveSystemTask passes false; the
        // callback updates the history afterwards.
        SaveController.getInstance().saveToXML(true, new SaveSystemAsCallback(this));
    }
}
