package de.zalbenex.usw30.plugins.units;

final class SatIdTask implements Runnable {

    private SatIdAction listener;

    SatIdTask(SatIdAction listener) {
        this.listener = listener;
    }

    /**
     * Reads the selected tab when the task runs, not when the action fired.
     */
    @Override
    public final void run() {
        // Hands the currently selected tab index to the controller
        UfoCompactControllerUFO390.updateSatIdOf(listener.controller, listener.controller.unitFrame.getSelectedTabIndex());
    }
}
