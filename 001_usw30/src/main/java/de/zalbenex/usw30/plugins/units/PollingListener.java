/*
 * Runs one polling cycle each time the timer reports a change. When polling is not blocked and the
 * port frame is showing, it asks the controller to poll the unit under the port controller's
 * communication lock and retries failed polls. It then either reports a lost connection on the
 * status line or extracts, stores and applies the polled data. The controller's block-timer and
 * ignore-polling flags are read again and again because other tasks set them while a poll is under
 * way.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.application.USW30Frame;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents the listener on the timers.
 */
final class PollingListener implements ChangeListener {

    private AbstractUfoCompactControllerBaseV1 controller;

    /**
     * Constructor for PollingListener.
     */
    PollingListener(AbstractUfoCompactControllerBaseV1 controller) {
        this.controller = controller;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public final void stateChanged(final ChangeEvent event) {

        if (!controller.isBlockTimerThread()) {

            if (controller.getPortFrame() != null && controller.getPortFrame().isShowing()) {

                // There are at most three attempts: retries goes from 3 to 2 on the first pass,
                // and each failed pass sleeps 100 ms before trying again, so a unit that never
                // answers costs two 100 ms pauses before the loop ends at 0.
                final int maxRetries = 3;
                int retries = maxRetries;
                boolean pollingOK;
                byte[] sourceData = null;
                do {
                    if (retries < maxRetries) {
                        try {
                            Thread.sleep(100);
                            AbstractUfoCompactControllerBase.LOGGER
                                    .info("AbstractUfoCompactControllerBase.PollingListener.stateChanged(...): Polling failed, so trying again...");
                        } catch (InterruptedException ex) {
                            // NOP
                        }
                    }

                    retries--;

                    // This is checked again on each attempt, because the flag can be set while the
                    // loop is sleeping.
                    if ((controller.isBlockTimerThread())) {
                        /*
                         * in some circumstances we have disabled the whole process of polling from the outside (timer is still active, but DAO access is disabled for example)
                         * --> return success immediately without ever getting anything other than success
                         */
                        pollingOK = true;
                        sourceData = null;
                    } else if (controller.getPortController() == null) {
                        /*
                         * referring to removed Channel Unit???
                         */
                        pollingOK = true;
                        sourceData = null;
                    } else {
                        final ReentrantLock commLock = controller.getPortController().getCommunicationLock();
                        // The selected frame waits for the lock as long as needed, so the unit the
                        // user is working on is polled even while other communication holds the
                        // lock.
                        if (controller.isFrameSelected()) {
                            commLock.lock();
                            try {
                                controller.setIgnorePolling(false);
                                sourceData = controller.performPolling();
                                pollingOK = controller.isLastPollingOk();
                            } finally {
                                commLock.unlock();
                            }
                        } else {
                            // For an unselected frame, polling is skipped when five or more
                            // threads already wait for the lock, and otherwise waits at most 1500
                            // ms for it. Both kinds of skip count as success with no data, so no
                            // error is shown.
                            if (commLock.getQueueLength() < 5) {
                                try {
                                    if (commLock.tryLock(1500, TimeUnit.MILLISECONDS)) {
                                        try {
                                            controller.setIgnorePolling(false);
                                            sourceData = controller.performPolling();
                                            pollingOK = controller.isLastPollingOk();
                                        } finally {
                                            commLock.unlock();
                                        }
                                    } else {
                                        pollingOK = true;
                                        sourceData = null;
                                    }
                                } catch (InterruptedException ex) {
                                    // Only an interrupt while waiting for the lock counts as a
                                    // failed attempt here.
                                    pollingOK = false;
                                }
                            } else {
                                /*
                                 * without further notification but ignore the whole polling process!
                                 */
                                pollingOK = true;
                                sourceData = null;
                            }
                        }
                    }
                } while (retries > 0 && !pollingOK);
                // After the last failed attempt, the status line shows the no-connection error
                // joined with the handheld hint.
                if (!pollingOK) {
                    controller.setStatusLineText(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.error.noconnection")
                            + " " + AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.error.handheld"), USW30Frame.StatusLineSeverity.SEV_ERROR);
                } else if (sourceData != null) {
                    // Data is used only if the frame still exists and neither flag was set during
                    // the poll. The flags are checked again before storing and before handling, so
                    // a reload or save that starts in between drops the remaining steps.
                    if (controller.getPortFrame() != null && !controller.isBlockTimerThread() && !controller.isIgnorePolling()) {
                        sourceData = controller.extractPollingData(sourceData);
                        if (!controller.isBlockTimerThread() && !controller.isIgnorePolling()) {
                            controller.storePollingData(sourceData);
                        }
                        if (!controller.isBlockTimerThread() && !controller.isIgnorePolling()) {
                            controller.handlePollingParameter(sourceData);
                            // The port position is logged one-based, next to the module carrier
                            // number.
                            AbstractUfoCompactControllerBase.LOGGER
                                    .info("--- polling --- [" + HexCodeUtility.toString(controller.getUnit().getType(), 2, true) + "] ("
                                            + (controller.getPortController().getPortPosition() + 1) + "/"
                                            + controller.getPortController().getControlPanel().getModuleCarrierNumber() + ")");

                        }
                    }
                }
            }
        }
    }
}
