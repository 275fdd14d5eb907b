/*
 * Reacts to the program filter sheet buttons of one twin: id 0 runs a ProgramFilterSaveTask on the
 * shared thread pool, any other id re-initialises that twin's filter controller on the calling
 * thread. The map lookup expects programFilterControllers to hold this twin, as PanelInitTask
 * fills it.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

/**
 * Listener which handles the button press events in the ProgramFIlter.
 *
 */
final class ProgramFilterButtonListener implements IPressButtonListener {

    final TWIN twin;

    final Controller controller;

    /**
     * constructor.
     */
    ProgramFilterButtonListener(final Controller controller, final TWIN twin) {
        super();
        this.controller = controller;
        this.twin = twin;
    }

    public void buttonPressed(final int buttonId) {
        if (buttonId == 0) {
            Runnable task = new ProgramFilterSaveTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
        } else {
            this.controller.programFilterControllers.get(this.twin).init();
        }

    }

}
