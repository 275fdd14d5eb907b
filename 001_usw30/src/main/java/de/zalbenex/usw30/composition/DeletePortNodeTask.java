/*
 * Runnable that removes the navigation tree node belonging to the port controller given at
 * construction.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.gui.tree.NavigationTreeController;

    final class DeletePortNodeTask implements Runnable {
        private USW30PortController portController;

        DeletePortNodeTask(USW30PortController portController) {
            this.portController = portController;
        }

        @Override
        public final void run() {
            NavigationTreeController.getInstance().deletePortNode(portController);
        }
    }
