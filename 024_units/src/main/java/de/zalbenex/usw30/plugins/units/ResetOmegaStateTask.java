/*
 * Sets the omegaState parameter to zero and then refreshes the status display, the same
 * set-then-refresh order that SendInputFrequencyTask follows.
 */
package de.zalbenex.usw30.plugins.units;

final class ResetOmegaStateTask implements Runnable {
    private UfoCompactControllerUFO354 controller;

    ResetOmegaStateTask(UfoCompactControllerUFO354 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.getUnit().getParameter("omegaState").setValue((byte) 0);
        controller.updateStatusDisplay();
    }
}
