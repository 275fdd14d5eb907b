package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Validates the view of the system configuration.
 */
final class ValidateViewTask
    implements Runnable
    {
    private TableSelectionListener owner;

    /**
     * Create a ValidateViewTask.
     * 
     * @param _owner   the TableSelectionListener
     */
    ValidateViewTask(TableSelectionListener _owner)
        {
        owner = _owner;
        }

    public final void run()
        {
        // This task does nothing except validate the view. It reaches the controller through the
        // listener.
        owner.controller.configDialog.updateConnectionState();
        }

    }
