/*
 * Applies the program chosen in one twin's program combo. A real program name is stored in
 * currentProgram, shown in the text field and looked up in the twin's channel map to find its
 * service ID, which goes into the TV or radio sidOf parameter; a reset task then clears the
 * language state. DO_ACQUISITION, NO_PROGRAMS or an empty combo only show dashes. Whatever the
 * combo holds, the sidOf parameter for the current mode is passed to the channel unit at the end.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;

final class ProgramSelectAction
extends AbstractAction
{
  final TWIN twin;
  final UfoCompactControllerUFO395 controller;
  
  ProgramSelectAction(UfoCompactControllerUFO395 controller, TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    if (this.controller.eventSuppressionDepth != 0) {
      return;
    }
    byte tvRadioMode = ((Byte)this.controller.getUnit().getParameter("tvRadioMode" + this.twin.getName()).getValue()).byteValue();
    // Mode 0 picks "TV" and every other value "Radio"; the word becomes part of the sidOf
    // parameter name.
    String tvRadio = tvRadioMode == 0 ? "TV" : "Radio";
    if (this.controller.frame.getSizeOfProgramCombo(this.twin) > 0)
    {
      String programName = (String)this.controller.frame.getProgramCombo(this.twin).getSelectedItem();
      if ((!programName.equals(AbstractUfoCompactControllerBase.DO_ACQUISITION)) && (!programName.equals(AbstractUfoCompactControllerBase.NO_PROGRAMS)))
      {
        this.controller.getUnit().getParameter("currentProgram" + this.twin.getName()).setValue(programName);
        
        this.controller.frame.getProgramTextfield(this.twin).setText(programName);
        
        Short serviceId = null;
        // Linear search by program name; the first matching entry wins, so duplicate names resolve
        // to whichever the map yields first.
        for (Map.Entry<Short, String> mapEntry : ((Map<Short, String>) this.controller.channelMaps[this.twin.getIndex()]).entrySet())
        {
          Map.Entry<Short, String> entry = mapEntry;
          if (((String)mapEntry.getValue()).equals(programName))
          {
            serviceId = (Short)entry.getKey();
            break;
          }
        }
        // Without a match the service ID parameter keeps its old value and only a warning is
        // logged.
        if (serviceId == null) {
          AbstractUfoCompactControllerBase.LOGGER.warn("UfoCompactControllerUFO395.initStreamTabActions(...): Unable to find service ID for program '" + 
            programName + "'.");
        } else {
          this.controller.getUnit().getParameter("sidOf" + tvRadio + "Program" + this.twin.getName()).setValue(serviceId);
        }
        InvocationUtility.invokeASAP(new ProgramSelectResetTask(this));
      }
      else
      {
        this.controller.frame.getProgramTextfield(this.twin).setText("---");
      }
    }
    else
    {
      this.controller.frame.getProgramTextfield(this.twin).setText("---");
    }
    boolean doTransfer = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
    this.controller.getUnit().getParameter("sidOf" + tvRadio + "Program" + this.twin.getName()).transferToChannelUnit(this.controller, doTransfer);
  }
}
