/*
 * Turns each action event into a new UfoCompactAudioCarrierExchangeTask on the shared THREAD_POOL,
 * and that task calls syncAudioCarrierExchange on the controller held in this listener's
 * package-visible field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for audio carrier exchange.
 */
final class UfoCompactAudioCarrierExchangeListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactAudioCarrierExchangeListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactAudioCarrierExchangeTask(this));
    return;
  }

}
