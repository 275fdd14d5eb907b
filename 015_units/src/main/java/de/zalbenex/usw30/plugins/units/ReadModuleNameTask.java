/*
 * Sends a read request for one CI slot's module name and decodes the reply into a string. It
 * passes that string, or an empty one when the reply is missing or has at most three bytes, to
 * ApplyModuleNameTask, which stores it in the unit parameter and the CI config panel.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Reads the name of a CI module from the device and hands it over to the GUI thread.
 */
final class ReadModuleNameTask implements Runnable {
    
    final int index;
	
    final UfoCompactControllerUFO364 controller;
    
    private Parameter parameter;
    
    ReadModuleNameTask (UfoCompactControllerUFO364 controller, Parameter param, int moduleIndex) {
        this.controller = controller;
        this.parameter = param;
        this.index = moduleIndex;
    }
    
    @Override
	public final void run () {
        final byte[] frame = new byte[]{this.parameter.getUfoAddress (), (byte)0x00, (byte)0x0c, (byte)0x03, this.parameter.getUfoParam (), 0x00, (byte)index};
        final byte[] result = controller.transferData (TransferMode.READ, frame, true);
        String name = "";
        if (result != null && result.length > 3) {
            // The name length is reply byte 3 minus one, and & 0xff keeps values above 127
            // positive; for example, 0x09 gives an 8-character name read from offset 5.
            final int length = (result[3] & 0xff) - 1;
            name = ASCIICodeUtility.toString (result, 5, length);
        }
        final Runnable task = new ApplyModuleNameTask (this, name);
        InvocationUtility.invokeASAP (task);
    }
}
