/*
 * Copies a module name read by its owning ReadModuleNameTask into the unit's moduleName parameter
 * for that slot index, then shows it in the CI config panel and refreshes the panel's enable
 * states.
 */
package de.zalbenex.usw30.plugins.units;

final class ApplyModuleNameTask
implements Runnable
{
  private String moduleName;
  private ReadModuleNameTask owner;
  
  ApplyModuleNameTask(ReadModuleNameTask owner, String moduleName)
  {
    this.owner = owner;
    
    this.moduleName = moduleName;
  }
  
  public final void run()
  {
    this.owner.controller.getUnit().getParameter("moduleName" + this.owner.index).setValue(this.moduleName);
    this.owner.controller.ciConfigPanel.setModuleName(this.owner.index, this.moduleName);
    this.owner.controller.ciConfigPanel.updateEnableState();
  }
}
