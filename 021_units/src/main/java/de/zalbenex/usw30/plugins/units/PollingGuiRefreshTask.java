package de.zalbenex.usw30.plugins.units;

/**
 * Refreshes the polling GUI components.
 */
final class PollingGuiRefreshTask implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     */
    PollingGuiRefreshTask(final UfoCompactControllerUFO370 controller) {
        // Only the controller reference is kept. The run method calls updatePollingGUIComponents
        // with no further state, just as PollingGuiUpdateTask does.
        this.controller = controller;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // update polling mode components
        //-------------------------------
        controller.updatePollingGUIComponents();
    }
}
