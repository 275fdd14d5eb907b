package de.zalbenex.usw30.plugins.units;

/**
 * Refreshes the polled values in the GUI of a UFO 331 (after a poll, a transponder change or a CI slot read).
 */
final class PollingGuiUpdateTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    PollingGuiUpdateTask(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.updatePollingGUIComponents(false);
    }
}
