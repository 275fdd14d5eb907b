/*
 * Writes the output frequency to the device. It looks up the "outputFrequency" parameter's id when
 * the task runs, then sends the four given bytes unchanged after a fixed header.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteOutputFrequencyTask implements Runnable {

    private byte[] frequencyBytes;

    private UfoCompactControllerUFO333MX owner;

    WriteOutputFrequencyTask(UfoCompactControllerUFO333MX owner, byte[] frequencyBytes) {
        this.owner = owner;
        this.frequencyBytes = frequencyBytes;
    }

    public final void run() {
        // frequencyBytes must hold at least four bytes. They are copied in array order, and any
        // bytes after the fourth are ignored.
        byte[] outputFrequencyCommandData =
                new byte[] {
                    0x01,
                    0x00,
                    0x0D,
                    0x06,
                    owner.getUnit().getParameter("outputFrequency").getUfoParam(),
                    0x00,
                    frequencyBytes[0],
                    frequencyBytes[1],
                    frequencyBytes[2],
                    frequencyBytes[3]};
        owner.transferData(IPlugin.TransferMode.WRITE, outputFrequencyCommandData, true);
    }

}
