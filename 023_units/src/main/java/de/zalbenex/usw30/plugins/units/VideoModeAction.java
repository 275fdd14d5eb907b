/*
 * Swing action for one twin's video mode combo: unless the controller suppresses events, it writes
 * the selected index as a byte into the twin's videoMode parameter and passes that parameter to
 * the channel unit.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class VideoModeAction
extends AbstractAction
{
  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  VideoModeAction(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    // Only a real event sets the transfer flag; the controller's DUMMY_ACTION_EVENT passes false.
    boolean doTransfer = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
    
    int index = this.controller.frame.getVideoModeCombo(this.twin).getSelectedIndex();
    Parameter p = this.controller.getUnit().getParameter("videoMode" + this.twin.getName());
    p.setValue(Byte.valueOf((byte)index));
    
    p.transferToChannelUnit(this.controller, doTransfer);
  }
}
