/*
 * Ignores the event's contents and queues a new UfoCompactAudioModeTask on the shared THREAD_POOL
 * for every action, and that task calls syncAudioMode on this listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new audio mode selection.
 */
final class UfoCompactAudioModeListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactAudioModeListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactAudioModeTask(this));
    return;
  }

}
