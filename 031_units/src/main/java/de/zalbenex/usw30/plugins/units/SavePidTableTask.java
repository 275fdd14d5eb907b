/*
 * Saves the PID table, then re-initialises the PID list controller. PidButtonListener runs this on
 * the shared thread pool.
 */
package de.zalbenex.usw30.plugins.units;

final class SavePidTableTask implements Runnable {

    private PidButtonListener parent;

    SavePidTableTask(PidButtonListener parent) {
      this.parent = parent;
    }

    public final void run() {
      parent.controller.savePidTable();
      parent.controller.pidListController.init();
    }
  }
