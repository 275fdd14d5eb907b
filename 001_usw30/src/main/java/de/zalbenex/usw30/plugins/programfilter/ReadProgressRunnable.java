/*
 * When run, titles the shared MultiThreadProgress window for reading and adds a program table
 * group. It then initializes that group's first dialog with the unit's filter name and shows the
 * window.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ReadProgressRunnable implements Runnable {
    private ProgramFilterReadAndDisplayTaskV2 unit;
    /**
     * One-element array used as an out-parameter: run writes the new group index into slot 0, so
     * the code that created it can read the index after the Runnable has run.
     */
    private int[] groupIndex;

    ReadProgressRunnable(ProgramFilterReadAndDisplayTaskV2 unit, int[] groupIndex) {
        this.unit = unit;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void run() {
        MultiThreadProgress.getInstance().setTitle(ProgramFilterUtilV2.resourceBundle.getString("ChannelUnit.read"));
        this.groupIndex[0] = MultiThreadProgress.getInstance().addProgressGroup(ProgramFilterUtilV2.resourceBundle.getString("ChannelUnit.read.programtable"), 1);
        DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(this.groupIndex[0], 0);
        progressDialog.initialize(this.unit.filterName, ProgramFilterUtilV2.resourceBundle.getString("programfilter.title"), false, 1);
        progressDialog.setDetailedText(ProgramFilterUtilV2.resourceBundle.getString("programfilter.title"));
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
