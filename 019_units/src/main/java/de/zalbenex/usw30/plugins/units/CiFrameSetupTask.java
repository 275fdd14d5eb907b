package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.OSDPanelController;

/**
 * class CiFrameSetupTask
 */
final class CiFrameSetupTask implements Runnable {

    private UfoCompactControllerUFO391CI controller;

    /**
     * Constructor
     *
     */
    CiFrameSetupTask(UfoCompactControllerUFO391CI controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // init tabbed pane
        controller.frame = new UfoCompactFrameUFO391CI(controller.getUnit());
        // This must run right after the frame exists and before any step below that may fill or
        // read the combos.
        controller.frame.bindComboModels();
        /* Initialize common GUI components */
        controller.initPortFrameCommon(controller.frame);
        /* Initialize the OSD gui panel */
        controller.osdPanel = new OSDPanelController(controller, true, false);
        /* Initialize CI tab */
        controller.tabIndex = controller.frame.addTab("CI - OSD", controller.osdPanel.getPanel());
        /* Assign the unit commands to the OSD buttons */
        controller.initOsdActionCommands();
        /* Add "extra menu" */
        controller.extrasTabIndex = (controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE
                .getString("tab.extras.title"), controller.createAdditionalFunctionsPanel()));
        /* Add tab change listener */
        controller.tabChangeListener = new UFO391CITabChangeListener(controller);
        // The listener is added last, after tabIndex and extrasTabIndex are set, because
        // stateChanged compares the selected index with both.
        controller.frame.addTabChangeListener(controller.tabChangeListener);
    }
}
