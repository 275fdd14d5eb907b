package de.zalbenex.usw30.plugins.units;

/**
 * Task that creates the frame of the controller and initialises it.
 */
final class CreateFrameTask implements Runnable {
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
    CreateFrameTask(final UfoCompactControllerUFO370 controller) {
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
        // The frame is stored on the controller before initPortFrameCommon receives it, so the
        // controller's field and the frame being initialised are the same instance.
        controller.frame = new UfoCompactControllerUFO370.UfoCompactFrameUFO370(controller.getUnit());
        controller.initPortFrameCommon(controller.frame);
    }
}
