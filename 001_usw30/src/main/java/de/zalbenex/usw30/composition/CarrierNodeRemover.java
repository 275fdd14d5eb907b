/*
 * Runnable that removes one carrier's node from the navigation tree singleton when run.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;

final class CarrierNodeRemover implements Runnable {
		/**
		 * Carrier given at construction and handed to deleteCarrierNode on each run.
		 */
		private ICarrierController carrierController;
		CarrierNodeRemover(USW30CarrierCompositionController compositionController, ICarrierController carrier) {
			carrierController = carrier;
		}
		@Override
		public final void run() {
			NavigationTreeController treeController = NavigationTreeController.getInstance();
			treeController.deleteCarrierNode(carrierController);
		}
	}
