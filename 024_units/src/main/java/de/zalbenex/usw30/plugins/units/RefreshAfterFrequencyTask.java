/*
 * Refreshes the status display of the controller held by a SendInputFrequencyTask, which queues
 * this task after its frequency write.
 */
package de.zalbenex.usw30.plugins.units;

final class RefreshAfterFrequencyTask implements Runnable {
    private SendInputFrequencyTask owner;

    RefreshAfterFrequencyTask(SendInputFrequencyTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.controller.updateStatusDisplay();
    }
}
