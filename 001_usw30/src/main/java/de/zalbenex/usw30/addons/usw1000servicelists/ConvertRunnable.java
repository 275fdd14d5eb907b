package de.zalbenex.usw30.addons.usw1000servicelists;

/**
 * Runnable executed by the converter thread started from
 * the ConvertActionListener.
 *
 */
final class ConvertRunnable implements Runnable {

    private ConvertActionListener owner;

    /**
     * Creates a new instance of ConvertRunnable with the
     * given owner. The given owner is the ConvertActionListener
     * that started this thread.
     *
     * @param   owner   the convert action listener that started
     *                  this thread.
     */
    ConvertRunnable(ConvertActionListener owner) {
        this.owner = owner;
    }

    /**
     * Runs the conversion on the owner's conversion frame.
     */
    @Override
    public final void run() {
        // Runs on the converter thread started by ConvertActionListener, using the frame that
        // listener holds in its package-visible field.
        ConversionFrame.doConversion(this.owner.frame);
    }
}
