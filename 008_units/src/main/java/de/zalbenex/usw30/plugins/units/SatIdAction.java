/*
 * Turns each action event into a queued SatIdTask on the shared controller thread pool, so the
 * listener returns without running the update itself.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SatIdAction implements ActionListener {

    /**
     * Read by SatIdTask, which uses it and its unit frame's selected tab.
     */
    final UfoCompactControllerUFO390 controller;

    SatIdAction(UfoCompactControllerUFO390 controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SatIdTask(this));
    }
}
