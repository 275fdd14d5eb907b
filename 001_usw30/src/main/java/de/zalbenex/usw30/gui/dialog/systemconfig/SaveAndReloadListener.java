/*
 * Runs a SaveAndReloadTask through the application's executeRunnable when the action fires; the
 * task calls controller.save(callback, true, true) with a SaveAndReloadCallback, which only
 * refreshes the connection state on cancel.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAndReloadListener implements ActionListener {
    final SystemConfigController controller;
    
    SaveAndReloadListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent event) {
        SaveAndReloadTask task = new SaveAndReloadTask(this);
        USW30Application.getInstance().executeRunnable(task);
    }
}
