package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyChangeTask implements Runnable {
    public final void run() {
        // Output frequency is handled first, then the IF bandwidth follows both frequencies.
        listener.controller.handleOutputFrequency();
        listener.controller.updateBandwidthSelection();
    }

    private OutputFrequencyChangeListener listener;

    OutputFrequencyChangeTask(OutputFrequencyChangeListener listener) {
        this.listener = listener;
    }
}
