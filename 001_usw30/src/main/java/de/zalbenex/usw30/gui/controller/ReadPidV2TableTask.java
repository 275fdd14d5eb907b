/*
 * Runnable that reads the named table through PidUtilV2 with the controller's unit controller and
 * parameter sets, and displays it in that PidListControllerV2.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;

final class ReadPidV2TableTask
    implements Runnable
{

    public final void run()
    {
        PidUtilV2.readAndDisplayPidTable(controller.unitController, controller, tableName, controller.parameterSets);
    }

    ReadPidV2TableTask(PidListControllerV2 pidlistcontrollerv2, String tableName)
    {
        super();
        controller = pidlistcontrollerv2;
        this.tableName = tableName;
    }

    private String tableName;
    private PidListControllerV2 controller;
}
