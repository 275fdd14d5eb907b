package de.zalbenex.usw30.plugins.units;

/**
 * Replays the tab change handling of a UFO 331 frame for the selected tab, so an empty program filter table is
 * filled once the lists are read.
 */
final class ProgramFilterTableInitTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    ProgramFilterTableInitTask(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // the listener reads only the selected tab, not the event
        controller.tabChangeListener.stateChanged(null);
    }
}
