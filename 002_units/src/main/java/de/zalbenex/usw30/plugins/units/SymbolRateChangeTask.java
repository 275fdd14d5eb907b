/*
 * Calls sendInputSymbolRate on the controller held by the listener that created this task, which
 * makes the controller read the current value when the task runs.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Task for changing symbol rate.
 */
final class SymbolRateChangeTask implements Runnable {

    private SymbolRateChangeListener listener;

    SymbolRateChangeTask(SymbolRateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.sendInputSymbolRate();
    }
}
