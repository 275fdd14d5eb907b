package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which sends the input frequency and symbol rate of a newly selected transponder.
 *
 *
 */
final class TwinRefreshTask implements Runnable {

    private Controller controller;

    private TWIN twin;

    /**
     * constructor.
     */
    TwinRefreshTask(Controller controller, TWIN twin) {
        this.controller = controller;
        this.twin = twin;
    }

    @Override
    public final void run() {
        // The input frequency is sent before the symbol rate, both with the false
        // flag.
        controller.applyInputFrequency(twin, false);
        controller.applyInputSymbolRate(twin, false);
    }

}
