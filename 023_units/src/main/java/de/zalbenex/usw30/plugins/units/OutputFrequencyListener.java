/*
 * Forwards both focus loss and state changes of one twin's output frequency component to the
 * controller's handleOutputFrequencyEvent, always with true.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputFrequencyListener
implements FocusListener, ChangeListener
{
  private final GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  public OutputFrequencyListener(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  /**
   * Gaining focus needs no handling; only leaving the component or changing its value reaches the
   * controller.
   */
  public final void focusGained(FocusEvent e) {}
  
  public final void focusLost(FocusEvent e)
  {
    this.controller.handleOutputFrequencyEvent(this.twin, true);
  }
  
  public final void stateChanged(ChangeEvent e)
  {
    this.controller.handleOutputFrequencyEvent(this.twin, true);
  }
}
