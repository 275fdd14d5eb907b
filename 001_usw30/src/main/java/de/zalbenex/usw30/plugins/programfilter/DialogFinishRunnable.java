/*
 * Wraps one finish() call on a given progress dialog in a Runnable, so the dialog is finished only
 * when whoever holds the Runnable runs it.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class DialogFinishRunnable implements Runnable {
    private DefaultProgressDialog progressDialog;

    DialogFinishRunnable(DefaultProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        this.progressDialog.finish();
    }
}
