package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when the right audio carrier frequency changes value.
 */
final class UfoControllerAudioCarrierFreqRightTask implements Runnable {
    private UfoControllerAudioCarrierFreqRightListener listener;

    UfoControllerAudioCarrierFreqRightTask(UfoControllerAudioCarrierFreqRightListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.controller.syncAudioCarrierFreqRight();
    }
}
