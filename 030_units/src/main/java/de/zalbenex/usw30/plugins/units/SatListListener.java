package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds a fixed channel index. Each action queues a separate satellite-ID write on the shared
 * pool.
 */
final class SatListListener implements ActionListener {

  /**
   * Index, der an den Controller übergeben wird.
   */
  final int index;

  /**
   * Referenz auf den Controller
   */
  final UfoCompactControllerUFO312 controller;

  /**
   * Konstruktor.
   * 
   * @param controller Referenz auf den Controller
   * @param index Index, der an den Controller übergeben wird.
   */
  SatListListener(final UfoCompactControllerUFO312 controller, final int index) {
    this.controller = controller;
    this.index = index;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    // The event itself is ignored. Only the stored index reaches the controller.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SatIdTask(this));
  }

}
