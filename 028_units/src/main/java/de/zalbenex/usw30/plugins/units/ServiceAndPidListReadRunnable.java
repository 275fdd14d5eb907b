/*
 * Reads one twin's PID list and then its active services from the device, storing each into the
 * unit parameter named with the suffix.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

/**
 * Request PID and Services
 */
final class ServiceAndPidListReadRunnable implements Runnable {
  
  private int index;
  private String suffix;
  private UfoCompactControllerUFO372TP controller;
  
  ServiceAndPidListReadRunnable(UfoCompactControllerUFO372TP controller, int index, String suffix) {
    this.controller = controller;
    this.index = index;
    this.suffix = suffix;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // The zero-based index is passed as a one-based number, so index 0 asks for 1; PIDs are
    // fetched before services.
    PidUtil.getAndStoreAllPidsV2(controller, index + 1, controller.getUnit().getParameter("pidList" + suffix));
    ProgramFilterUtil.getAndStoreActiveServicesV2(controller, index + 1, controller.getUnit().getParameter("serviceList" + suffix));
  }
  
}
