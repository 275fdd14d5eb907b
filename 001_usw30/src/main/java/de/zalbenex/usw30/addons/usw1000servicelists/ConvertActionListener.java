package de.zalbenex.usw30.addons.usw1000servicelists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to the convert button that starts a new converting
 * Thread and let that Thread work in the background.
 *
 */
final class ConvertActionListener implements ActionListener {
    final ConversionFrame frame;

    /**
     * Creates a new instance of ConvertActionListener with
     * the given owner frame to which this listener belongs.
     *
     * @param   frame   the frame in which this action listener
     *                  will be installed as button action
     *                  listener.
     */
    ConvertActionListener(ConversionFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Each click starts its own named thread, so the conversion runs off the event dispatch
        // thread and the button handler returns at once.
        ConvertRunnable runnable = new ConvertRunnable(this);
        new Thread(runnable, "USW 1000 Converter Thread").start();
    }
}
