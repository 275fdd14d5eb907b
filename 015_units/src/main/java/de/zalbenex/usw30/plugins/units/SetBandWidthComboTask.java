/*
 * Selects an entry in the channel B band width combo. The byte is passed as an INDEX into the
 * combo's entries rather than as a stored value, and the A combo is not touched.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class SetBandWidthComboTask implements Runnable {
    
    private byte value;
    
    private UfoCompactControllerUFO364 controller;
    
    SetBandWidthComboTask (UfoCompactControllerUFO364 controller, byte value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
	public final void run () {
        controller.getUnit ().getGUIElement ("inputBandWidthComboB").setGUIObjectValue (value, PARAM_STORAGE_TYPE.INDEX, true);
    }
}
