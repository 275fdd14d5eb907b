/*
 * Lazily created singleton that owns the carrier popup menu. showPopupMenu records the clicked
 * carrier in carrierController and opens the view. The delete item is wired to
 * RemoveCarrierListener, which gets this controller and so can read that carrier. The delete-all
 * item is wired to ShutdownListener.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.composition.ICarrierController;

import java.awt.Component;

public final class CarrierPopupMenuController
{

	private static final Object lock = new Object();

	private final CarrierPopupMenuView view;
	ICarrierController carrierController;

	private static CarrierPopupMenuController instance;

	private CarrierPopupMenuController()
	{
		view = new CarrierPopupMenuView();

		view.addDeleteActionListener(new RemoveCarrierListener(this));
		view.addDeleteAllActionListener(new ShutdownListener());

	}

	public static CarrierPopupMenuController getInstance()
	{
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new CarrierPopupMenuController();
			}
			return instance;
		}
	}

	public final void showPopupMenu(ICarrierController aCarrier, Component aCallee, int xpos, int ypos)
	{
		// A null carrier opens no menu and keeps the carrier from the previous call.
		if (aCarrier == null)
			return;

		carrierController = aCarrier;

		view.show(aCallee, xpos, ypos);
	}

}
