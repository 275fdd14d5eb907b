/*
 * Switches a QAM modulation combo to the shortened model: enables the element, sets its stored
 * value to index 0, and then has the controller's frame replace the combo model with the full list
 * minus its last entry.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class EnableCrippledQamTask
        implements Runnable {

    private GUIElement ge;

    EnableCrippledQamTask(UfoCompactControllerUFO390TP controller, GUIElement ge) {
        this.controller = controller;
        this.ge = ge;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        this.ge.setEnabled(true);
        this.ge.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
        this.controller.frame.setCrippledQAMModulationModel((UswComboGroup) this.ge.getGUIObject());
    }
}
