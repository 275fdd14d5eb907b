/*
 * Disables the program and language combos with the acquisition placeholder text. For unit
 * software version 0.2 or higher it disables the subtitle combo too, reading the version from the
 * controller when it runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// class DisableCombosTask
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class DisableCombosTask implements Runnable {
    
    private UfoCompactControllerUFO391CI controller;
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    DisableCombosTask(UfoCompactControllerUFO391CI controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        // Each disable call empties the combo, adds the given text as its only entry and selects
        // it, so the disabled combo shows that text.
        controller.frame.disableProgramCombo(GUIElement.TWIN.A, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        controller.frame.disableLanguageCombo(GUIElement.TWIN.A, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        
        // disable subtitle combo
        // Disable only if SW Version is > 0.1
        if (controller.getUnitSWVersionNumber() >= 0.2) {
            // The selected index of the subtitle switch combo decides the placeholder: index 0
            // yields "---", and any other index yields the acquisition text. With a version of 0.1
            // this block is skipped and the subtitle combo stays as it was.
            final byte subtitleMode = ((Integer) controller.getUnit()
                    .getGUIElement("subtitleSwitchCombo")
                    .getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
            controller.frame.disableSubtitleCombo(GUIElement.TWIN.A, (subtitleMode == 0)
                    ? "---"
                    : AbstractUfoCompactControllerBase.DO_ACQUISITION);
        }
    }
}
