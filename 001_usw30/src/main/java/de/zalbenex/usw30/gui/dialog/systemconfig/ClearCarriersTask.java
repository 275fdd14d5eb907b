/*
 * Removes all carriers from the application's carrier composition controller, clears the dirty
 * flag, and then passes a RefreshCarrierViewTask to InvocationUtility.invokeASAP so that the
 * configuration view is emptied afterwards.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.common.SaveController;

final class ClearCarriersTask implements Runnable
{
    /**
     * Package-visible so RefreshCarrierViewTask can reach the controller through this task.
     */
    final SystemConfigController controller;

    ClearCarriersTask( SystemConfigController controller )
    {
        this.controller = controller;
    }


 // Implementation of Runnable

    public final void run()
    {
        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();

        SaveController.getInstance().setIsDirty( false );

        RefreshCarrierViewTask refreshTask = new RefreshCarrierViewTask ( this );

        InvocationUtility.invokeASAP( refreshTask );
    }
}
