/*
 * Copies the outputLevel parameter's value into the outputLevelComboB element as a combo index;
 * both are looked up by name on the controller's unit each time the task runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class SetOutputLevelComboTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    SetOutputLevelComboTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.getUnit().getGUIElement("outputLevelComboB").setGUIObjectValue(this.controller.getUnit().getParameter("outputLevel").getValue(), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    }
}
