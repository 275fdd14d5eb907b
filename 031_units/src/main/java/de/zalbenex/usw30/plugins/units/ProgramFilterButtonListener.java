/*
 * Handles the answer to the program filter question: button 0 saves the table on the shared thread
 * pool, and any other button discards the edits by re-initialising the program filter controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.THREAD_POOL;

final class ProgramFilterButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

    final UfoCompactControllerUFO353MX controller;


    ProgramFilterButtonListener(UfoCompactControllerUFO353MX controller) {
      this.controller = controller;
    }

    public final void buttonPressed(int index) {
      //save
      if (index == 0) {
        // Saving runs off the calling thread.
        final SaveProgramFilterTask task = new SaveProgramFilterTask(this);
        THREAD_POOL.execute(task);
      }
      //discard
      else {
        controller.programFilterController.init();
      }

    }
  }
