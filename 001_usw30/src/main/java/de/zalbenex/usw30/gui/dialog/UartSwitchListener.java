package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener class for UART switch tool frame.
 */
final class UartSwitchListener implements ActionListener {

    /** Instance of UART switch tool frame */
    final UartSwitchFrame frame;

    /**
     * Constructor
     *
     * @param frame the {@link UartSwitchFrame} to work with
     */
    UartSwitchListener(final UartSwitchFrame frame) {
        super();
        this.frame = frame;
    } // end UartSwitchListener()

    /**
     * Invoked when an action occurs.
     *
     * @param e The {@link ActionEvent} object.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Each click creates a new task, which is handed to the application's executeRunnable
        // instead of running inside the action callback.
        final UartSwitchTask task = new UartSwitchTask(this);
        USW30Application.getInstance().executeRunnable(task);
    } // end actionPerformed()

} // end class UartSwitchListener
