/*
 * Queues, for each action event, a pool task that calls the controller's output level sync.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UfoControllerOutputLevelListener implements ActionListener {
    final UfoCompactControllerUFO341 controller;
    
    UfoControllerOutputLevelListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }
    
    //Listener Methoden
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is ignored; the task reads the controller field when it runs.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerOutputLevelTask(this));
    }
}
