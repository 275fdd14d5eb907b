package de.zalbenex.usw30.plugins.units;

final class RefreshTask implements Runnable {

    /**
     * Owning listener.
     */
    private RefreshListener listener;

    /**
     * @param listener Owning listener.
     */
    RefreshTask(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Runs refresh on a pool thread, outside the Swing event thread.
        listener.controller.refresh();
    }
}
