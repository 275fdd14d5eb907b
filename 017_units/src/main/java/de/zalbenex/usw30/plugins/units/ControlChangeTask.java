/*
 * Runs on a pool thread and calls handleControlChange on the owning listener's controller, which
 * is read when the task runs rather than when it is built.
 */
package de.zalbenex.usw30.plugins.units;

final class ControlChangeTask implements Runnable {

    /**
     * Owning listener.
     */
    private ControlChangeListener listener;

    /**
     * @param listener Owning listener.
     */
    ControlChangeTask(ControlChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        listener.controller.handleControlChange();
    }
}
