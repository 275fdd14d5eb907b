/*
 * Fetches all PIDs and the active services for one index and stores them in the unit parameters
 * "pidList" and "serviceList", each followed by the given suffix.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

final class LoadPidAndServiceListTask implements Runnable {
    
    private int index;
    
    private String suffix;
    
    private UfoCompactControllerUFO333MX owner;
    
    LoadPidAndServiceListTask(UfoCompactControllerUFO333MX owner, int index, String suffix) {
        this.owner = owner;
        this.index = index;
        this.suffix = suffix;
    }
    
    public final void run() {
        // Both utilities get index + 1, so index 0 is sent as 1, and the PID call returns before
        // the service call starts.
        PidUtil.getAndStoreAllPidsV2(owner, index + 1, owner.getUnit().getParameter("pidList" + suffix));
        ProgramFilterUtil.getAndStoreActiveServicesV2(owner, index + 1, owner.getUnit().getParameter("serviceList" + suffix));
    }
    
}
