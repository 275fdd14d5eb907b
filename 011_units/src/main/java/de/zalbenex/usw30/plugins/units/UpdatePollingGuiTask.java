/*
 * Runs the controller's updatePollingGUIComponents as a Runnable so the refresh can be queued like
 * the other tasks.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdatePollingGuiTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    UpdatePollingGuiTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.updatePollingGUIComponents();
    }
}
