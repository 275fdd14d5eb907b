package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Fills the GUI of a UFO 331 from the values read and drops pending program filter and PID edits.
 */
final class InitGuiComponentsTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    InitGuiComponentsTask(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.initGUIComponentsInternal();
        controller.resetCIConfigParamValues();
        controller.updatePollingGUIComponents(true);
        controller.ciConfigController.updateGuiValues();
        if (controller.programFilterController.isDirty()) {
            controller.programFilterController.savedProgramFilterChanges();
        }
        if (controller.pidListController.isDirty()) {
            controller.pidListController.clearDirtyFlag();
        }
        // from the program filter or PID tab back to the unit's tab
        if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndex
            || controller.frame.getSelectedTabIndex() == controller.pidTabIndex) {
            controller.frame.selectTab(GUIElement.TWIN.A.getIndex());
        }
    }
}
