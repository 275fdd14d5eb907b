package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.demuxdiscovery.SimpleDemuxTableModel;

/**
 * Initializes the models and the dialog of the system configuration.
 */
final class ModelInitializer implements Runnable {
    /** SystemConfigController instance for initializing variables */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance which contains the 
     * variables that will be initialized.
     */
    ModelInitializer(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The three models must exist before the dialog, because the dialog constructor takes
        // them.
        this.controller.tableModel = new ConfigurableDemultiplexerTableModel();
        this.controller.discoveryModel = new DemuxDiscoveryTableModel();
        this.controller.demuxTableModel = new SimpleDemuxTableModel();
        this.controller.configDialog = new DemuxConfigDialog(
                this.controller.tableModel,
                this.controller.discoveryModel,
                this.controller.demuxTableModel);
        // Hidden columns are saved while the column set is still as the dialog built it, before
        // the IP columns are hidden.
        this.controller.configDialog.saveHiddenColumns();
        // IP columns start hidden; the expert toggle shows them again.
        this.controller.configDialog.setIpColumnsVisible(false);
    }
}
