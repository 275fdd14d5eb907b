/*
 * Handles the program filter tab's buttons. Button 0 saves the filter table through
 * SaveProgramFilterTask on THREAD_POOL, off the calling thread, and any other button re-inits the
 * filter controller without saving.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class ProgramFilterButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
    
    final UfoCompactControllerUFO333MX owner;
    
    ProgramFilterButtonListener(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
    }

    public final void buttonPressed(final int buttonIndex) {
        if (buttonIndex == 0) {
            SaveProgramFilterTask task = new SaveProgramFilterTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
        } else {
            owner.programFilterController.init();
        }
    }
    
}
