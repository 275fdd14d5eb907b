/*
 * Each change event queues its own SymbolRateChangeTask on the shared THREAD_POOL and nothing is
 * merged, so rapid changes can leave several symbol-rate sends waiting.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SymbolRateChangeListener implements ChangeListener {

    final UfoCompactControllerUFO386TP owner;

    SymbolRateChangeListener(UfoCompactControllerUFO386TP owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SymbolRateChangeTask(this));
    }
}
