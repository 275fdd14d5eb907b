/*
 * Pool task queued by BandListener that first updates the band on the shared controller and then
 * re-applies the LO frequency as well.
 */
package de.zalbenex.usw30.plugins.units;

final class BandAndFrequencyTask implements Runnable {
    private BandListener listener;

    BandAndFrequencyTask(BandListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.updateBand();
        
        // The parameter value must be an Integer; a null or differently typed value throws here,
        // after the band update has already run.
        final int loFrequency = ((Integer) listener.controller.getUnit().getParameter("loFrequency").getValue()).intValue();

        // the LO frequency is only re-applied when one is set
        if (loFrequency != 0) {
            listener.controller.updateLoFrequency();
        }
    }
}
