/*
 * When run, re-initializes the dialog with the stored message and a fixed range of two steps, then
 * advances it by one step.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class DialogStepRunnable implements Runnable {
    private DefaultProgressDialog progressDialog;
    private String message;

    DialogStepRunnable(DefaultProgressDialog progressDialog, String message) {
        this.progressDialog = progressDialog;
        this.message = message;
    }

    @Override
    public final void run() {
        // Initialization must come first, so that the step() below counts against the two-step
        // range just set.
        this.progressDialog.initialize(this.message, ProgramFilterUtilV2.resourceBundle.getString("programfilter.title"), false, 2);
        this.progressDialog.step();
    }
}
