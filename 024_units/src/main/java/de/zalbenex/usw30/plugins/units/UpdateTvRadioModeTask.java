/*
 * Waits through sleepWhenConnected, resets the given side's twin, then enables that side's radio
 * text panel only when its tvRadioMode parameter is 1.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdateTvRadioModeTask implements Runnable {
    private boolean isSideA;
    private String side;
    private UfoCompactControllerUFO354 controller;

    UpdateTvRadioModeTask(UfoCompactControllerUFO354 controller, boolean isSideA, String side) {
        this.controller = controller;
        this.isSideA = isSideA;
        this.side = side;
    }

    @Override
    public final void run() {
        controller.sleepWhenConnected(500);
        if (isSideA) {
            controller.resetTwinA();
        } else {
            controller.resetTwinB();
        }
        // The mode is read after the reset, so the panel follows the value present once resetTwinA
        // or resetTwinB has returned.
        byte tvRadioMode = (Byte) controller.getUnit().getParameter("tvRadioMode" + side).getValue();
        if (isSideA) {
            controller.radioTextPanelA.setEnabled(tvRadioMode == 1);
        } else {
            controller.radioTextPanelB.setEnabled(tvRadioMode == 1);
        }
    }
}
