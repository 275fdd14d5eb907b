/*
 * Opens the favourites dialog through the application's carrier composition controller, directly
 * in the action listener.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FavoritesAction implements ActionListener
{

	FavoritesAction(ApplicationMenuController applicationMenuController)
	{
	}

	/**
	 * The cast throws ClassCastException if the adapter's controller is not a
	 * USW30CarrierCompositionController.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		((USW30CarrierCompositionController) ApplicationAdapter.getInstance()
				.getCarrierCompositionController()).openFavoritesDialog();
	}

}
