/*
 * Fetches one twin's PID list and active service list and stores them through the controller,
 * building each parameter name with the twin's name as the suffix.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.PIDLIST;
import static de.zalbenex.usw30.plugins.units.UfoCompactParameterNamesUFO353MX.SERVICELIST;

final class LoadTwinListsTask implements Runnable {

  private UfoCompactControllerUFO353MX controller;
  private int index;
  private String twin;


  LoadTwinListsTask(UfoCompactControllerUFO353MX controller, int index, String twin) {
    this.controller = controller;
    this.index = index;
    this.twin = twin;
  }

  public final void run() {
    // The utilities take a one-based number, so index 0 becomes 1. PIDs are fetched before
    // services.
    PidUtil.getAndStoreAllPidsV2(controller, index + 1, controller.getUnit().getParameter(PIDLIST.getName(twin)));
    ProgramFilterUtil.getAndStoreActiveServicesV2(controller, index + 1, controller.getUnit().getParameter(SERVICELIST.getName(twin)));
  }
}
