/*
 * Reads one slot's module name from the device with a request built from the parameter's address,
 * its parameter byte and the slot index, then hands the name to ApplyModuleNameTask through
 * InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

final class ReadModuleNameTask
implements Runnable
{
  private Parameter parameter;
  final int index;
  final UfoCompactControllerUFO395 controller;
  
  ReadModuleNameTask(UfoCompactControllerUFO395 controller, Parameter parameter, int index)
  {
    this.controller = controller;
    
    this.parameter = parameter;
    this.index = index;
  }
  
  public final void run()
  {
    byte[] bytesToSend = { this.parameter.getUfoAddress(), 0, 12, 3, this.parameter.getUfoParam(), 0, (byte)this.index };
    byte[] result = this.controller.transferData(IPlugin.TransferMode.READ, bytesToSend, true);
    
    String moduleName = "";
    if ((result != null) && (result.length > 3)) {
      // The name starts at offset 5 and its length is byte 3 read unsigned minus one, so a byte 3
      // of 9 yields 8 characters; a null reply or one of three bytes or fewer leaves an empty
      // name.
      moduleName = ASCIICodeUtility.toString(result, 5, (result[3] & 0xFF) - 1);
    }
    InvocationUtility.invokeASAP(new ApplyModuleNameTask(this, moduleName));
  }
}
