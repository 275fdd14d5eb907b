/*
 * Selects an entry in twin B's TS priority combo, passing the byte as an INDEX into its entries,
 * which UfoCompactFrameUFO364 fills with high and low or with only none.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class SetTsPriorityComboBTask implements Runnable {
    
    private byte value;
    
    private UfoCompactControllerUFO364 controller;
    
    SetTsPriorityComboBTask (UfoCompactControllerUFO364 controller, byte value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
	public final void run () {
        controller.getUnit ().getGUIElement ("tsPriorityComboB").setGUIObjectValue (value, PARAM_STORAGE_TYPE.INDEX, true);
    }
}
