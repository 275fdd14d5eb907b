/*
 * Runnable that has the controller build its GUI components twice, first for twin A and then for
 * twin B, on whichever thread executes it.
 */
package de.zalbenex.usw30.plugins.units.ufm370;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which creates the gui elements.
 *
 *
 */
final class GuiInitTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    GuiInitTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.initGUIComponents(TWIN.A);
        this.controller.initGUIComponents(TWIN.B);
    }
}
