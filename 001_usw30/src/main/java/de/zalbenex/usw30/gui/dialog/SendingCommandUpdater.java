package de.zalbenex.usw30.gui.dialog;

/**
 * This runnable sets the new status text into the status label of the frame.
 */
final class SendingCommandUpdater implements Runnable
{
    /** This object provides the frame. */
    private UartSwitchFrame frame;

    /**
     * The constructor.
     *
     * @param frame is the frame to update.
     */
    SendingCommandUpdater(final UartSwitchFrame frame)
    {
        this.frame = frame;

    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Writes the label directly, so this must run on the Swing event thread. The leading space
        // is part of the text.
        frame.statusLabel.setText(" Sending command...");
    }
}
