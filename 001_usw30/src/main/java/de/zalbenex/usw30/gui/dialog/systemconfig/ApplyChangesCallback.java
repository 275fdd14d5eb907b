package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

/**
 * ISaveDataListener implementation for callback of asking whether to save
 * the config to firmware
 */
final class ApplyChangesCallback implements ISaveDataListener {
    /** Listener owning this object */
    final ApplyChangesListener owner;
    
    /**
     * Constructor
     * @param listener Listener owning this object
     */
    ApplyChangesCallback(final ApplyChangesListener listener) {
        owner = listener;
    }
    
    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #actionCanceled()
     */
    @Override
    public final void actionCanceled() {
        // Cancel only refreshes the connection state; no reset is started.
        owner.controller.configDialog.updateConnectionState();
    }

    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataDiscarded()
     */
    @Override
    public final void dataDiscarded() {
        // The reset runs through executeRunnable. dataSaved also ends here, so discard and save
        // both lead to a reset.
        ResetSystemTask task = new ResetSystemTask(this);
        USW30Application.getInstance().executeRunnable(task);
    }
    
    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataSaved(boolean)
     */
    @Override
    public final void dataSaved(final boolean saveIntoFirmware) {
        // After saving, the reset is applied as well
        // (dataDiscarded behaviour is used).
        dataDiscarded();
    }
}
