/*
 * Starts reading carriers from the device through the application's composition controller when
 * the menu item fires.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadCarriersAction implements ActionListener
{

	ReadCarriersAction(ApplicationMenuController applicationMenuController)
	{
	}

	/**
	 * The event is ignored; the cast requires the adapter's controller to be a
	 * USW30CarrierCompositionController.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		((USW30CarrierCompositionController) ApplicationAdapter.getInstance()
				.getCarrierCompositionController()).readCarriersFromDevice();
	}

}
