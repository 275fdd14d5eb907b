package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reacts on tab changes of the frame, handling entering and leaving the CI/OSD tab.
 */
final class TabChangeHandler implements ChangeListener {
    
    /**
     * The modified state of the channel unit remembered when switching to the CI/OSD tab; it is restored
     * when the CI/OSD tab is left again.
     */
	private boolean modified;

    private UfoCompactControllerUFO364 controller;
    
    TabChangeHandler (UfoCompactControllerUFO364 controller) {
        this.controller = controller;
    }
    
    @Override
	public final void stateChanged (ChangeEvent event) {
        // Entering the CI tab. The flag is read before resetCIConfigParamValues runs, so it holds
        // the state from before the tab was entered.
        if (controller.frame.getSelectedTabIndex () == controller.ciTabIndex) {
            //------------------------------------------------------------------------------------------------------------------------------
            // Switch to the CI/OSD interface tab.
            // - Remember the current modified state and reset the CI config parameter values.
            //------------------------------------------------------------------------------------------------------------------------------
            modified = controller.isChannelUnitModified();
            controller.resetCIConfigParamValues();
            // Assumes numCISlots holds a Byte; a null value fails on unboxing with a
            // NullPointerException.
            final byte numCISlots = (Byte) controller.getUnit().getParameter("numCISlots").getValue();
            controller.ciConfigPanelController.setNumberOfSlots(numCISlots);
        }
        else { 
	       	// lastTabIndex holds the previously selected tab, so this branch runs only when the
	       	// CI tab is being left.
	       	if (controller.lastTabIndex == controller.ciTabIndex) {
		       //------------------------------------------------------------------------------------------------------------------------------
		       // Switch from the CI/OSD interface tab.
		       // - Take care of a modified OSD/CI config. The user could make changes into the OSD config, but does not apply it. 
		       //------------------------------------------------------------------------------------------------------------------------------
	    		final boolean wasModified = modified || controller.ciConfigPanelController.isDirty();
	    		controller.osdPanelController.switchOffOSD (true);	// Enforced reset of the CI OSD window.
		   		// The dirty flag was already folded into wasModified, so resetting it here loses
		   		// nothing.
		   		controller.ciConfigPanelController.resetDirtyFlag ();
		   		modified = false;
		   		// The unit counts as modified if it was on entry or the CI config had unapplied
		   		// changes. modified is cleared so the next visit starts fresh.
		   		controller.setChannelUnitModified (wasModified);
		   }
           //----------------------------------------------------------------------------------------------------------------------------------
           // Enable/Disable the Radio text tab specific for the selected TWIN
           //----------------------------------------------------------------------------------------------------------------------------------
           if (controller.frame.getSelectedTabIndex () == controller.tabIndexes[TWIN.A.getIndex ()]) {
               // Radio text is enabled only when the mode is 1; any other value disables it.
               final byte value = (Byte)controller.getUnit ().getParameter ("tvRadioModeA").getValue ();
               controller.radioTextPanelControllers[TWIN.A.getIndex ()].setEnabled (value == (byte)0x01);
           } else
           if (controller.frame.getSelectedTabIndex () == controller.tabIndexes[TWIN.B.getIndex ()]) {
               final byte value = (Byte)controller.getUnit ().getParameter ("tvRadioModeB").getValue ();
               controller.radioTextPanelControllers[TWIN.B.getIndex ()].setEnabled (value == (byte)0x01);
           }
        }
        // Updated on every change, including entering the CI tab, so the next event knows which
        // tab was left.
        controller.lastTabIndex = controller.frame.getSelectedTabIndex ();
    }
}
