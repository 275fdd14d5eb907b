package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the QAM and COFDM tables of NIT wizard page 4: opens the page's popup menu
 * (add row, delete rows) where the popup trigger happened.
 */
final class TableMouseListener extends MouseAdapter {

    private NITTablesWizardPage page;

    /**
     * The controller argument is not kept; the menu items are served by their own listeners.
     */
    TableMouseListener(NITWizardPage4Controller controller, NITTablesWizardPage page) {
        this.page = page;
    }

    /**
     * Press and release are both checked because the popup trigger comes on press on some
     * platforms and on release on others.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            page.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
