package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// class UFO391CITabChangeListener
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class UFO391CITabChangeListener implements ChangeListener {
    private UfoCompactControllerUFO391CI controller;
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    UFO391CITabChangeListener(UfoCompactControllerUFO391CI controller) {
        this.controller = controller;
    }
    
    @Override
    public final void stateChanged(ChangeEvent e) {
        // Check if the 'CI - OSD' or the 'MISC' tab is selected
        if (controller.frame.getSelectedTabIndex() == controller.tabIndex) {
            // we switched to the CI - OSD tab
            controller.displayCiOsd();
        } else {
            // savedTabIndex still holds the previous selection here, so the CI OSD is hidden only
            // when leaving that tab. It is updated below on every change.
            if (controller.savedTabIndex == controller.tabIndex) {
                // we switched to one from the CI - OSD tab
                controller.hideCiOsd(true);
            }
            // check if the user got us back to the 'MISC' tab
            if (controller.frame.getSelectedTabIndex() == controller.extrasTabIndex) {
                // disable RadioText if we are in TV mode
                final byte radioMode = ((Byte) controller.getUnit().getParameter("tvRadioMode").getValue()).byteValue();
                // RadioText is enabled only when tvRadioMode is 1. 0 and any other value disable
                // it.
                controller.radioTextPanel.setEnabled(radioMode == 1);
            }
        }
        // save the current tab index
        controller.savedTabIndex = controller.frame.getSelectedTabIndex();
    }
}
