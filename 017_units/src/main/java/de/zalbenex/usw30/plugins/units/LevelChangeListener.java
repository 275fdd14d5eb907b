/*
 * Answers each change event by queuing one LevelTask on the shared pool, so several quick changes
 * queue several separate level updates.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LevelChangeListener implements ChangeListener {
    /**
     * Read by LevelTask when it runs, not when the event fires.
     */
    final UfoCompactControllerUFO383CI controller;

    LevelChangeListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void stateChanged(ChangeEvent ce) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LevelTask(this));
    }
}
