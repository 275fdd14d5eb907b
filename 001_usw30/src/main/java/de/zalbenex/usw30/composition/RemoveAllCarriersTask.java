/*
 * Runnable that removes all carriers through the application's composition controller and then
 * refreshes which GUI controls are enabled.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class RemoveAllCarriersTask implements Runnable
{
    RemoveAllCarriersTask(RemoveAllCarriersButtonListener buttonListener)
    {

    }

    @Override
    public final void run()
    {
        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
        GuiEnDisabler.getInstance().update();
    }
}
