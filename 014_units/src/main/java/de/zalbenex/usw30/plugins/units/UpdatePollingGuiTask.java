/*
 * Calls updatePollingGUIComponents once with true and false, the same first call that
 * PollingResetTask makes.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdatePollingGuiTask implements Runnable {
    
    private UfoCompactControllerUFO333MX owner;
    
    UpdatePollingGuiTask(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.updatePollingGUIComponents(true, false);
    }

}
