/*
 * Runs a SaveTask2 through executeRunnable, which calls controller.save(callback, false, false);
 * its SaveDataCallback closes the system and waits for stopping threads only when data was saved
 * into firmware.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {
    final SystemConfigController controller;
    
    SaveListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent event) {
        SaveTask2 task = new SaveTask2(this);
        USW30Application.getInstance().executeRunnable(task);
    }
}
