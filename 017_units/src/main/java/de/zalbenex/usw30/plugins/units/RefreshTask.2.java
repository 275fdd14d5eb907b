package de.zalbenex.usw30.plugins.units;

final class RefreshTask implements Runnable {
    private RefreshListener listener;

    RefreshTask(RefreshListener listener) {
        this.listener = listener;
    }
    
    /**
     * Runs on a pool thread, not on the Swing event thread.
     */
    public final void run() {
        listener.controller.refreshComponents();
    }
}
