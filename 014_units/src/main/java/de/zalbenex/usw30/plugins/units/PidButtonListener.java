/*
 * Handles the PID tab's buttons. Button 0 saves the PID table through SavePidTableTask on
 * THREAD_POOL, off the calling thread, and any other button re-inits the PID list without saving.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class PidButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
    
    final UfoCompactControllerUFO333MX owner;
    
    PidButtonListener(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
    }

    public final void buttonPressed(final int buttonIndex) {
        if (buttonIndex == 0) {
            SavePidTableTask task = new SavePidTableTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
        } else {
            owner.pidListController.init();
        }
    }
    
}
