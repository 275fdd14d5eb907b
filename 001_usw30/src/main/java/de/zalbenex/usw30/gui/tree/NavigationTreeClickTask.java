/*
 * Handles one click on a navigation tree node, using the tree path that the mouse listener found
 * under the pointer. A left double click on a channel unit node opens that unit's port frame. On a
 * carrier node it adds the carrier's internal frame, or brings that frame to the front if it
 * already has one. A right click selects the node and shows the carrier or port popup menu at the
 * click position. State comes from shared singletons (connection, carrier composition, frame
 * handling), and the tree is reached through the listener's controller.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.InternalFrameController;
import de.zalbenex.usw30.gui.menu.CarrierPopupMenuController;
import de.zalbenex.usw30.gui.menu.PortPopupMenuController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController.CarrierNode;
import de.zalbenex.usw30.gui.tree.NavigationTreeController.ChannelUnitNode;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class NavigationTreeClickTask implements Runnable {

	/**
	 * The constructor sets the event, path and listener once, and run only reads them.
	 */
	private MouseEvent event;
	private TreePath path;
	private NavigationTreeMouseListener listener;
	
	

	/**
	 * @param mouseListener
	 * @param event
	 * @param treePath
	 */
	NavigationTreeClickTask(final NavigationTreeMouseListener mouseListener, final MouseEvent event, final TreePath treePath) {
		
		this.listener	= mouseListener;
		this.event	= event;
		this.path	= treePath;
	}

	@Override
	public final void run() {
		
		if (SwingUtilities.isLeftMouseButton(event) == true) {

			// A single left click does nothing here, so only a click count of 2 or more opens a
			// frame.
			if (event.getClickCount() < 2) {
				return;
			}

			// Bei bestehender Verbindung wird der Doppelklick in der Light-Edition
			// bzw. bei Verbindung zur ChannelUnit ignoriert.
			if (GlobalCommManager.getInstance().isConnected()
					&& (USW30Application.getInstance().isLightEdition()
						|| ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit))) {
				// While connected, the light edition or a channel unit connection target stops
				// double clicks from opening any frame.
				return;
			}

			if (this.path.getLastPathComponent() instanceof ChannelUnitNode) {
				final ChannelUnitNode channelUnitNode	= (ChannelUnitNode)this.path.getLastPathComponent();
				final USW30PortController portController	= channelUnitNode.getPortController();

				if (portController != null) {
					portController.showPortFrame();
				}

				// This returns even when the port controller is null, so a channel unit node never
				// reaches the carrier branch.
				return;
			}

			if (this.path.getLastPathComponent() instanceof CarrierNode) {

				// The hidden-carrier check runs only offline; when connected, a carrier node
				// always opens.
				if (GlobalCommManager.getInstance().isConnected() == false) {

					// Ein einzelner Carrier, dessen erste Karte eine UFO-30-Karte ist und
					// dessen uebrige Karten Templates sind, wird nicht geoeffnet.
					boolean isHiddenCarrierNode	= false;

					final ICarrierCompositionController carrierCompositionController = ApplicationAdapter.getInstance().getCarrierCompositionController();
					// The check needs exactly one carrier. A null composition or a null carrier
					// list leaves the flag false, so the node still opens.
					if (carrierCompositionController != null && carrierCompositionController.getCarrierControllers() != null && carrierCompositionController.getCarrierControllers().size() == 1) {

						final ICarrierController firstCarrierController	= carrierCompositionController.getCarrierController(0);

						if (firstCarrierController != null) {

							final IPortController firstPortController	= firstCarrierController.getTargetUnit(0);
							if (firstPortController != null) {

								final AbstractUfoCompactControllerBase guiController	= ((USW30PortController)firstPortController).getGUIController();
								// A missing or template first card leaves the flag false.
								if (guiController != null && !(guiController instanceof UfoCompactControllerTemplate)) {
									final int unitType	= guiController.getUnitType();
									final ChannelUnit ufo30ChannelUnit	= PluginController.getInstance().getChannelUnit("UFO 30", false);

									// A unit type of 0 never matches, and only the low 8 bits are
									// compared. For example, unitType 0x1A5 becomes (byte) 0xA5
									// and is checked against the channel unit's type byte.
									isHiddenCarrierNode	= unitType != 0 && ufo30ChannelUnit != null && (byte)unitType == ufo30ChannelUnit.getType();
								}
							}

							// Starting at index 1, the loop stops at the first card whose GUI
							// controller is not a template, which clears the flag. Null
							// controllers leave the flag as it is. With a single card the loop
							// never runs, so the first-card result decides.
							for (int i = 1; isHiddenCarrierNode && i < firstCarrierController.getTargetUnits().size(); ++i) {

								final IPortController portController	= firstCarrierController.getTargetUnit(i);

								if (portController != null) {
									final AbstractUfoCompactControllerBase portGuiController	= ((USW30PortController)portController).getGUIController();

									if (portGuiController != null) {
										isHiddenCarrierNode	= portGuiController instanceof UfoCompactControllerTemplate;
									}
								}
							}
						}
					}

					if (isHiddenCarrierNode == true)
						return;
				}

				final CarrierNode carrierNode	= (CarrierNode)this.path.getLastPathComponent();
				final USW30CarrierController carrierController	= carrierNode.getCarrierController();

				// The first double click registers the carrier's frame; later double clicks only
				// raise it.
				if (InternalFrameController.getInstance().isCarrierManaged(carrierController) == false) {
					InternalFrameController.getInstance().addCarrier(carrierController);
					return;
				}

				InternalFrameController.getInstance().moveCarrierToFront(carrierController);
			}

		} else if (SwingUtilities.isRightMouseButton(event) == true) {
			
			// The node under the pointer is selected first, so the popup's target is also the
			// selected tree node.
			this.listener.controller.view.getNavigationTree().setSelectionPath(this.path);

			
			if (this.path.getLastPathComponent() instanceof CarrierNode) {
				final CarrierNode carrierNode = (CarrierNode)this.path.getLastPathComponent();
				
				// The popup is placed at the event coordinates, which are the same coordinates the
				// listener used to find the path.
				CarrierPopupMenuController.getInstance().showPopupMenu(
					carrierNode.getCarrierController(), this.listener.controller.view.getNavigationTree(), event.getX(), event.getY()
				);
				
				return;
			}
			
			if (this.path.getLastPathComponent() instanceof ChannelUnitNode) {
				final ChannelUnitNode channelUnitNode = (ChannelUnitNode)this.path.getLastPathComponent();

				PortPopupMenuController.getInstance().showPopupMenu(
					channelUnitNode.getPortController(), this.listener.controller.view.getNavigationTree(), event.getX(), event.getY()
				);
			}
		}

	}
	
}
