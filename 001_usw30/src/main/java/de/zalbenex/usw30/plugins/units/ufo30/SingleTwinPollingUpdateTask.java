/*
 * Runnable that refreshes the polled GUI components of one fixed twin with the flag false, unlike
 * AllTwinsPollingUpdateTask, which loops over every twin.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which polls readable parameters from unit.
 *
 *
 */
final class SingleTwinPollingUpdateTask implements Runnable {

    private Controller controller;

    private TWIN twin;

    /**
     * constructor.
     */
    SingleTwinPollingUpdateTask(Controller controller, TWIN twin) {
        this.controller = controller;
        this.twin = twin;
    }

    @Override
    public final void run() {
        controller.updatePollingGUIComponents(twin, false);
    }
}
