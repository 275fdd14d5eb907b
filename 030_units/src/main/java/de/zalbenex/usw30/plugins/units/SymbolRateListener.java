package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds a fixed channel index, one listener per channel. Every change event queues its own task,
 * and events are not merged.
 */
final class SymbolRateListener implements ChangeListener {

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
  SymbolRateListener(final UfoCompactControllerUFO312 controller, final int index) {
    this.controller = controller;
    this.index = index;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(final ChangeEvent event) {
    // The symbol rate is applied off the event thread, with the index fixed when the listener was
    // built.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SymbolRateTask(this));
  }

}
