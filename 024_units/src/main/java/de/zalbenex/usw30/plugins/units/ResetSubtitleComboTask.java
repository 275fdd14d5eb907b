/*
 * Disables one side's subtitle combo. Only when mode is 1 does it first replace the entries with a
 * DO_ACQUISITION placeholder, select it and flag that side's subtitles for reload.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class ResetSubtitleComboTask implements Runnable {
    private byte mode;
    private boolean isSideA;
    private String side;
    private GUIElement.TWIN twin;
    private UfoCompactControllerUFO354 controller;

    ResetSubtitleComboTask(UfoCompactControllerUFO354 controller,
                           byte mode,
                           boolean isSideA,
                           String side,
                           GUIElement.TWIN twin) {
        this.controller = controller;
        this.mode = mode;
        this.isSideA = isSideA;
        this.side = side;
        this.twin = twin;
    }

    @Override
    public final void run() {
        // Any other mode, for example 0, skips the reset and the pending flag, so the combo keeps
        // its current entries and selection and is only disabled.
        if (mode == 1) {
            controller.frame.removeAllSubtitleComboElements(isSideA);
            controller.frame.addSubtitleComboElement(isSideA, AbstractUfoCompactControllerBase.DO_ACQUISITION);
            controller.getUnit().getGUIElement("subtitleCombo" + side).setGUIObjectValue(0,
                                                                                  PARAM_STORAGE_TYPE.INDEX,
                                                                                  false);
            controller.pendingSubtitleLoad[twin.getIndex()] = true;
        }
        // The disable runs in both cases; when there is a reset, it comes after it.
        controller.getUnit().getGUIElement("subtitleCombo" + side).setEnabled(false);
    }
}
