/*
 * On a pool thread, calls cvSISController.handleZfFrequency, reaching the controller through the
 * owning listener when the task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class ZfFrequencyTask implements Runnable {

    private ZfFrequencyListener listener;

    ZfFrequencyTask(ZfFrequencyListener actionListener) {
        listener = actionListener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        listener.controller.cvSISController.handleZfFrequency();
    }
}
