package de.zalbenex.usw30.plugins.units;

/**
 * Updates the polling GUI components.
 */
final class PollingGuiUpdateTask implements Runnable {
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
    PollingGuiUpdateTask(final UfoCompactControllerUFO370 controller) {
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
        // Wrapping the call in a Runnable lets callers hand it to a thread or queue instead of
        // calling the controller directly.
        controller.updatePollingGUIComponents();
    }
}
