/*
 * Disables one twin's subtitle combo with the given text, resets its teletext and DVB subtitle
 * parameters to "---" and sets that twin's pending subtitle reload flag, leaving the language
 * combo untouched.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class DisableSubtitleTask implements Runnable {
    
    private TWIN twin;
    
    private String subtitle;
    
    private UfoCompactControllerUFO364 controller;
    
    DisableSubtitleTask (UfoCompactControllerUFO364 controller, TWIN twin, String subtitle) {
        this.controller = controller;
        this.twin = twin;
        this.subtitle = subtitle;
    }
    
    @Override
	public final void run () {
        controller.frame.disableSubtitleCombo (twin, subtitle);
        controller.getUnit ().getParameter ("currentTeletextSubtitle" + twin.getName ()).setValue ("---");
        controller.getUnit ().getParameter ("currentDVBSubtitle" + twin.getName ()).setValue ("---");
        // The flag is indexed by twin.getIndex(), the same slot scheme used for tabIndexes.
        controller.pendingSubtitleReloads[twin.getIndex ()] = true;
    }
}
