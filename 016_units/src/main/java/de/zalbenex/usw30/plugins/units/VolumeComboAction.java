/*
 * Handles a selection in a twin's volume combo. It stores the selected index as the twin's output
 * volume and sends it to the unit straight away on the calling thread, with no thread pool and no
 * change to polling.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class VolumeComboAction extends AbstractAction
{
	
	private GUIElement.TWIN twin;
	
	private UfoCompactControllerUFO313 controller;
	
	


  VolumeComboAction (final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
  {
  	
	  super();
	  this.controller = controller;
	  this.twin = twin;
	  
  }
	
   
  
  @Override
  public final void actionPerformed(final ActionEvent e)
  {
  	
  	// Ignored while the twin's busy counter is nonzero, so changes made by setup or reset tasks
  	// that raise the counter are not sent.
  	if (this.controller.busyCounters[twin.getIndex()] != 0)
  	{
  		return;
  	}
  	
  	final boolean acceptPendingOverrides = UfoCompactControllerUFO313.syncEvent.equals (e) == false;
  	
  	final int index = this.controller.frame.getVolumeCombo (this.twin).getSelectedIndex();
  	
  	final Parameter param = this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.OUTPUTVOLUME.getName (this.twin.getName()));
  	param.setValue ((byte) index);
  	param.transferToChannelUnit (this.controller, acceptPendingOverrides);
  	
  }
   
   
  
}
