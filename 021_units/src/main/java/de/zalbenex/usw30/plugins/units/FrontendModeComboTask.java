package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Task that sets the front end mode combo box to the given index.
 */
final class FrontendModeComboTask implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    /**
     * The value to set the combo to.
     */
    private int index;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     * @param index The value to set the combo to.
     */
    FrontendModeComboTask(final UfoCompactControllerUFO370 controller, final int index) {
        this.controller = controller;
        // The index is fixed at construction, so the task applies the value that was current when
        // it was created, not when it runs.
        this.index = index;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // This passes true as the last argument of setGUIObjectValue, where the refresh tasks pass
        // false. The index is used as given, with no range check.
        controller.getUnit().getGUIElement("frontendModeCombo").
            setGUIObjectValue(index, PARAM_STORAGE_TYPE.INDEX, true);
    }
}
