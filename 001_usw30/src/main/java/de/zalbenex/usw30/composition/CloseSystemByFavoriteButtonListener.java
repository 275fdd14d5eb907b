/*
 * Sheet-button listener for closing the system before reconnecting by favorite; on OK it submits a
 * CloseSystemAndReconnectByFavoriteTask through the application's executeRunnable.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

import javax.swing.JOptionPane;

    final class CloseSystemByFavoriteButtonListener implements IPressButtonListener {
        /**
         * Read directly by the task to remove all carriers, hence not private.
         */
        final USW30CarrierCompositionController compositionController;

        CloseSystemByFavoriteButtonListener(USW30CarrierCompositionController compositionController) {
            this.compositionController = compositionController;
        }

        @Override
        public final void buttonPressed(int buttonId) {
            // Other button ids are ignored, leaving the current system open.
            if (buttonId == JOptionPane.OK_OPTION) {
                CloseSystemAndReconnectByFavoriteTask task = new CloseSystemAndReconnectByFavoriteTask(this);
                USW30Application.getInstance().executeRunnable(task);
            }
        }
    }
