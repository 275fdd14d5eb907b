package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask2 implements Runnable {
    public final void run() {
        // Output frequency is handled first, then FEC follows.
        listener.controller.handleOutputFrequency();
        listener.controller.handleFec();
    }

    private OutputFrequencyChangeListener listener;

    OutputFrequencyTask2(OutputFrequencyChangeListener listener) {
        this.listener = listener;
    }
}
