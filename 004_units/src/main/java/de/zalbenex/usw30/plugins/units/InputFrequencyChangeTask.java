package de.zalbenex.usw30.plugins.units;

final class InputFrequencyChangeTask implements Runnable {
    public final void run() {
        // Input frequency is handled first, then the IF bandwidth follows both frequencies.
        listener.controller.handleInputFrequency();
        listener.controller.updateBandwidthSelection();
    }

    private InputFrequencyChangeListener listener;

    InputFrequencyChangeTask(InputFrequencyChangeListener listener) {
        this.listener = listener;
    }
}
