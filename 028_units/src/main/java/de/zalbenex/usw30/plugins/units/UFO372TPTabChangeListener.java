/*
 * Reacts to tab switches in the controller frame. First it hides the program filter or PID table
 * of the tab just left. Then it reads and shows the table of the tab now selected, or refreshes
 * both program filter combos on any other tab. The selected tab index is kept between calls. The
 * event itself is never read, so the listener can be fired with null to refresh the current tab.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener which listens for tab switch events of the controller's frame.
 */
final class UFO372TPTabChangeListener implements ChangeListener {

  /**
   * Holds the tab shown before this event; it is -1 at start, so the first call hides no table as
   * long as no tab index is -1.
   */
  private int selectedIndex;
  private UfoCompactControllerUFO372TP controller;

  UFO372TPTabChangeListener(UfoCompactControllerUFO372TP controller) {
    this.controller = controller;
    selectedIndex = -1;
  }

  /**
   * @see ChangeListener#stateChanged(ChangeEvent)
   */
  @Override
  public final void stateChanged(final ChangeEvent changeEvent) {
    // Compared against the index saved by the last call, not the new selection, so these branches
    // pick the tab being left.
    if (selectedIndex == controller.programFilterTabIndices[0]) {
      // We switched away from program filter, therefore hide accordingly.
      controller.hideProgramFilterTable(true);
    } else if (selectedIndex == controller.programFilterTabIndices[1]) {
      // We switched away from program filter, therefore hide accordingly.
      controller.hideProgramFilterTable(false);
    } else if (selectedIndex == controller.pidTabIndices[0]) {
      controller.hidePidTable(controller.pidListControllers[0]);
    } else if (selectedIndex == controller.pidTabIndices[1]) {
      controller.hidePidTable(controller.pidListControllers[1]);
    }
    if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[0]) {
      short satId = controller.getUnit().getParameter("satIDA").getShortValue();
      // The frequency shown is input plus LO, e.g. 1000.0f + 9750 = 10750.0f; the casts throw if
      // the values are not a Float and an Integer.
      float inputFrequency = (Float) controller.getUnit().getParameter("inputFrequencyA").getValue()
        + ((Integer) controller.getUnit().getParameter("loFrequencyA").getValue()).intValue();
      // Twin A is addressed as 0x01 and B as 0x02; the last argument is true only for unit
      // software 0.3 or later.
      controller.programFilterControllers[0].readAndDisplayProgramFilterTable(new GUIElement.TWIN[] { GUIElement.TWIN.A }, (byte) 0x01, new Parameter[] { controller.getUnit().getParameter(
        "serviceListA") }, new Parameter[] { controller.getUnit().getParameter("serviceInfoListA") },
        new short[] { satId }, new float[] { inputFrequency }, controller.getUnitSWVersionNumber() >= 0.3D);
    } else if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[1]) {
      short satId = controller.getUnit().getParameter("satIDB").getShortValue();
      float inputFrequency = (Float) controller.getUnit().getParameter("inputFrequencyB").getValue()
        + ((Integer) controller.getUnit().getParameter("loFrequencyB").getValue()).intValue();
      controller.programFilterControllers[1].readAndDisplayProgramFilterTable(new GUIElement.TWIN[] { GUIElement.TWIN.B }, (byte) 0x02, new Parameter[] { controller.getUnit().getParameter(
        "serviceListB") }, new Parameter[] { controller.getUnit().getParameter("serviceInfoListB") },
        new short[] { satId }, new float[] { inputFrequency }, controller.getUnitSWVersionNumber() >= 0.3D);
    } else if (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[0]) {
      controller.pidListControllers[0].readAndDisplayPidList(controller.getUnit().getDisplayName(), controller.getUnitSWVersionNumber() >= 0.3D, new Parameter[] { controller.getUnit().getParameter(
        "pidListA") });
    } else if (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[1]) {
      controller.pidListControllers[1].readAndDisplayPidList(controller.getUnit().getDisplayName(), controller.getUnitSWVersionNumber() >= 0.3D, new Parameter[] { controller.getUnit().getParameter(
        "pidListB") });
    } else {
      // On any other tab both program filter combos are refreshed, A before B.
      controller.updateProgramFilterCombo(false, GUIElement.TWIN.A);
      controller.updateProgramFilterCombo(false, GUIElement.TWIN.B);
    }
    // Save current index for next comparison.
    selectedIndex = controller.frame.getSelectedTabIndex();
  }

}
