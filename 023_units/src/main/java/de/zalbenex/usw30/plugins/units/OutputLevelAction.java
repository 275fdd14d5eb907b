/*
 * Handles one twin's output level combo: the chosen index is stored and transferred on the
 * outputLevel parameter of the master twin, found at half the twin's index, and the next twin's
 * combo is set to the same index.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OutputLevelAction
extends AbstractAction
{
  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  OutputLevelAction(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    boolean doTransfer = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
    
    // Integer division pairs the twins, so indexes 2 and 3 both map to master index 1.
    TWIN masterTwin = GUIElement.TWIN.getTwinForIndex(this.twin.getIndex() / 2);
    int index = this.controller.frame.getLevelCombo(this.twin).getSelectedIndex();
    
    Parameter p = this.controller.getUnit().getParameter("outputLevel" + masterTwin.getDescription());
    p.setValue(Byte.valueOf((byte)index));
    
    p.transferToChannelUnit(this.controller, doTransfer);
    
    // Index plus one, so a change on twin 2 also sets the combo of twin 3.
    TWIN linkedTwin = GUIElement.TWIN.getTwinForIndex(this.twin.getIndex() + 1);
    this.controller.frame.getLevelCombo(linkedTwin).setSelectedIndex(index);
  }
}
