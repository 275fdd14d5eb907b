/*
 * Runnable that adds a node for one port to the navigation tree, using the controller, display
 * name and PortView state captured at construction.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.gui.view.PortView;

    final class CreatePortNodeTask implements Runnable {
        private USW30PortController portController;
        private String portName;
        private PortView.State state;

        CreatePortNodeTask(USW30PortController portController, String portName, PortView.State state) {
            this.portController = portController;
            this.portName = portName;
            this.state = state;
        }

        @Override
        public final void run() {
            NavigationTreeController.getInstance().createPortNode(portController, portName, state);
        }
    }
