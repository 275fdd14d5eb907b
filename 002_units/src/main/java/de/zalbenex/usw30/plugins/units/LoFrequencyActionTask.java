package de.zalbenex.usw30.plugins.units;

/**
 * Task sending the LO frequency, then the input frequency.
 */
final class LoFrequencyActionTask implements Runnable {

    private LoFrequencyActionListener listener;

    LoFrequencyActionTask(LoFrequencyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Both sends run in sequence on one pool thread, so their order is kept.
        listener.owner.sendLOFrequency();
        listener.owner.sendInputFrequency();
    }
}
