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
        this.controller.configTableModel = new ConfigurableDemultiplexerTableModel();
        this.controller.discoveryTableModel = new DemuxDiscoveryTableModel();
        this.controller.historyTableModel = new SimpleDemuxTableModel();
        this.controller.dialog = new DemuxConfigDialog(
                this.controller.configTableModel,
                this.controller.discoveryTableModel,
                this.controller.historyTableModel);
        // Hidden columns are saved while the column set is still as the dialog built it, before
        // the IP columns are hidden.
        this.controller.dialog.saveHiddenColumns();
        // IP columns start hidden; the expert toggle shows them again.
        this.controller.dialog.setIpColumnsVisible(false);
    }
}
