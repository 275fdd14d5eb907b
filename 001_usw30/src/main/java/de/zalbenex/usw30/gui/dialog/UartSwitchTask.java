package de.zalbenex.usw30.gui.dialog;

/**
 * Runnable for UartSwitch task.<br>
 */
final class UartSwitchTask implements Runnable {

    /** listener whose frame is switched */
    private UartSwitchListener listener;

    /**
     * Constructor, which stores the given {@link UartSwitchListener}.
     *
     * @param listener The {@link #listener} to store
     */
    UartSwitchTask(final UartSwitchListener listener) {
        super();
        this.listener = listener;
    } // end UartSwitchTask()

    /**
     * Switches the frame of the listener to UART.
     * <br><br>
     * <b><i>IMPLEMENTATION</i></b><br>
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // The argument is narrowed to a byte because switchToUART takes a byte.
        this.listener.frame.switchToUART((byte) -15);
    } // end run()

} // end class UartSwitchTask
