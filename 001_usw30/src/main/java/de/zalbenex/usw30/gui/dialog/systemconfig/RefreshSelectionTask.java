package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * The actual runnable for the refresh selection listener.
 */
final class RefreshSelectionTask
    implements Runnable
    {
    /** the DeviceSelectionListener owner. */
    private DeviceSelectionListener owner;

    /**
     * Creates a RefreshSelectionTask.
     * 
     * @param _owner   the DeviceSelectionListener
     */
    RefreshSelectionTask(DeviceSelectionListener _owner)
        {
        owner = _owner;
        }


    public final void run()
        {
        // Open cell edits are cancelled before the button states are updated for the new
        // selection.
        owner.controller.configDialog.cancelCellEdits();
        owner.controller.configDialog.updateConnectionState();
        }

    }
