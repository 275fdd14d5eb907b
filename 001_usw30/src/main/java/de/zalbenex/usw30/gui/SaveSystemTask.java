/*
 * Runnable behind a plain system save. It fires the same save-to-XML event and per-channel-unit
 * configuration save as SaveSystemAsTask, then calls saveToXML with false.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

final class SaveSystemTask implements Runnable {
    SaveSystemTask(SaveListener action) {}

    public final void run() {
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.SAVE_SYSTEM_TO_XML));
        ApplicationMenuController.getInstance().saveConfigurationForAllChannelUnits();
        // The first argument, false, is the only difference from the save-as task's call.
        SaveController.getInstance().saveToXML(false, new SaveSystemCallback(this));
    }
}
