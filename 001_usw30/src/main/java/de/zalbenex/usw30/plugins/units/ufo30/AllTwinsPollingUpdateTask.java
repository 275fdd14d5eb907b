/*
 * Runnable that refreshes the polled GUI components of each twin the controller reports, one after
 * another, always with the flag false; the twin list is fetched once per run.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which polls readable parameters from unit.
 *
 *
 */
final class AllTwinsPollingUpdateTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    AllTwinsPollingUpdateTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        for (final TWIN twin : controller.getChannelUnitIdentifiers()) {
            controller.updatePollingGUIComponents(twin, false);
        }
    }
}
