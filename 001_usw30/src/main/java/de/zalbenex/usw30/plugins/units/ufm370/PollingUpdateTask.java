/*
 * Runnable that refreshes the polled GUI components of each twin the controller reports, one twin
 * after another, always passing the flag false.
 */
package de.zalbenex.usw30.plugins.units.ufm370;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which polls readable parameters from unit.
 *
 *
 */
final class PollingUpdateTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    PollingUpdateTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // The twin list is asked of the controller once per run, so a changed list shows up on the
        // next poll.
        for (final TWIN twin : controller.getChannelUnitIdentifiers()) {
            this.controller.updatePollingGUIComponents(twin, false);
        }
    }
}
