/*
 * Creates the UFO 364 frame on the controller and adds its tabs in a fixed order: first an extras
 * tab for each twin, then the CI tab, followed by the OSD action and CI parameter setup.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class CreateFrameTask implements Runnable {
    
	private UfoCompactControllerUFO364 controller;
    
    CreateFrameTask (UfoCompactControllerUFO364 controller) {
        this.controller = controller;
    }
    @Override
	public final void run () {
        controller.frame = new UfoCompactFrameUFO364 (controller.getUnit ());
        controller.frame.init ();
        controller.initPortFrameCommon (controller.frame);
        // addTab returns the tab position, which is stored per twin so TabChangeHandler can tell
        // which twin's tab is selected.
        controller.tabIndexes[TWIN.A.getIndex ()] = controller.frame.addTab (AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString ("tab.extras.title") + " I", controller.createExtrasPanel (TWIN.A));
        controller.tabIndexes[TWIN.B.getIndex ()] = controller.frame.addTab (AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString ("tab.extras.title") + " II", controller.createExtrasPanel (TWIN.B));
        controller.ciTabIndex = controller.frame.addTab ("CI", controller.createOSDPanel ());
        controller.initOSDActionCommands ();
        controller.initCIParameters();
        // Attached only after ciTabIndex and tabIndexes are set, since the handler compares the
        // selected tab with them.
        controller.tabChangeListener = new TabChangeHandler (controller);
        controller.frame.addTabChangeListener (controller.tabChangeListener);
    }
}
