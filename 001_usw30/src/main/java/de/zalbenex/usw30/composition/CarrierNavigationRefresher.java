/*
 * Runnable that refreshes the enabled state of GUI controls through GuiEnDisabler and then has the
 * navigation tree relabel its carrier nodes; it holds no state, so one instance can run
 * repeatedly.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;

    final class CarrierNavigationRefresher implements Runnable {
        CarrierNavigationRefresher(USW30CarrierCompositionController compositionController) {
        }
        @Override
        public final void run() {
            GuiEnDisabler.getInstance().update();
            NavigationTreeController treeController = NavigationTreeController.getInstance();
            treeController.updateCarrierNames();
        }
    }
