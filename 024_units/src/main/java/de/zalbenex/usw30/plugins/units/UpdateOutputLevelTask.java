/*
 * Copies the outputLevel parameter's current value into outputLevelComboB as a selection index, so
 * the parameter must hold a valid index into that combo.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class UpdateOutputLevelTask implements Runnable {
    private UfoCompactControllerUFO354 controller;

    UpdateOutputLevelTask(UfoCompactControllerUFO354 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.getUnit().getGUIElement("outputLevelComboB").setGUIObjectValue(controller.getUnit().getParameter("outputLevel").getValue(),
                                                                           PARAM_STORAGE_TYPE.INDEX,
                                                                           false);
    }
}
