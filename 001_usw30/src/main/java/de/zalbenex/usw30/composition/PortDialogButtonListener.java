/*
 * Sheet-button listener for the port dialog that picks between reconnecting and closing the
 * template, submitting the chosen task through executeRunnable.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

    final class PortDialogButtonListener implements IPressButtonListener {
        PortDialogButtonListener(USW30PortController portController) {

        }

        @Override
        public final void buttonPressed(int buttonId) {
            switch (buttonId) {
            // Button id 0 closes the system, waits and reconnects.
            case 0: {
                CloseSystemAndReconnectWithWaitTask task = new CloseSystemAndReconnectWithWaitTask(this);
                USW30Application.getInstance().executeRunnable(task);
                break;
            }
            // Every other id, for example 1 or -1, closes the template instead.
            default: {
                CloseTemplateTask task = new CloseTemplateTask(this);
                USW30Application.getInstance().executeRunnable(task);
                break;
            }
            }
        }
    }
