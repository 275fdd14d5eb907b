/*
 * Deletes the history table's selected demultiplexer from its model and from the adapter's list of
 * last Ethernet devices, showing a wait cursor while it works. After removal it moves the
 * selection to a neighbouring row, so the table keeps a selection while rows remain.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Removes the selected device from the history table.
 */
final class RemoveDeviceListener implements ActionListener {
    /** SystemConfigController instance to be used */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    RemoveDeviceListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        
        CursorToolKit.startWaitCursor(this.controller.configDialog.getRootPane());
        
        int row = this.controller.configDialog.getHistoryTable().getSelectedRow();
        
        Demultiplexer element =
            this.controller.demuxTableModel.removeDemultiplexer(row);
        this.controller.configDialog.getHistoryTable().clearSelection();
        this.controller.configDialog.getHistoryTable().repaint();
        
        // The row below shifts up into the removed index, so that index is kept if it still
        // exists; otherwise the previous row is chosen. With 3 rows and row 2 removed, 2 rows
        // remain and 2 is not below 2, so row 1 is selected; removing the only row leaves none,
        // and the connection state is updated directly.
        if (row < this.controller.demuxTableModel.getRowCount()) {
            this.controller.configDialog.getHistoryTable()
                .getSelectionModel().setSelectionInterval(row, row);
        } else if (row > 0 && (row - 1) < this.controller.demuxTableModel.getRowCount()) {
            this.controller.configDialog.getHistoryTable()
                .getSelectionModel().setSelectionInterval(row - 1, row - 1);
        } else {
            this.controller.configDialog.updateConnectionState();
        }
        
        @SuppressWarnings("unchecked")
		List<Demultiplexer> devices =
            ApplicationAdapter.getInstance().getLastEthernetDevices();
        // The removal is applied to the adapter's list, which is handed back through
        // setLastEthernetDevices; remove drops the first equal element, if there is one.
        devices.remove(element);
        ApplicationAdapter.getInstance().setLastEthernetDevices(devices);
        
        CursorToolKit.stopWaitCursor(this.controller.configDialog.getRootPane());
    }
}
