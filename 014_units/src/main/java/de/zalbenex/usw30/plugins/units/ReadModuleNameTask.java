/*
 * Reads the name of one module from the device and hands it to ApplyModuleNameTask, which is
 * queued through InvocationUtility.invokeASAP. The index goes into the request and is reused when
 * the name is applied.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

final class ReadModuleNameTask implements Runnable {

    private Parameter parameter;

    final UfoCompactControllerUFO333MX owner;

    final int index;
    
    ReadModuleNameTask(UfoCompactControllerUFO333MX owner, Parameter parameter, int index) {
        this.owner = owner;
        this.parameter = parameter;
        this.index = index;
    }

    public final void run() {
        byte[] readModuleNameCommand = new byte[] {
            parameter.getUfoAddress(), 0, 12, 3, parameter.getUfoParam(), 0, (byte) index
        };
        byte[] data = owner.transferData(IPlugin.TransferMode.READ, readModuleNameCommand, true);
        String moduleName = "";
        // If the reply is null or has 3 bytes or fewer, the name stays empty and is still applied.
        if (data != null && data.length > 3) {
            // Masking gives an unsigned length, so a byte of 0xFF yields 255 rather than -1. The
            // name is then length - 1 characters starting at offset 5.
            int moduleNameLength = data[3] & 0x000000FF;
            moduleName = ASCIICodeUtility.toString(data, 5, moduleNameLength - 1);
        }
        InvocationUtility.invokeASAP(new ApplyModuleNameTask(this, moduleName));
    }

}
