package de.zalbenex.usw30.common.timer;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.event.ChangeEvent;

/**
 * One-shot task. A repeating timer schedules a fresh instance after each run, so the next delay
 * counts from the end of the listener call.
 */
final class AtomicTimer extends TimerTask {
	private final Object payload;
	private final TimerId timerId;
	private final long delay;
	private final boolean repeating;

	private TimerController controller;
	/**
	 *	Constructor
	 *	@param controller the timer controller this timer belongs to
	 *	@param timerId the key that identifies this timer within the timer
	 *		controller's map of timer sessions
	 *	@param payload the payload object for this timer. 
	 *	@param repeating true if the timer is rescheduled after each run
	 *	@param delay the delay in milliseconds used for rescheduling
	 */
	public AtomicTimer(TimerController controller, TimerId timerId, Object payload, boolean repeating, long delay) {
		super();
		this.controller = controller;
		this.timerId = timerId;
		this.repeating = repeating;
		this.payload = payload;
		this.delay = delay;
	}
	/**
	 * Is called by the internal thread that runs the timer. Removes a
	 * non-repeating timer from the controller, fires the change event and
	 * reschedules a repeating timer.
	 */
	@Override
	public final void run() {
		// A one-shot timer unregisters itself before firing. Inside the listener, isRunning
		// already returns false and the same ID can be started again.
		if(!repeating) {
			cancel();
			synchronized(this.controller.lock) {
				Object removed = this.controller.timers.remove(timerId);
				if(removed instanceof Timer) {
					((Timer) removed).cancel();
				}
				this.controller.timerKeysById.remove(timerId.getId());
			}
		}
		// Any exception here is logged and kept away from the timer thread, including the one
		// raised when no listener is registered.
		try {
			this.controller.changeListener.stateChanged(new ChangeEvent(payload));
		}
		catch(Exception ex) {
			TimerController.LOG.error("TimerController.AtomicTimer.run(): Unable to invoke change event. Event source: '" + payload.toString() + "'", ex);
		}
		if(repeating) {
			this.controller.rescheduleTimer(timerId, payload, delay);
		}
	}
}
