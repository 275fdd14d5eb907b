/*
 * Sets the decoder info label to the text for a data-line value. handlePollingParameter queues it
 * on the event thread.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdateDataLineRunnable implements Runnable
{
    private byte dataLine;
    private UfoCompactControllerUFM341 controller;

    UpdateDataLineRunnable(final UfoCompactControllerUFM341 controller, final byte dataLine)
    {
        this.controller = controller;
        this.dataLine = dataLine;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        // Values other than 0, 1 and 2 show the no-data-line text. It needs controller.frame to be
        // non-null when it runs.
        controller.frame.getDatalineDecoderInfo().getRefJLabelInfo().setText(UfoCompactControllerUFM341.getAudioModeText(dataLine));
    }
}
