/*
 * Runnable that builds a new Frame bound to the controller and hands it to the controller's common
 * port-frame setup, a fresh frame per run.
 */
package de.zalbenex.usw30.plugins.units.ufm370;

/**
 * Task which creates the port frame.
 * 
 *
 */
final class PortFrameInitTask implements Runnable {

    private Controller controller;

    /**
     * constructor.
     */
    PortFrameInitTask(Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.initPortFrameCommon(new Frame(this.controller));
    }
}
