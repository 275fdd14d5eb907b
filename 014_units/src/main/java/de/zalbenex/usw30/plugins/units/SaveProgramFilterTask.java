/*
 * Saves the program filter table and then re-inits the filter controller, on the THREAD_POOL
 * thread that ProgramFilterButtonListener submits it to.
 */
package de.zalbenex.usw30.plugins.units;

final class SaveProgramFilterTask implements Runnable {
    
    private ProgramFilterButtonListener listener;
    
    SaveProgramFilterTask(ProgramFilterButtonListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.owner.saveProgramFilterTable();
        listener.owner.programFilterController.init();
    }
    
}
