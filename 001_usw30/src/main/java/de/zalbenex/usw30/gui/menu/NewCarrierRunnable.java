/*
 * Adds a new carrier through the composition controller, shows its view, refreshes GuiEnDisabler
 * and then stops the wait cursor.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class NewCarrierRunnable implements Runnable
{

	NewCarrierRunnable(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void run()
	{
		ICarrierController cc = ApplicationAdapter.getInstance().getCarrierCompositionController()
				.addNewCarrier(false);
		cc.showView();
		GuiEnDisabler.getInstance().update();
		// Only the stop is done here, so the wait cursor must be started before this runs;
		// stopping last keeps the cursor busy until the view and enable states are updated.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}
}
