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
   * The tab shown before this event; it is -1 until the first event, so no hide runs then.
   */
  private int selectedIndex;
  private UfoCompactControllerUFO372TP outerClass;

  UFO372TPTabChangeListener(UfoCompactControllerUFO372TP upcc) {
    this.outerClass = upcc;
    selectedIndex = -1;
  }

  /**
   * @see ChangeListener#stateChanged(ChangeEvent)
   */
  @Override
  public final void stateChanged(final ChangeEvent changeEvent) {
    // Hide the tab being left, then load the tab now shown. The event is never read, so callers
    // may pass null. If fired without a real switch, the current tab is hidden and then reloaded.
    if (selectedIndex == outerClass.programFilterTabIndices[0]) {
      // We switched away from program filter, therefore hide accordingly.
      outerClass.hideProgramFilterTable(true);
    } else if (selectedIndex == outerClass.programFilterTabIndices[1]) {
      // We switched away from program filter, therefore hide accordingly.
      outerClass.hideProgramFilterTable(false);
    } else if (selectedIndex == outerClass.pidTabIndices[0]) {
      outerClass.hidePidTable(outerClass.pidListControllers[0]);
    } else if (selectedIndex == outerClass.pidTabIndices[1]) {
      outerClass.hidePidTable(outerClass.pidListControllers[1]);
    }
    if (outerClass.frame.getSelectedTabIndex() == outerClass.programFilterTabIndices[0]) {
      short satId = outerClass.getUnit().getParameter("satIDA").getShortValue();
      // The values must be a Float and an Integer, otherwise the cast or unboxing throws. The two
      // are added: 1200.0 plus 9750 gives 10950.0.
      float inputFrequency = (Float) outerClass.getUnit().getParameter("inputFrequencyA").getValue()
        + ((Integer) outerClass.getUnit().getParameter("loFrequencyA").getValue()).intValue();
      // Twin A uses 0x01 and only its A parameters; the last flag is true from software version
      // 0.3 on.
      outerClass.programFilterControllers[0].readAndDisplayProgramFilterTable(new GUIElement.TWIN[] { GUIElement.TWIN.A }, (byte) 0x01, new Parameter[] { outerClass.getUnit().getParameter(
        "serviceListA") }, new Parameter[] { outerClass.getUnit().getParameter("serviceInfoListA") },
        new short[] { satId }, new float[] { inputFrequency }, outerClass.getUnitSWVersionNumber() >= 0.3D);
    } else if (outerClass.frame.getSelectedTabIndex() == outerClass.programFilterTabIndices[1]) {
      short satId = outerClass.getUnit().getParameter("satIDB").getShortValue();
      float inputFrequency = (Float) outerClass.getUnit().getParameter("inputFrequencyB").getValue()
        + ((Integer) outerClass.getUnit().getParameter("loFrequencyB").getValue()).intValue();
      // Same as twin A, but with 0x02 and the B parameters.
      outerClass.programFilterControllers[1].readAndDisplayProgramFilterTable(new GUIElement.TWIN[] { GUIElement.TWIN.B }, (byte) 0x02, new Parameter[] { outerClass.getUnit().getParameter(
        "serviceListB") }, new Parameter[] { outerClass.getUnit().getParameter("serviceInfoListB") },
        new short[] { satId }, new float[] { inputFrequency }, outerClass.getUnitSWVersionNumber() >= 0.3D);
    } else if (outerClass.frame.getSelectedTabIndex() == outerClass.pidTabIndices[0]) {
      // PID tabs reuse the same 0.3 version flag, each with its own twin's pidList parameter.
      outerClass.pidListControllers[0].readAndDisplayPidList(outerClass.getUnit().getDisplayName(), outerClass.getUnitSWVersionNumber() >= 0.3D, new Parameter[] { outerClass.getUnit().getParameter(
        "pidListA") });
    } else if (outerClass.frame.getSelectedTabIndex() == outerClass.pidTabIndices[1]) {
      outerClass.pidListControllers[1].readAndDisplayPidList(outerClass.getUnit().getDisplayName(), outerClass.getUnitSWVersionNumber() >= 0.3D, new Parameter[] { outerClass.getUnit().getParameter(
        "pidListB") });
    } else {
      // Any other tab refreshes the program filter combos of both twins.
      outerClass.updateProgramFilterCombo(false, GUIElement.TWIN.A);
      outerClass.updateProgramFilterCombo(false, GUIElement.TWIN.B);
    }
    // Save current index for next comparison.
    selectedIndex = outerClass.frame.getSelectedTabIndex();
  }

};
