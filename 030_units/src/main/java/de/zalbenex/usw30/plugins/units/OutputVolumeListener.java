package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OutputVolumeListener implements ActionListener {

  /**
   * Referenz auf den Controller
   */
  final UfoCompactControllerUFO312 controller;

  /**
   * Konstruktor.
   * 
   * @param controller Referenz auf den Controller
   */
  OutputVolumeListener(final UfoCompactControllerUFO312 controller) {
    this.controller = controller;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(final ActionEvent event) {
    // The work goes to the shared thread pool, so the event thread returns at once.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputVolumeTask(this));
  }

}
