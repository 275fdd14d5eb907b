/*
 * Applies one TV standard to the first count twins at once. The selected index is written to each
 * twin's outputTVStandard parameter and transferred, the other twins' combos are set to match, and
 * each output channel control gets the TvStandards value the controller maps from that index.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TvStandardAction
extends AbstractAction
{
  private GUIElement.TWIN twin;
  private int count;
  private UfoCompactControllerUFO395 controller;
  
  TvStandardAction(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin, int count)
  {
    this.controller = controller;
    this.twin = twin;
    this.count = count;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    int index = this.controller.frame.getTvStandardCombo(this.twin).getSelectedIndex();
    
    TvStandards tvStandard = UfoCompactControllerUFO395.getTvStandard(this.controller, index);
    
    // The flag is computed once and used for every twin.
    boolean doTransfer = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
    for (int i = 0; i < this.count; i++)
    {
      TWIN loopTwin = GUIElement.TWIN.getTwinForIndex(i);
      
      Parameter p = this.controller.getUnit().getParameter("outputTVStandard" + loopTwin.getName());
      p.setValue(Byte.valueOf((byte)index));
      
      p.transferToChannelUnit(this.controller, doTransfer);
      // With count 4, the combos of twins 1, 2 and 3 are set to the index while twin 0's combo is
      // left untouched.
      if (i > 0) {
        this.controller.frame.getTvStandardCombo(loopTwin).setSelectedIndex(index);
      }
      this.controller.getUnit().getChannelControlElement("outputChannelControl" + loopTwin.getName()).setTvStandard(tvStandard);
    }
  }
}
