/*
 * Sheet-button listener for the close-system confirmation; on OK it hands a
 * CloseSystemAndReconnectTask to the application's executeRunnable.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

import javax.swing.JOptionPane;

final class CloseSystemButtonListener implements IPressButtonListener {
        /**
         * Package-visible so the task can reach removeAllCarriers through this listener.
         */
        final USW30CarrierCompositionController compositionController;

        CloseSystemButtonListener(USW30CarrierCompositionController compositionController) {
            this.compositionController = compositionController;
        }

        @Override
        public final void buttonPressed(int buttonId) {
            // Any button other than OK_OPTION, such as cancel, does nothing.
            if (buttonId == JOptionPane.OK_OPTION) {
                CloseSystemAndReconnectTask task = new CloseSystemAndReconnectTask(this);
                USW30Application.getInstance().executeRunnable(task);
            }
        }
    }
