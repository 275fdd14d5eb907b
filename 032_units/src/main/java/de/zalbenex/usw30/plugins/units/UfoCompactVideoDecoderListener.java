/*
 * Queues a fresh UfoCompactVideoDecoderTask on the shared THREAD_POOL for every action event, and
 * that task calls syncVideoDecoder on the controller stored in this listener.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new video decoder selection.
 */
final class UfoCompactVideoDecoderListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactVideoDecoderListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactVideoDecoderTask(this));
    return;
  }

}
