/*
 * Queues, for each action event, a pool task that calls the controller's deemphasis sync.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UfoControllerDeemphasisListener implements ActionListener {
    final UfoCompactControllerUFO341 controller;

	UfoControllerDeemphasisListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }

	// Listener Methoden
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is ignored; each action queues its own task.
    	AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerDeemphasisTask(this));
    }
}
