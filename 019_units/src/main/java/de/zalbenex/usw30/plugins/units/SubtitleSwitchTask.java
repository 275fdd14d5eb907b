/*
 * Sends a subtitle mode to the unit as a pair of switch parameters, teletext and DVB, while
 * holding the port controller's communication lock. After both transfers it queues a GUI task that
 * selects the first subtitle combo entry. It then re-reads the subtitle parameters and marks the
 * subtitle combo valid, and all of this happens before the lock is released.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;

import java.util.concurrent.locks.Lock;

/**
 * class SubtitleSwitchTask
 */
final class SubtitleSwitchTask implements Runnable {

    private byte subtitleMode;
    /**
     * This field is package-visible so that ResetSubtitleComboTask can reach the controller
     * through this task.
     */
    final UfoCompactControllerUFO391CI controller;

    /**
     * Constructor
     *
     */
    SubtitleSwitchTask(UfoCompactControllerUFO391CI controller, byte selected) {
        this.controller = controller;
        this.subtitleMode = selected;
    }

    @Override
    public final void run() {
        // All transfers and the follow-up read run under this lock, and the finally block releases
        // it even if a transfer throws.
        final Lock communicationLock = controller.getPortController().getCommunicationLock();
        /**
         * prevent this section from being used simultaneously
         */
        communicationLock.lock();
        try {
            // Each case first sets the switch that must end up off and only then the one that must
            // end up on, so the two are never both set to 1 during the sequence. Mode 1 enables
            // teletext and mode 2 enables DVB.
            switch (subtitleMode) {
                case 1:
                    controller.getUnit().getParameter("dvbSubtitleSwitch").setValue((byte) 0);
                    controller.getUnit().getParameter("dvbSubtitleSwitch").transferToChannelUnit(controller, false);
                    controller.getUnit().getParameter("teletextSubtitleSwitch").setValue((byte) 1);
                    controller.getUnit().getParameter("teletextSubtitleSwitch").transferToChannelUnit(controller,
                            false);
                    break;
                case 2:
                    controller.getUnit().getParameter("teletextSubtitleSwitch").setValue((byte) 0);
                    controller.getUnit().getParameter("teletextSubtitleSwitch").transferToChannelUnit(controller,
                            false);
                    controller.getUnit().getParameter("dvbSubtitleSwitch").setValue((byte) 1);
                    controller.getUnit().getParameter("dvbSubtitleSwitch").transferToChannelUnit(controller, false);
                    break;
                // Mode 0 and any other value, for example 3 or -1, turn both switches off.
                case 0:
                default:
                    controller.getUnit().getParameter("teletextSubtitleSwitch").setValue((byte) 0);
                    controller.getUnit().getParameter("teletextSubtitleSwitch").transferToChannelUnit(controller,
                            false);
                    controller.getUnit().getParameter("dvbSubtitleSwitch").setValue((byte) 0);
                    controller.getUnit().getParameter("dvbSubtitleSwitch").transferToChannelUnit(controller, false);
            }

            // The combo reset is posted rather than run here, so it goes through InvocationUtility
            // while this thread continues with the parameter read.
            InvocationUtility.invokeASAP(new ResetSubtitleComboTask(this));
            controller.readSubtitleParameters();
            controller.subtitleComboValid[0] = true;
        } finally {
            communicationLock.unlock();
        }
    }
}
