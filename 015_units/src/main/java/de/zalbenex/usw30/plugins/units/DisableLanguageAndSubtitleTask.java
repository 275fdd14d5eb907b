/*
 * Puts one twin's language and subtitle selection into a disabled state: both combos are disabled,
 * the matching unit parameters are cleared, and the twin's pending program and subtitle reload
 * flags are set.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class DisableLanguageAndSubtitleTask implements Runnable {
    
    private TWIN twin;
    
    private String subtitle;
    
    private UfoCompactControllerUFO364 controller;
    
    DisableLanguageAndSubtitleTask (UfoCompactControllerUFO364 controller, TWIN twin, String subtitle) {
        this.controller = controller;
        this.twin = twin;
        this.subtitle = subtitle;
    }
    
    @Override
	public final void run () {
        controller.frame.disableLanguageCombo (twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
        // The language parameter is cleared to an empty string, while both subtitle parameters
        // below get "---".
        controller.getUnit ().getParameter ("currentLanguage" + twin.getName ()).setValue ("");
        controller.pendingProgramReloads[twin.getIndex ()] = true;
        controller.frame.disableSubtitleCombo (twin, subtitle);
        controller.getUnit ().getParameter ("currentTeletextSubtitle" + twin.getName ()).setValue ("---");
        controller.getUnit ().getParameter ("currentDVBSubtitle" + twin.getName ()).setValue ("---");
        controller.pendingSubtitleReloads[twin.getIndex ()] = true;
    }
}
