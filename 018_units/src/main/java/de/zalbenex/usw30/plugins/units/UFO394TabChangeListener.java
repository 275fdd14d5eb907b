/*
 * Reacts to tab switches in the unit's frame. Entering the CI tab stashes and clears the
 * controller's modified flag, resets CI values and sizes the slot panel from numCISlots. Leaving
 * it sets the flag back, raised as well if the CI panel is dirty. Entering a twin's tab enables
 * its RadioText panel only in radio mode 1.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UFO394TabChangeListener
  implements ChangeListener
{
  public final void stateChanged(ChangeEvent e)
  {
    if (this.controller.frame.getSelectedTabIndex() == this.controller.ciTabIndex) {
      // Stashed so that leaving the CI tab can put it back; whatever the controller sets while the
      // tab is open is overwritten then.
      this.channelUnitModified = this.controller.isChannelUnitModified();

      this.controller.setChannelUnitModified(false);

      this.controller.resetCIConfigParamValues();

      byte numCISlots = ((Byte)this.controller.getUnit()
        .getParameter("numCISlots").getValue()).byteValue();

      this.controller.ciConfigPanel.setNumberOfSlots(numCISlots);
    }
    else
    {
      if (this.controller.savedTabIndex == this.controller.ciTabIndex)
      {
        boolean ciSettingsChanged = this.channelUnitModified || 
          this.controller.ciConfigPanel.isDirty();

        this.controller.osdPanel.switchOffOSD(true);
        this.controller.ciConfigPanel.resetDirtyFlag();
        this.channelUnitModified = false;

        this.controller.setChannelUnitModified(ciSettingsChanged);
      }

      if (this.controller.frame.getSelectedTabIndex() == this.controller.twinTabIndexes[GUIElement.TWIN.A.getIndex()])
      {
        byte tvRadioMode = ((Byte)this.controller.getUnit()
          .getParameter("tvRadioModeA").getValue())
          .byteValue();

        this.controller.radioTextPanels[GUIElement.TWIN.A.getIndex()]
          .setEnabled(tvRadioMode == 1);
      }
      else if (this.controller.frame.getSelectedTabIndex() == this.controller.twinTabIndexes[GUIElement.TWIN.B.getIndex()])
      {
        byte tvRadioMode = ((Byte)this.controller.getUnit()
          .getParameter("tvRadioModeB").getValue())
          .byteValue();

        this.controller.radioTextPanels[GUIElement.TWIN.B.getIndex()]
          .setEnabled(tvRadioMode == 1);
      }
    }

    // Must come last: the next event compares savedTabIndex with ciTabIndex to tell that the CI
    // tab was left.
    this.controller.savedTabIndex = this.controller.frame.getSelectedTabIndex();
  }

  private UfoCompactControllerUFO394 controller;
  /**
   * The controller's modified flag from when the CI tab was entered; false after leaving it.
   */
  private boolean channelUnitModified;

  UFO394TabChangeListener(UfoCompactControllerUFO394 controller)
  {
    this.controller = controller;
  }
}
