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
        // The selection is refreshed before validation, so that validateView works on the new
        // selection.
        owner.controller.view.refreshSelection();
        owner.controller.view.validateView();
        }

    }
