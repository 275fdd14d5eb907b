/*
 * Puts a frequency into the channel B input GUI element as a VALUE and zeroes both omega state
 * parameters. Only then does it refresh the polling components, so they show the cleared states.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Sets the input frequency of channel B and resets the omega states of both twins.
 */
final class ResetFrequencyTask implements Runnable {
    
    private float frequency;
    
    private UfoCompactControllerUFO364 controller;
    
    ResetFrequencyTask (UfoCompactControllerUFO364 controller, float freq) {
        this.controller = controller;
        frequency = freq;
    }
    @Override
	public final void run () {
        // Only the B frequency element is set here; channel A's element is not touched.
        controller.getUnit ().getGUIElement ("inputChannelControlBFreq").setGUIObjectValue (frequency, PARAM_STORAGE_TYPE.VALUE, true);
        controller.getUnit ().getParameter ("omegaStateA").setValue ((byte)0);
        controller.getUnit ().getParameter ("omegaStateB").setValue ((byte)0);
        controller.updatePollingGUIComponents ();
    }
}
