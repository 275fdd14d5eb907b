/*
 * Runnable that reads a named PID table through PidUtil and shows it in a PidListController,
 * choosing between the filtered V2 read and the plain read.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;

final class ReadPidTableTask
    implements Runnable
{

    public final void run()
    {
        // The V2 read needs the flag set and a non-null, non-empty array. When filtering is
        // enabled but the array is empty, the plain read runs.
        if(filterEnabled && filterParameters != null && filterParameters.length > 0)
            PidUtil.readAndDisplayPidTableV2(controller.controller, controller, tableName, controller.pidType, filterParameters);
        else
            PidUtil.readAndDisplayPidTable(controller.controller, controller, tableName, controller.pidType);
    }

    ReadPidTableTask(PidListController pidlistcontroller, boolean filterEnabled, Parameter filterParameters[], String tableName)
    {
        super();
        controller = pidlistcontroller;
        this.filterEnabled = filterEnabled;
        this.filterParameters = filterParameters;
        this.tableName = tableName;
    }

    private boolean filterEnabled;
    private Parameter filterParameters[];
    private String tableName;
    private PidListController controller;
}
