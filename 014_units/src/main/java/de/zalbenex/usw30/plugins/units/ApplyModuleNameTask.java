/*
 * Applies a module name read by ReadModuleNameTask: stores it in the unit parameter "moduleName"
 * followed by the slot index, then passes it to the CI config panel and the program filter.
 */
package de.zalbenex.usw30.plugins.units;

final class ApplyModuleNameTask implements Runnable {

    private String moduleName;

    private ReadModuleNameTask readTask;

    ApplyModuleNameTask(ReadModuleNameTask readTask, String moduleName) {
        this.readTask = readTask;
        this.moduleName = moduleName;
    }

    public final void run() {
        readTask.owner.getUnit().getParameter("moduleName" + readTask.index).setValue(moduleName);
        readTask.owner.ciConfigPanelController.setModuleName(readTask.index, moduleName);
        // Runs after setModuleName, so the enable states are computed with the new name.
        readTask.owner.ciConfigPanelController.updateEnableState();
        readTask.owner.programFilterController.setCiModuleName(readTask.index, moduleName);
    }

}
