/*
 * Runnable that calls disableDialog on the shared MultiThreadProgress instance; it keeps no state.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class DisableProgressDialogTask implements Runnable {
        DisableProgressDialogTask(USW30PortController controller) {

        }
        @Override
        public final void run() {
            MultiThreadProgress.getInstance().disableDialog();
        }
    }
