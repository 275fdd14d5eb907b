package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Implementation of listener, that is called back in case nothing must 
 * be done in case of discarding the data.
 */
final class SaveAndReloadCallback implements ISaveDataListener {
    /** Task that owns this listener instance */
    private SaveAndReloadTask owner;
    
    /**
     * Constructor
     * @param task Task to pass callbacks to.
     */
    SaveAndReloadCallback(final SaveAndReloadTask task) {
        this.owner = task;
    }
    
    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataDiscarded()
     */
    @Override
    public final void dataDiscarded() { }

    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #actionCanceled()
     */
    @Override
    public final void actionCanceled() {
        // Dialog is set by ModelInitializer and may still be null here; then there is nothing to
        // refresh.
        if (owner.owner.controller.configDialog != null) {
            owner.owner.controller.configDialog.updateConnectionState();
        }
    }

    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataSaved(boolean)
     */
    @Override
    public final void dataSaved(final boolean saveIntoFirmware) { }
}
