/*
 * Handles tab switches in the UFO395 frame: entering the CI tab loads the slot count and the
 * per-twin mapping state into the CI panel, and leaving it marks the channel unit modified if the
 * panel had edits.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UFO395TabChangeListener
implements ChangeListener
{
  private int lastTabIndex;
  private UfoCompactControllerUFO395 controller;
  
  private UFO395TabChangeListener(UfoCompactControllerUFO395 controller, byte b)
  {
    this.controller = controller;
    
    // Starts at 0, so if the CI tab has index 0, the first switch to another tab runs the leave
    // branch.
    this.lastTabIndex = 0;
  }
  
  public final void stateChanged(ChangeEvent e)
  {
    if (this.controller.frame.getSelectedTabIndex() == this.controller.frame.getCiTabIndex())
    {
      this.controller.resetCiConfigParamValues();
      byte numCis = ((Byte)this.controller.getUnit().getParameter("numCISlots").getValue()).byteValue();
      this.controller.ciConfigPanel.setNumberOfSlots(numCis);
      
      int multiplicity = this.controller.getUnit().getTwinType().getMultiplicity();
      // One pass per twin of the unit type; the parameter name is "frontendNumber" followed by the
      // twin's name, and mapping is enabled only when its value is 0, e.g. a value of 1 disables
      // it.
      for (int i = 0; i < multiplicity; i++)
      {
        String twin = GUIElement.TWIN.getTwinForIndex(i).getName();
        int fendnr = ((Byte)this.controller.getUnit().getParameter("frontendNumber" + twin).getValue()).intValue();
        this.controller.ciConfigPanel.setMappingEnabledFor(i, fendnr == 0);
      }
      // Called once, after every slot count and mapping has been set.
      this.controller.ciConfigPanel.updateEnableState();
    }
    else if (this.lastTabIndex == this.controller.frame.getCiTabIndex())
    {
      // Reached only when leaving the CI tab for another tab; a clean panel leaves the modified
      // flag as it was.
      boolean dirty = this.controller.ciConfigPanel.isDirty();
      this.controller.ciConfigPanel.resetDirtyFlag();
      if (dirty) this.controller.setChannelUnitModified(true);
    }
    this.lastTabIndex = this.controller.frame.getSelectedTabIndex();
  }
  
  UFO395TabChangeListener(UfoCompactControllerUFO395 controller)
  {
    this(controller, (byte) 0);
  }
}
