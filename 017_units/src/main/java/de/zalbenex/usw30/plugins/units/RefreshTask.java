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
     * Runs on a pool thread, not on the Swing event thread.
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Runs refresh on a pool thread, outside the Swing event thread.
        listener.controller.refresh();
        listener.controller.refreshComponents();
    }
}
