package de.zalbenex.usw30.plugins.units;

final class ReadListTask implements Runnable {

    /**
     * Owning listener.
     */
    private ReadListListener listener;

    /**
     * @param listener Owning listener.
     */
    ReadListTask(ReadListListener listener) {
        this.listener = listener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Runs readList on a pool thread, outside the Swing event thread.
        listener.controller.readList();
    }
}
