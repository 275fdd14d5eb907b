/*
 * Builds a frame for the controller's unit, stores it in the controller's frame field, and then
 * passes that same frame to the shared port-frame setup.
 */
package de.zalbenex.usw30.plugins.units;

final class CreateFrameTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;


    CreateFrameTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.frame = new UfoCompactFrameUFO390TP(this.controller.getUnit());
        this.controller.initPortFrameCommon(this.controller.frame);
    }
}
