/*
 * Pushes one slot's CI module name into the unit parameter, the CI panel and the program filter
 * controller, refreshing the panel's enable state in between.
 */
package de.zalbenex.usw30.plugins.units;

final class ApplyCiModuleNameTask implements Runnable
{
  private String moduleName;
  private ReadModuleNameTask owner;

  ApplyCiModuleNameTask ( final ReadModuleNameTask owner, final String moduleName )
  {
    this.owner = owner;
    this.moduleName = moduleName;
  }

  public final void run () {
    // For slot 1 the parameter key is moduleName1.
    owner.controller.getUnit().getParameter("moduleName" + owner.slot).setValue(moduleName);
    owner.controller.ciConfigPanel.setModuleName(owner.slot, moduleName);
    owner.controller.ciConfigPanel.updateEnableState();
    owner.controller.programFilterController.setCiModuleName(owner.slot, moduleName);
  }
}
