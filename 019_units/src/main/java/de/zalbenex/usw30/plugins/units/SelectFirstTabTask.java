/*
 * Brings the frame's tab for twin A to the front unless that tab is already selected.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// class SelectFirstTabTask
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class SelectFirstTabTask implements Runnable {
    
    private UfoCompactControllerUFO391CI controller;
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    SelectFirstTabTask(UfoCompactControllerUFO391CI controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        /* Select the tab of twin A */
        if (controller.frame.getSelectedTabIndex() != TWIN.A.getIndex()) {
            // The tab index comes from TWIN.A rather than from a constant, so it follows however
            // the frame numbers its tabs. When that tab is already selected, no call is made.
            controller.frame.selectTab(TWIN.A.getIndex());
        }
    }
}
