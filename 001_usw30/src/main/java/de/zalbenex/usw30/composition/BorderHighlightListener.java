package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;

/**
 * Mouse listener of a port view: raises the port's border while the mouse is over it and hands
 * clicks to {@link USW30PortController#handleMouseClick(MouseEvent)} in the background.
 */
final class BorderHighlightListener extends MouseAdapter {

        private final USW30PortController portController;

        BorderHighlightListener(USW30PortController portController) {
            this.portController = portController;
        }

        @Override
        public final void mouseEntered(MouseEvent event) {
            portController.portView.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        }

        @Override
        public final void mouseExited(MouseEvent event) {
            portController.portView.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        }

        @Override
        public final void mouseClicked(final MouseEvent event) {
            // handleMouseClick must not run on the event dispatch thread.
            USW30Application.getInstance().executeRunnable(() -> portController.handleMouseClick(event));
        }
}
