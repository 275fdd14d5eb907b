/*
 * Builds the UFO395 user interface on the controller in a fixed order: the CI config panel comes
 * first because the frame's init takes it, then the frame, the shared port setup, the tooltips,
 * the per-tab actions and the CI parameters, and a tab change listener comes last.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.CIConfigPanelController;

final class InitTabsTask
implements Runnable
{
  private UfoCompactControllerUFO395 controller;
  
  InitTabsTask(UfoCompactControllerUFO395 controller)
  {
    super();
    this.controller = controller;
  }
  
  public final void run()
  {
    this.controller.ciConfigPanel = new CIConfigPanelController(this.controller, 2, true, false, "Quad");
    
    this.controller.frame = new UfoCompactFrameUFO395(this.controller.getUnit());
    this.controller.frame.init(this.controller.ciConfigPanel);
    
    this.controller.initPortFrameCommon(this.controller.frame);
    this.controller.updateFrontendComboTooltips();
    this.controller.initStreamTabActions();
    this.controller.initOutputTabActions();
    this.controller.initExtrasTabActions();
    UfoCompactControllerUFO395.initCiConfigParameters(this.controller);
    
    // The listener is kept on the controller as well as being added to the frame.
    this.controller.tabChangeListener = new UFO395TabChangeListener(this.controller);
    this.controller.frame.addTabChangeListener(this.controller.tabChangeListener);
  }
}
