package de.zalbenex.usw30.plugins.units;

/**
 * Save the Program-Filter table to the device and re-init the panel.
 */
final class SaveProgramFilterTask implements Runnable {
  
  private ProgramFilterTableButtonListener parent;

  /**
   * Runs save, then storing values, then init. Init comes last so it shows the stored data instead
   * of dropping edits before they are written.
   */
  SaveProgramFilterTask(ProgramFilterTableButtonListener spfbl) {
    this.parent = spfbl;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Call method to store new Program-Filter table to device. 
    parent.controller.saveProgramFilterTable(parent.isPrimary);
    // Store all shown data into associated parameter values
    parent.controller.storeAllDataToValues();
    // Use stored data to init panel with new set of data.
    parent.controller.programFilterControllers[parent.index].init();
  }
  
}
