/*
 * Writes one audio mode value to the unit as a seven-byte WRITE frame. The frame holds the
 * parameter's address byte and the selected mode.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class SetAudioModeRunnable implements Runnable
{
    private byte ufoParam;
    private byte audioMode;
    private UfoCompactControllerUFM341 controller;

    SetAudioModeRunnable(final UfoCompactControllerUFM341 controller, final byte ufoParam, final byte audioMode)
    {
        this.controller = controller;
        this.ufoParam = ufoParam;
        this.audioMode = audioMode;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        // The fourth byte, 3, equals the number of bytes after it: address, 0x00 and the mode. The
        // other single-byte Set runnables use the same layout.
        controller.transferData(IPlugin.TransferMode.WRITE,
                new byte[] { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, audioMode}, true);
    }
}
