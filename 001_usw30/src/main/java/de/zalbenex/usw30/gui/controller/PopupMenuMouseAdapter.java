/*
 * Sends every mouse press and release to ProgramFilterController.displayPopupMenu, which decides
 * which of these events open the menu.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuMouseAdapter extends MouseAdapter
{

    public final void mousePressed(MouseEvent mouseevent)
    {
        controller.displayPopupMenu(mouseevent);
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        controller.displayPopupMenu(mouseevent);
    }

    PopupMenuMouseAdapter(ProgramFilterController programfiltercontroller)
    {
        super();
        controller = programfiltercontroller;
    }

    private ProgramFilterController controller;
}
