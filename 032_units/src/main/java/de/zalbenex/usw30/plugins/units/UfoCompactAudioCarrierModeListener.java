/*
 * Turns each action event into a new UfoCompactAudioCarrierModeTask queued on the shared
 * THREAD_POOL, and that task reads this listener's controller field and calls syncAudioCarrierMode
 * on it.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new audio carrier mode selection.
 */
final class UfoCompactAudioCarrierModeListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactAudioCarrierModeListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactAudioCarrierModeTask(this));
    return;
  }

}
