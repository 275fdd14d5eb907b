package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for a new right audio carrier frequency: the left carrier follows it.
 */
final class UfoControllerAudioCarrierFreqRightListener implements ChangeListener {
    final UfoCompactControllerUFO341 controller;

    UfoControllerAudioCarrierFreqRightListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerAudioCarrierFreqRightTask(this));
    }
}
