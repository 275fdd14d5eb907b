/*
 * Reaches the controller through the SatIdActionListener that created it, and calls sendSatID on
 * whichever pool thread runs this task.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Task to send sat. id.
 */
final class SatIdActionTask implements Runnable {

    private SatIdActionListener parent;

    SatIdActionTask(SatIdActionListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.owner.sendSatID();
    }
}
