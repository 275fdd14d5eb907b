package de.zalbenex.usw30.plugins.units;

/**
 * Applies a CI module name read by {@link ReadModuleNameTask} to the parameter, the CI panel and the program filter
 * of a UFO 331.
 */
final class ApplyCiModuleNameTask implements Runnable {

    private final ReadModuleNameTask owner;

    private final String moduleName;

    ApplyCiModuleNameTask(ReadModuleNameTask owner, String moduleName) {
        this.owner = owner;
        this.moduleName = moduleName;
    }

    @Override
    public final void run() {
        owner.controller.getUnit().getParameter("moduleName" + owner.slot).setValue(moduleName);
        owner.controller.ciConfigController.setModuleName(owner.slot, moduleName);
        owner.controller.ciConfigController.updateEnableState();
        owner.controller.programFilterController.setCiModuleName(owner.slot, moduleName);
    }
}
