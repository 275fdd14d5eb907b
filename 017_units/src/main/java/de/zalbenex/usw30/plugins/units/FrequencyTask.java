/*
 * Pool task that re-applies the LO frequency on its listener's controller, with no check for a
 * zero value unlike BandAndFrequencyTask.
 */
package de.zalbenex.usw30.plugins.units;

final class FrequencyTask implements Runnable {
    private FrequencyChangeListener listener;

    FrequencyTask(FrequencyChangeListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.updateLoFrequency();
    }
}
