/*
 * Calls updatePollingGUIComponents with true and then with false, passing false as the second
 * argument both times.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingResetTask implements Runnable {
    
    private UfoCompactControllerUFO333MX owner;
    
    PollingResetTask(UfoCompactControllerUFO333MX owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.updatePollingGUIComponents(true, false);
        owner.updatePollingGUIComponents(false, false);
    }
    
}
