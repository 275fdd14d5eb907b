/*
 * Handles a change of one twin's frontend combo: it stores the chosen frontend number and copies
 * satellite ID, LO frequency and input frequency from the chosen frontend's parameters into the
 * twin's own, then runs FrontendApplyTask. Real events hand that task to THREAD_POOL; the
 * controller's DUMMY_ACTION_EVENT runs it inline in the calling thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FrontendNumberAction
extends AbstractAction
{
  final TWIN twin;
  final UfoCompactControllerUFO395 controller;
  
  FrontendNumberAction(UfoCompactControllerUFO395 controller, TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    int value = this.controller.frame.getFrontendCombo(this.twin).getSelectedIndex();
    
    Parameter pFrontendNumber = this.controller.getUnit().getParameter("frontendNumber" + this.twin.getName());
    pFrontendNumber.setValue(Byte.valueOf((byte)value));
    
    // Builds the source suffix from the index: 0 gives "I" and 1 gives "II", so index 1 copies
    // from satIDII, loFrequencyII and inputFrequencyII.
    String db = "II".substring(0, value + 1);
    this.controller.getUnit().getParameter("satID" + this.twin.getName()).setValue(this.controller.getUnit().getParameter("satID" + db).getValue());
    this.controller.getUnit().getParameter("loFrequency" + this.twin.getName()).setValue(this.controller.getUnit().getParameter("loFrequency" + db).getValue());
    this.controller.getUnit().getParameter("inputFrequency" + this.twin.getName()).setValue(this.controller.getUnit().getParameter("inputFrequency" + db).getValue());
    
    this.controller.updateFrontendComboTooltips();
    
    Runnable runnable = new FrontendApplyTask(this, pFrontendNumber);
    if (UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e))
    {
      runnable.run();
    }
    else
    {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(runnable);
    }
  }
}
