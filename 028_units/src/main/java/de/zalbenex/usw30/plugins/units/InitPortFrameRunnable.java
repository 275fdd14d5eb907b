package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;

/**
 * A user choose the plugin-editor, therefore init the appropriate GUI
 * components (tabs).
 */
final class InitPortFrameRunnable implements Runnable {

  private double swVersion;
  private UfoCompactControllerUFO372TP outerClass;

  InitPortFrameRunnable(UfoCompactControllerUFO372TP outerClass, double swVersion) {
    this.outerClass = outerClass;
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
    outerClass.frame = new UfoCompactControllerUFO372TP.UfoCompactFrameUFO372TP(outerClass.getUnit());

    // Call method to initialize internal GUI components
    outerClass.initPortFrameCommon(outerClass.frame);

    // In both controller arrays index 0 is twin A and index 1 is twin B, and other classes rely on
    // this. The tab index arrays are not allocated here, so they must already have two slots. Each
    // filter controller allows at most 20 selected services.
    outerClass.programFilterControllers = new ProgramFilterController[2];
    // Create a program filter panel with a table to configure programs for
    // primary channel (Twin A)
    outerClass.programFilterControllers[0] = new ProgramFilterController(outerClass, outerClass.getUnit().getDisplayName(),
      false,
      false,
      false, new String[0]);
    // Show twin name in tooltip.
    outerClass.programFilterControllers[0].setDisplayTwinInTooltip(true);
    // Set max number of selected services.
    outerClass.programFilterControllers[0].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
    
    // Add this new tab to tabbed pane containing all tabs.
    index = outerClass.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " I", outerClass.programFilterControllers[0].getPanel());

    // Remember assigned tabIndex for future use (e.g. to show it when required)
    outerClass.programFilterTabIndices[0] = index;
    
    // Create a program filter panel with a table to configure programs for
    // secondary channel (Twin B)
    outerClass.programFilterControllers[1] = new ProgramFilterController(outerClass, outerClass.getUnit().getDisplayName(),
      false,
      false,
      false, new String[0]);
    // Show twin name in tooltip.
    outerClass.programFilterControllers[1].setDisplayTwinInTooltip(true);
    // Set max number of selected services.
    outerClass.programFilterControllers[1].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
    
    // Add this new tab to tabbed pane containing all tabs.
    index = outerClass.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " II", outerClass.programFilterControllers[1].getPanel());

    // Remember assigned tabIndex for future use (e.g. to show it when required)
    outerClass.programFilterTabIndices[1] = index;

    // Create new PID-tab I and II
    outerClass.pidListControllers = new PidListController[2];
    // PID controllers take the twin as 1 or 2, one above the array index. The version flag is true
    // from 0.3 on, as in UFO372TPTabChangeListener.
    outerClass.pidListControllers[0] = new PidListController(outerClass,
    /* twin = */1, false, swVersion >= 0.3, new String[] {});
    // addTab returns the new tab's index. It is stored so the listeners can tell which table a
    // selected tab holds.
    index = outerClass.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " I", outerClass.pidListControllers[0].getPanel());
    // Remember index of pid tab
    outerClass.pidTabIndices[0] = index;

    outerClass.pidListControllers[1] = new PidListController(outerClass,
    /* twin = */2, false, swVersion >= 0.3, new String[] {});
    index = outerClass.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " II", outerClass.pidListControllers[1].getPanel());
    // Remember index of pid tab
    outerClass.pidTabIndices[1] = index;

    // Listen for switches to and away from the program filter and pid tabs.
    outerClass.tabChangeListener = new UFO372TPTabChangeListener(outerClass);
    // Attached last, after all four tab indices are stored, because the listener compares against
    // them. Earlier events would meet unset indices that could match another tab.
    outerClass.frame.addTabChangeListener(outerClass.tabChangeListener);
  }

};
