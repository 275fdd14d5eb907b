/*
 * Saves the system as XML. It fires SAVE_SYSTEM_TO_XML, stores the configuration of all channel
 * units, then calls saveToXML with true and a SaveXmlAsHistoryListener. It differs from
 * SaveXmlTask only in that flag and that listener type.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.SaveController;

final class SaveXmlAsTask implements Runnable
{
    /**
     * Package-private so SaveXmlAsHistoryListener can reach the controller through this task.
     */
    final SaveXmlAsListener listener;

    SaveXmlAsTask(SaveXmlAsListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.SAVE_SYSTEM_TO_XML));
        this.listener.controller.saveConfigurationForAllChannelUnits();

        SaveXmlAsHistoryListener historyListener = new SaveXmlAsHistoryListener(this);
        SaveController.getInstance().saveToXML(true, historyListener);
    }
}
