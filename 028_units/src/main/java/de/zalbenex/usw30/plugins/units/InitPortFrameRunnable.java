package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;

/**
 * A user choose the plugin-editor, therefore init the appropriate GUI
 * components (tabs).
 */
final class InitPortFrameRunnable implements Runnable {

  private double swVersion;
  private UfoCompactControllerUFO372TP controller;

  InitPortFrameRunnable(UfoCompactControllerUFO372TP controller, double swVersion) {
    this.controller = controller;
    this.swVersion = swVersion;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // The frame is created first because every later step adds to it.
    int index;

    // Create a frame
    controller.frame = new UfoCompactControllerUFO372TP.UfoCompactFrameUFO372TP(controller.getUnit());

    // Call method to initialize internal GUI components
    controller.initPortFrameCommon(controller.frame);

    // In both controller arrays index 0 is twin A and index 1 is twin B, and other classes rely on
    // this. The tab index arrays are not allocated here, so they must already have two slots. Each
    // filter controller allows at most 20 selected services.
    controller.programFilterControllers = new ProgramFilterController[2];
    // Create a program filter panel with a table to configure programs for
    // primary channel (Twin A)
    controller.programFilterControllers[0] = new ProgramFilterController(controller, controller.getUnit().getDisplayName(),
      false,
      false,
      false, new String[0]);
    // Show twin name in tooltip.
    controller.programFilterControllers[0].setDisplayTwinInTooltip(true);
    // Set max number of selected services.
    controller.programFilterControllers[0].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
    
    // Add this new tab to tabbed pane containing all tabs.
    index = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " I", controller.programFilterControllers[0].getPanel());

    // Remember assigned tabIndex for future use (e.g. to show it when required)
    controller.programFilterTabIndices[0] = index;
    
    // Create a program filter panel with a table to configure programs for
    // secondary channel (Twin B)
    controller.programFilterControllers[1] = new ProgramFilterController(controller, controller.getUnit().getDisplayName(),
      false,
      false,
      false, new String[0]);
    // Show twin name in tooltip.
    controller.programFilterControllers[1].setDisplayTwinInTooltip(true);
    // Set max number of selected services.
    controller.programFilterControllers[1].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
    
    // Add this new tab to tabbed pane containing all tabs.
    index = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " II", controller.programFilterControllers[1].getPanel());

    // Remember assigned tabIndex for future use (e.g. to show it when required)
    controller.programFilterTabIndices[1] = index;

    // Create new PID-tab I and II
    controller.pidListControllers = new PidListController[2];
    // PID controllers take the twin as 1 or 2, one above the array index. The version flag is true
    // from 0.3 on, as in UFO372TPTabChangeListener.
    controller.pidListControllers[0] = new PidListController(controller,
    /* twin = */1, false, swVersion >= 0.3, new String[] {});
    // addTab returns the new tab's index. It is stored so the listeners can tell which table a
    // selected tab holds.
    index = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " I", controller.pidListControllers[0].getPanel());
    // Remember index of pid tab
    controller.pidTabIndices[0] = index;

    controller.pidListControllers[1] = new PidListController(controller,
    /* twin = */2, false, swVersion >= 0.3, new String[] {});
    index = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " II", controller.pidListControllers[1].getPanel());
    // Remember index of pid tab
    controller.pidTabIndices[1] = index;

    // Listen for switches to and away from the program filter and pid tabs.
    controller.tabChangeListener = new UFO372TPTabChangeListener(controller);
    // Attached last, after all four tab indices are stored, because the listener compares against
    // them. Earlier events would meet unset indices that could match another tab.
    controller.frame.addTabChangeListener(controller.tabChangeListener);
  }

}
