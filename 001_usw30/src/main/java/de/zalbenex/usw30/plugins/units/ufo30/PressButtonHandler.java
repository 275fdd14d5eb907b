package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

/**
 * Listener which handles the button press events of a tab panel.
 *
 *
 */

final class PressButtonHandler implements IPressButtonListener {

    final Controller controller;

    final int index;

    final IPressButtonListener listener;

    /**
     * constructor.
     */
    PressButtonHandler(final Controller controller, final int twinIndex, final IPressButtonListener listener) {
        super();
        this.controller = controller;
        this.index = twinIndex;
        this.listener = listener;
    }

    /**
     *
     * {@inheritDoc}
     */
    public void buttonPressed(final int buttonId) {
        // Button 0 stores and reloads on the shared thread pool, so the caller returns at once.
        // Button 1 reloads the tables on the calling thread, and any other id closes without
        // reloading.
        if (buttonId == 0) {
            Runnable reload = new StoreAndRefreshTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(reload);
        } else if (buttonId == 1) {
            // The tables are reloaded in the same order as in the store task.
            this.controller.initProgramFilterControllers();
            this.controller.initPidListControllers();
            this.controller.continueClose(this.index, this.listener);
        } else {
            this.controller.continueClose(this.index, this.listener);
        }

    }

}
