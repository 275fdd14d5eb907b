/*
 * Resets side A's program, language and subtitle combos to a single DO_ACQUISITION placeholder,
 * selects that placeholder and disables each combo, leaving side B untouched.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class ResetComboATask implements Runnable {
    private UfoCompactControllerUFO354 controller;

    ResetComboATask(UfoCompactControllerUFO354 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Each combo goes through the same four steps: empty the model, add the placeholder,
        // select index 0, then disable it. Index 0 is valid only because the placeholder was just
        // added.
        controller.frame.removeAllProgramComboElements(true);
        controller.frame.addProgramComboElement(true, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        controller.getUnit().getGUIElement("programComboA").setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
        controller.getUnit().getGUIElement("programComboA").setEnabled(false);
        // Unlike ResetLanguageSubtitleTask, no pendingLanguageLoad or pendingSubtitleLoad flag is
        // set here, and each combo is selected before it is disabled rather than after.
        controller.frame.removeAllLanguageComboElements(true);
        controller.frame.addLanguageComboElement(true, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        controller.getUnit().getGUIElement("languageComboA").setGUIObjectValue(0,
                                                                        PARAM_STORAGE_TYPE.INDEX,
                                                                        false);
        controller.getUnit().getGUIElement("languageComboA").setEnabled(false);
        controller.frame.removeAllSubtitleComboElements(true);
        controller.frame.addSubtitleComboElement(true, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        controller.getUnit().getGUIElement("subtitleComboA").setGUIObjectValue(0,
                                                                        PARAM_STORAGE_TYPE.INDEX,
                                                                        false);
        controller.getUnit().getGUIElement("subtitleComboA").setEnabled(false);
    }
}
