/*
 * Sheet-button listener that submits a RemoveAllCarriersTask through executeRunnable.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

    final class RemoveAllCarriersButtonListener implements IPressButtonListener {
        RemoveAllCarriersButtonListener(USW30PortController portController) {

        }

        @Override
        public final void buttonPressed(int buttonId) {
            // There is no check on buttonId, so whichever button was pressed, all carriers are
            // removed.
            RemoveAllCarriersTask task = new RemoveAllCarriersTask(this);
            USW30Application.getInstance().executeRunnable(task);
        }
    }
