/*
 * Runnable that reads the unit's PID list and then its active services, one after the other on the
 * running thread, storing each into the matching parameter of the unit.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

final class ReadFilterListsTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  ReadFilterListsTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    PidUtil.getAndStoreAllPidsV2 (controller, 2, controller.getUnit().getParameter("pidList") );
    ProgramFilterUtil.getAndStoreActiveServicesV2 (controller, 2, controller.getUnit().getParameter("serviceList") );
  }
}
