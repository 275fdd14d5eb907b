/*
 * Saves the system as XML. It fires SAVE_SYSTEM_TO_XML, stores the configuration of all channel
 * units, then calls saveToXML with false and a SaveXmlHistoryListener. It differs from
 * SaveXmlAsTask only in that flag and that listener type.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.SaveController;

final class SaveXmlTask implements Runnable
{
    /**
     * Package-private so SaveXmlHistoryListener can reach the controller through this task.
     */
    final SaveXmlListener listener;

    SaveXmlTask(SaveXmlListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.SAVE_SYSTEM_TO_XML));
        this.listener.controller.saveConfigurationForAllChannelUnits();

        SaveXmlHistoryListener historyListener = new SaveXmlHistoryListener(this);
        SaveController.getInstance().saveToXML(false, historyListener);
    }
}
