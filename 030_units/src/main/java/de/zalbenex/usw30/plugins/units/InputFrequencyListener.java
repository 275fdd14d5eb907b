package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds a fixed channel index. Each state change queues a new InputFrequencyTask built from this
 * listener.
 */
final class InputFrequencyListener implements ChangeListener {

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
  InputFrequencyListener(final UfoCompactControllerUFO312 controller, final int index) {
    this.controller = controller;
    this.index = index;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(final ChangeEvent e) {
    // The listener itself is passed, so the task reads index and controller when it runs.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyTask(this));
  }

}
