/*
 * Runnable that asks the unit for the CI module name in one slot and hands the decoded name, or an
 * empty string, to ApplyCiModuleNameTask through InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

final class ReadModuleNameTask implements Runnable
{
  private Parameter parameter;
  final int slot;
  final UfoCompactControllerUFO371TP controller;

  ReadModuleNameTask ( final UfoCompactControllerUFO371TP controller, final Parameter parameter, final int slot )
  {
    this.controller = controller;
    this.parameter = parameter;
    this.slot = slot;
  }

  public final void run () {
    // Byte 3 equals the count of bytes after it (3); the slot is narrowed to a byte.
    final byte data[] = new byte[]
        { parameter.getUfoAddress(), 0, 12, 3, parameter.getUfoParam(), 0, (byte) slot };

    String moduleName;
    byte answer[];

    // The & 0xFF reads lengths above 127 as positive; e.g. answer[3] = 9 gives 8 characters
    // starting at offset 5.
    if ( (answer = controller.transferData(TransferMode.READ, data, true)) != null && answer.length > 3)
    {
      // Byte 3 enthält die Datenlänge, der Name beginnt bei Offset 5
      moduleName = ASCIICodeUtility.toString(answer, 5, (answer[3] & 0xFF) - 1);
    }
    else
    {
      // A null or short answer yields an empty name, and the apply task still runs.
      moduleName = "";
    }

    InvocationUtility.invokeASAP (new ApplyCiModuleNameTask (this, moduleName) );
  }
}
