/*
 * Captures a dialog, a message and a step count, and when run initializes that dialog with them
 * under the program filter title.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class DialogInitRunnable implements Runnable {
    private DefaultProgressDialog progressDialog;
    private String message;
    private int step;

    DialogInitRunnable(DefaultProgressDialog progressDialog, String message, int step) {
        this.progressDialog = progressDialog;
        this.message = message;
        this.step = step;
    }

    @Override
    public final void run() {
        // The title lookup and the false flag are fixed, so only the message and the step count
        // differ between instances.
        this.progressDialog.initialize(this.message, ProgramFilterUtilV2.resourceBundle.getString("programfilter.title"), false, this.step);
    }
}
