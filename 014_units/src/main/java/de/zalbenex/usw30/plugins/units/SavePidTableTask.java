/*
 * Saves the PID table and then re-inits the PID list controller, on the THREAD_POOL thread that
 * PidButtonListener submits it to.
 */
package de.zalbenex.usw30.plugins.units;

final class SavePidTableTask implements Runnable {
    
    private PidButtonListener listener;
    
    SavePidTableTask(PidButtonListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.owner.savePidTable();
        listener.owner.pidListController.init();
    }
    
}
