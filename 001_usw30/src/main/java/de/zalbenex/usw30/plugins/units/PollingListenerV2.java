/*
 * Polls the device on each change event, but only while the timer is not blocked and the port
 * frame is showing. It makes up to three attempts under the port controller's communication lock.
 * A selected frame waits for the lock. Other frames try only when fewer than five threads are
 * queued, and give up after 1.5 s. Failure writes an error to the status line. Otherwise the
 * polled data is extracted, stored and handled unless polling was blocked, ignored or toggled
 * meanwhile.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.application.USW30Frame;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PollingListenerV2 implements ChangeListener {

	private AbstractUfoCompactControllerBaseV2 controller;

	private PollingListenerV2(AbstractUfoCompactControllerBaseV2 controller, byte ignored) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		int counter;
		List pollingData;
		long t;
		List controlData;
		ReentrantLock communicationLock;
		// Taken before polling, so that data from a tick that began before the last polling toggle
		// can be discarded later.
		t = System.nanoTime();
		if (!this.controller.isBlockTimerThread()
				&& this.controller.getPortFrame() != null
				&& ((AbstractUfoCompactFrameBaseV2) this.controller.getPortFrame())
						.isShowing()) {
			controlData = null;
			boolean ok = true;
			// Three attempts; the 100 ms sleep runs only before the second and third.
			counter = 3;
			do {
				if (counter < 3) {
					try {
						Thread.sleep(100L);
						AbstractUfoCompactControllerBase.LOGGER.info("AbstractUfoCompactControllerBase.PollingListener.stateChanged(...): Polling failed, so trying again...");
					} catch (InterruptedException e2) {
					}
				}
				counter--;
				// A blocked timer or a missing port controller counts as success with no data,
				// which ends the loop without an error.
				if (this.controller.isBlockTimerThread()) {
					controlData = null;
					ok = true;
				} else if (this.controller.getPortController() == null) {
					controlData = null;
					ok = true;
				} else {
					communicationLock = this.controller.getPortController()
							.getCommunicationLock();
					if (this.controller.isFrameSelected()) {
						communicationLock.lock();
						try {
							this.controller.setIgnorePolling(false);
							controlData = this.controller.performPolling();
							ok = this.controller.isLastPollingOk();
						} finally {
							communicationLock.unlock();
						}
					} else if (communicationLock.getQueueLength() < 5) {
						try {
							if (communicationLock.tryLock(1500L,
									TimeUnit.MILLISECONDS)) {
								try {
									this.controller.setIgnorePolling(false);
									controlData = this.controller.performPolling();
									ok = this.controller.isLastPollingOk();
								} finally {
									communicationLock.unlock();
								}
							} else {
								controlData = null;
								ok = true;
							}
						} catch (InterruptedException e2) {
							// Interruption counts as a failed attempt, so the loop retries while
							// attempts remain.
							ok = false;
						}
					} else {
						controlData = null;
						ok = true;
					}
				}
			} while ((counter > 0) && (!ok));

			if (!ok) {
				this.controller.setStatusLineText(
						AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.error.noconnection")
								+ " "
								+ AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.error.handheld"),
						USW30Frame.StatusLineSeverity.SEV_ERROR);
			} else if ((controlData != null) && (!controlData.isEmpty()) && 
					(this.controller.getPortFrame() != null) &&
					(!this.controller.isBlockTimerThread()) &&
					(this.controller.isIgnorePolling() == false)) {
				pollingData = this.controller.extractPollingData(controlData);
				// The flags are checked again because they may change while polling runs outside
				// the lock.
				if ((!this.controller.isBlockTimerThread()) && (!this.controller.isIgnorePolling()) && (t > this.controller.lastPollingToggleTime)) {
					this.controller.storePollingData(pollingData);
				}
				if ((!this.controller.isBlockTimerThread()) && (!this.controller.isIgnorePolling()) && (t > this.controller.lastPollingToggleTime)) {
					AbstractUfoCompactControllerBaseV2.handlePolling(this.controller, pollingData);
					AbstractUfoCompactControllerBase.LOGGER.info("--- polling --- ["
							+ HexCodeUtility.toString(this.controller.getUnit().getType(), 2,
									true)
							+ "] ("
							+ (this.controller.getPortController().getPortPosition() + 1)
							+ "/"
							+ this.controller.getPortController().getControlPanel()
									.getModuleCarrierNumber() + ")");
				}
			}
		}
	}

	/**
	 * Delegates to the private constructor; the byte argument is not used.
	 */
	PollingListenerV2(AbstractUfoCompactControllerBaseV2 controller) {
		this(controller, (byte) 0);
	}
}
