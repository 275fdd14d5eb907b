/*
 * Calls updatePollingGUIComponents once, with the enabled flag given at construction and false as
 * the second argument.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingUpdateTask implements Runnable {
    
    private boolean enabled;
    
    private UfoCompactControllerUFO333MX owner;
    
    PollingUpdateTask(UfoCompactControllerUFO333MX owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public final void run() {
        owner.updatePollingGUIComponents(enabled, false);
    }
    
}
