package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.Color;

/**
 * Clears the device lists, the tables and the text fields of the view.
 */
final class ClearViewTask
    implements Runnable
    {
    /** the controller. */
    private SystemConfigController controller;

    /**
     * Creates a ClearViewTask.
     * 
     * @param controller   the SystemConfigController
     */
    ClearViewTask(SystemConfigController controller)
        {
        this.controller = controller;
        }


    // ************************************************************************
    // Public methods
    // ************************************************************************

    public final void run()
        {
        // This notification is sent while the device lists still hold their entries.
        controller.listOfLastEthernetDevicesChanged();
        
        // clear the device lists
        controller.devices.clear();
        // The lists are emptied first, and then the table models that display them.
        controller.comments.clear();

        // clear the tables
        controller.tableModel.clear();
        controller.discoveryModel.clear();

        // clear the view
        controller.configDialog.getConfigTable().getSelectionModel().clearSelection();
        // Selections are cleared after the models are emptied. This way no selected row points
        // past the end of an empty table.
        controller.configDialog.getDiscoveryTable().getSelectionModel().clearSelection();
        
        controller.configDialog.getCommentField().setText("");

        // update the view
        controller.configDialog.updateConnectionState();
        
        controller.configDialog.disposePppDialog();

        // The status field is left empty with a white background, with no success or error colour
        // left over.
        controller.configDialog.getIpField().setText("");
        controller.configDialog.getIpField().setBackground(Color.WHITE);
        }

    }
