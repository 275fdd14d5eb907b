/*
 * Restores the full QAM model on the combo, selects the given index in it, and then disables the
 * element.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class EnableFullQamTask
        implements Runnable {

    private byte value;
    private GUIElement ge;

    EnableFullQamTask(UfoCompactControllerUFO390TP controller, GUIElement ge, byte value) {
        this.controller = controller;
        this.ge = ge;
        this.value = value;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        this.controller.frame.setFullQAMModulationModel((UswComboGroup) this.ge.getGUIObject());
        // The model is swapped before the index is set, so an index that only the full model has,
        // such as its last entry, is valid here.
        this.ge.setGUIObjectValue(this.value, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
        this.ge.setEnabled(false);
    }
}
