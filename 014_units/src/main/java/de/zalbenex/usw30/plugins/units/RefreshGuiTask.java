/*
 * Re-reads all GUI values, marks both tables as no longer dirty, and moves off the program filter
 * or PID tab if either is selected.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class RefreshGuiTask implements Runnable {
    
    private UfoCompactControllerUFO333MX owner;
    
    RefreshGuiTask(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.initGUIComponents(true);
        owner.initGUIComponents(false);
        owner.resetCIConfigParamValues();
        owner.updateAfterInputSwitchChange();
        owner.ciConfigPanelController.updateGuiValues();
        // Dirty state is cleared through savedProgramFilterChanges and clearDirtyFlag rather than
        // through the owner's save methods.
        if (owner.programFilterController.isDirty()) {
            owner.programFilterController.savedProgramFilterChanges();
        }
        if (owner.pidListController.isDirty()) {
            owner.pidListController.clearDirtyFlag();
        }
        // In that case the tab at twin A's index is selected, and selections of any other tab are
        // left as they are.
        if (owner.frame.getSelectedTabIndex() == owner.programFilterTabIndex || owner.frame.getSelectedTabIndex() == owner.pidTabIndex) {
            owner.frame.selectTab(GUIElement.TWIN.A.getIndex());
        }
    }

}
