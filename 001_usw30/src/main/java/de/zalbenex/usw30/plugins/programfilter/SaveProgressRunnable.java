/*
 * When run, titles the shared MultiThreadProgress window for writing and adds a save group. It
 * then sizes that group's first dialog from the parameter sets and shows the window.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class SaveProgressRunnable implements Runnable {
    /**
     * One-element out-parameter: run stores the index of the created group in slot 0 for the
     * caller.
     */
    private int[] groupIndex;
    private String message;
    private ProgramFilterUtilV2.ParameterSetB[] parameterSets;

    SaveProgressRunnable(int[] groupIndex, String message, ProgramFilterUtilV2.ParameterSetB[] parameterSets) {
        this.groupIndex = groupIndex;
        this.message = message;
        this.parameterSets = parameterSets;
    }

    @Override
    public final void run() {
        MultiThreadProgress.getInstance().setTitle(ProgramFilterUtilV2.resourceBundle.getString("ChannelUnit.write"));
        this.groupIndex[0] = MultiThreadProgress.getInstance().addProgressGroup(ProgramFilterUtilV2.resourceBundle.getString("ChannelUnit.save"), 1);
        DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(this.groupIndex[0], 0);
        // The step count is the number of parameter sets plus 4; for example, 3 sets give 7 steps.
        progressDialog.initialize(this.message, ProgramFilterUtilV2.resourceBundle.getString("programfilter.title"), false, this.parameterSets.length + 4);
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
