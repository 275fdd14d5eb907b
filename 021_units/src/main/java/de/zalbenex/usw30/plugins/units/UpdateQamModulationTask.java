package de.zalbenex.usw30.plugins.units;

/**
 * Refreshes all elements after a QAM modulation change.
 */
final class UpdateQamModulationTask implements Runnable {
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
    UpdateQamModulationTask(final UfoCompactControllerUFO370 controller) {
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
        // RefreshSatControlTask calls updateAfterQAMModulationChange inline. This task runs the
        // same update alone, for callers that need it as a Runnable.
        controller.updateAfterQAMModulationChange();
    }
}
