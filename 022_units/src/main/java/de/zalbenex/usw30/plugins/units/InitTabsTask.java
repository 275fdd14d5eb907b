/*
 * Builds the frame, then adds the program filter, PID and CI tabs in that order, recording each
 * tab index on the controller. It then applies the CI parameters and registers the tab change
 * listener.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;

final class InitTabsTask implements Runnable
{
  private double swVersion;
  private UfoCompactControllerUFO371TP controller;

  InitTabsTask ( final UfoCompactControllerUFO371TP controller, final double swVersion )
  {
    this.controller = controller;
    this.swVersion = swVersion;
  }

  public final void run () {
    // The frame must exist before any addTab call below.
    controller.frame = new UfoCompactControllerUFO371TP.UfoCompactFrameUFO371TP (controller.getUnit());
    controller.initPortFrameCommon (controller.frame);

    //
    // Initialisiere den Controller und die Panels
    //

    controller.programFilterController = new ProgramFilterController (controller, controller.getUnit().getDisplayName(), true, false, controller.getUnitSWVersionNumber() >= 0.4, new String[0]);
    controller.programFilterController.setDisplayTwinInTooltip (false);
    // Zero CI slots here keeps the filter's CI handling off.
    controller.programFilterController.setNumberOfCiSlots (0);
    // Caps the services selectable in the program filter at 20.
    controller.programFilterController.setMaxNumberOfSelectedServices (20);

    // The returned index is what UFO371TPTabChangeListener and InitGuiComponentsTask compare against.
    controller.programFilterTabIndex = controller.frame.addTab ( AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString ("programfilter.title"),
                                                                 controller.programFilterController.getPanel() );

    // The flag compares the swVersion passed in against 0.3. The program filter compares
    // getUnitSWVersionNumber() against 0.4 instead.
    controller.pidListController = new PidListController (controller, 2, false, swVersion >= 0.3, new String[0]);

    controller.pidTabIndex = controller.frame.addTab (AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString ("pid.title"),
                                                      controller.pidListController.getPanel() );

    // The CI tab label is a literal, not a resource bundle entry.
    controller.ciTabIndex = controller.frame.addTab ( "CI",
                                                      controller.createCiConfigPanel() );

    // CI-Parameter an das CI-Panel übergeben
    UfoCompactControllerUFO371TP.applyCiParameters (controller);

    // Listener für Tab-Wechselaktionen
    controller.tabChangeListener = new UFO371TPTabChangeListener(controller);
    // Registered last, so tab change events only arrive once all three tab indices are set.
    controller.frame.addTabChangeListener ( controller.tabChangeListener );
  }
}
