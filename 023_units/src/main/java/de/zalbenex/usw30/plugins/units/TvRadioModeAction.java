/*
 * Stores the index chosen in one twin's TV/radio combo as a byte in its tvRadioMode parameter,
 * then runs TvRadioApplyTask: inline for the controller's DUMMY_ACTION_EVENT, on THREAD_POOL for
 * real events.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TvRadioModeAction
extends AbstractAction
{
  final TWIN twin;
  final UfoCompactControllerUFO395 controller;
  
  TvRadioModeAction(UfoCompactControllerUFO395 controller, TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    // While the controller's suppression depth is nonzero, combo changes made by its own tasks are
    // ignored.
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    int value = this.controller.frame.getTvRadioCombo(this.twin).getSelectedIndex();
    Parameter param = this.controller.getUnit().getParameter("tvRadioMode" + this.twin.getName());
    param.setValue(Byte.valueOf((byte)value));
    
    Runnable runnable = new TvRadioApplyTask(this, param);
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
