package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Runnable for clear all task
 */
final class ClearAllTask implements Runnable {
    /** Listener owning this task */
    private ClearAllListener owner;
    
    /**
     * Constructor
     * @param listener Listener owning this object
     */
    ClearAllTask(final ClearAllListener listener) {
        owner = listener;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The PPP dialog is closed before its data is cleared.
        owner.controller.configDialog.disposePppDialog();
        
        owner.controller.tableModel.clear();
        // The table model and the configurations list are cleared together so they stay in step,
        // and the comment field and comments likewise.
        owner.controller.devices.clear();
        owner.controller.configDialog.getConfigTable().getSelectionModel().clearSelection();
        owner.controller.configDialog.getCommentField().setText("");
        owner.controller.comments.clear();
        // The state is refreshed only after everything is empty, and the controller is notified
        // last.
        owner.controller.configDialog.updateConnectionState();
        SystemConfigController.queryDemultiplexers(owner.controller);
    }
}
