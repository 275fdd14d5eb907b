/*
 * Applies the unit's stored TV/radio mode to the input satellite control, then clears another unit
 * parameter and refreshes the polled GUI fields.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class ApplyMediaModeTask
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class ApplyMediaModeTask implements Runnable
{
  private UfoCompactControllerUFO391CI controller;
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  ApplyMediaModeTask(
  UfoCompactControllerUFO391CI controller )
  {
    this.controller = controller;
  }
  
  @Override
  public final void run() {
    // The parameter value is cast to Byte, so a value stored as any other type throws
    // ClassCastException. Zero selects TV, and every other value, for example 1 or -1, selects
    // radio.
    byte type = ((Byte)controller.getUnit().getParameter("tvRadioMode").getValue()).byteValue();

    if (type == 0) {
        controller.getUnit().getSatControlElement("inputSatControl").getControl().setMediaType(MediaType.TV);
    } else {
        controller.getUnit().getSatControlElement("inputSatControl").getControl().setMediaType(MediaType.Radio);
    }
    // This parameter is cleared only after the media type is set, and the GUI refresh comes last
    // so that it shows both changes.
    controller.getUnit().getParameter("omegaState").setValue((byte) 0x00);
    controller.updatePollingGUIComponents();
  }
}
