/*
 * Resets one side's language and subtitle combos to a DO_ACQUISITION placeholder and flags both
 * lists as pending reload for that side. The side is given three ways: isSideA for the frame
 * calls, the side string for element names, and twin for the pending arrays. All three must name
 * the same side, or the frame, the elements and the flags drift apart.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class ResetLanguageSubtitleTask implements Runnable {
    private boolean isSideA;
    private String side;
    private GUIElement.TWIN twin;
    private UfoCompactControllerUFO354 controller;

    ResetLanguageSubtitleTask(UfoCompactControllerUFO354 controller,
                              boolean isSideA,
                              String side,
                              GUIElement.TWIN twin) {
        this.controller = controller;
        this.isSideA = isSideA;
        this.side = side;
        this.twin = twin;
    }

    @Override
    public final void run() {
        // Language
        controller.frame.removeAllLanguageComboElements(isSideA);
        controller.frame.addLanguageComboElement(isSideA, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        // Here the combo is disabled before index 0 is selected, the reverse of ResetComboATask.
        // Index 0 is the placeholder added just above.
        controller.getUnit().getGUIElement("languageCombo" + side).setEnabled(false);
        controller.getUnit().getGUIElement("languageCombo" + side).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX,
                                                                              false
                                                                              );
        // The flag is set only once the combo holds its placeholder, and twin.getIndex() picks
        // this side's slot in the array.
        controller.pendingLanguageLoad[twin.getIndex()] = true;
        // Subtitle
        controller.frame.removeAllSubtitleComboElements(isSideA);
        controller.frame.addSubtitleComboElement(isSideA, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        controller.getUnit().getGUIElement("subtitleCombo" + side).setEnabled(false);
        controller.getUnit().getGUIElement("subtitleCombo" + side).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX,
                                                                              false
                                                                              );
        // This is the pendingSubtitleLoad slot that UpdateSubtitleComboTask checks for side B
        // while it fills side A.
        controller.pendingSubtitleLoad[twin.getIndex()] = true;
    }
}
