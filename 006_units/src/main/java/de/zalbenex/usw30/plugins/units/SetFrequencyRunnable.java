/*
 * Writes the output frequency to the unit as a WRITE frame. Its last four bytes carry the
 * frequency in kHz as a big-endian int.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class SetFrequencyRunnable implements Runnable
{
    private byte ufoParam;
    private float frequencyKHz;
    private UfoCompactControllerUFM341 controller;

    SetFrequencyRunnable(final UfoCompactControllerUFM341 controller, final byte ufoParam, final float frequencyKHz)
    {
        this.controller = controller;
        this.ufoParam = ufoParam;
        this.frequencyKHz = frequencyKHz;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        // The float is truncated to int before each shift, so fractions of a kHz are dropped. For
        // example, 48.25 MHz is 48250 kHz, which is 0x0000BC7A and is sent as 00 00 BC 7A. The
        // fourth byte, 6, counts the bytes after it.
        controller.transferData(IPlugin.TransferMode.WRITE,
                new byte[] { 0x01, 0x00, 0x0D, 0x06, ufoParam, 0x00, 
                        (byte) ((int) frequencyKHz >>> 24), (byte) ((int) frequencyKHz >> 16), 
                        (byte) ((int) frequencyKHz >> 8), (byte) ((int) frequencyKHz)}, true);
    }
}
