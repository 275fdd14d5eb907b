/*
 * Handles the answer to the PID table question: button 0 saves the table on the shared thread
 * pool, and any other button discards the edits by re-initialising the PID list controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.THREAD_POOL;

final class PidButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

    final UfoCompactControllerUFO353MX controller;

    PidButtonListener(UfoCompactControllerUFO353MX controller) {
      this.controller = controller;
    }

    public final void buttonPressed(int index) {
      //save
      if (index == 0) {
        // Saving runs off the calling thread.
        final SavePidTableTask task = new SavePidTableTask(this);
        THREAD_POOL.execute(task);
      }
      //discard
      else {
        controller.pidListController.init();
      }

    }


  }
