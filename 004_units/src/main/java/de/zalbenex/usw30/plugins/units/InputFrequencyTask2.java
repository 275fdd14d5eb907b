package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask2 implements Runnable {
    public final void run() {
        // Input frequency is handled first, then FEC.
        listener.controller.handleInputFrequency();
        listener.controller.handleFec();
    }

    private InputFrequencyChangeListener listener;

    InputFrequencyTask2(InputFrequencyChangeListener listener) {
        this.listener = listener;
    }
}
