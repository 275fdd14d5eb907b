/*
 * Builds the controller's frame and adds one radio text tab per side, storing each tab index that
 * addTab returns on the controller.
 */
package de.zalbenex.usw30.plugins.units;

final class CreateExtraTabsTask implements Runnable {
    private UfoCompactControllerUFO354 controller;

    CreateExtraTabsTask(UfoCompactControllerUFO354 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.frame = new UfoCompactFrameUFO354(controller.getUnit());
        controller.frame.init();
        controller.initPortFrameCommon(controller.frame);
        controller.radioTextTabIndexA = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("tab.extras.title") + " I",
                                                      controller.createRadioTextPanel(true));
        controller.radioTextTabIndexB = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("tab.extras.title") + " II",
                                                      controller.createRadioTextPanel(false));
    }
}
