/*
 * Runnable that opens the port popup menu for one port controller on that controller's portView,
 * at the mouse event's x and y.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.gui.menu.PortPopupMenuController;

import java.awt.event.MouseEvent;

    final class PortPopupMenuTask implements Runnable {
        private MouseEvent event;
        private USW30PortController portController;

        PortPopupMenuTask(USW30PortController portController, MouseEvent event) {
            this.portController = portController;
            this.event = event;
        }

        @Override
        public final void run() {
            // The coordinates are relative to the component the event came from.
            PortPopupMenuController.getInstance().showPopupMenu(portController,
                    portController.portView, event.getX(), event.getY());
        }
    }
