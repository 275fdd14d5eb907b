package de.zalbenex.usw30.common.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 *	Provides a generic timer controller that can be used by classes that are
 *	located in a platform independent module.
 */
public class TimerController {
	static final Logger LOG = Logger.getLogger(TimerController.class);
	/**
	 *	The currently registered change listener or null
	 */
	ChangeListener changeListener;
	/**
	 * Guards both maps. AtomicTimer locks it too, from the timer thread, when it removes a
	 * finished one-shot timer.
	 */
	final Object lock = new Object();
	/**
	 *	Maps the IDs of all currently running timers to their keys.
	 */
	final Map timerKeysById = new HashMap();
	/**
	 *	Map of all currently running timers.
	 */
	final Map timers = new HashMap();
	/**
	 *	Sets the given change listener, replacing any previously registered
	 *	one. Each time a timer elapses, the timer controller fires a change
	 *	event for this listener.
	 *	@param listener the listener that should be notified if a timer
	 *		elapses.
	 */ 
	public void addChangeListener(ChangeListener listener) {
		this.changeListener = listener;
	}
	/**
	 *	Returns true, if a timer with the given ID is running.
	 *	@param id the timer ID that must match the ID of the corresponding
	 *		startTimer() call.
	 *	@return true if a timer is running that is associated with the given
	 *		ID.
	 */
	public boolean isRunning(int id) {
		synchronized(this.lock) {
			return this.timerKeysById.containsKey(id);
		}
	}
	public void removeChangeListener(ChangeListener listener) {
		// Clears the listener only if the given one is the registered listener. A null argument
		// changes nothing.
		if(listener != null && listener.equals(changeListener)) {
			this.changeListener = null;
		}
	}
	/**
	 * Called from the timer thread after each run of a repeating timer. It returns false once
	 * stopTimer removed the key, and that ends the repeat chain.
	 */
	final boolean rescheduleTimer(TimerId timerId, Object payload, long delay) {
		synchronized(this.lock) {
			if(false == this.timers.containsKey(timerId)) {
				return false;
			}
			final Timer timer = (Timer) this.timers.get(timerId);
			timer.schedule(new AtomicTimer(this, timerId, payload, true, delay), delay);
			
			return true;
		}
	}
	/**
	 *	Starts a new timer for the given payload. If a changeListener has
	 *	been assigned to this timer controller (addChangeListener), the
	 *	listener will receive the change event for the elapsing timer. The
	 *	change event's getSource() method will return the given payload.
	 *	@param id a Timer ID. It allows to stop a timer (using stopTimer())
	 *		and to determine, if a given timer is running.
	 *	@param payload the payload for the new timer
	 *	@param delay the delay in milliseconds that a repeating timer waits
	 *		between two change events
	 *	@param repeating if true, the timer wakes an waits repeatingly util
	 *		stopTimer() was called for the given id.
	 *	@return false, if there's already a timer running for the given
	 *		ID.
	 */
	public boolean startTimer(int id, Object payload, long delay, boolean repeating) {
		synchronized(this.lock) {
			// Only one timer may run per ID. A second start with the same ID returns false and
			// leaves the running timer unchanged.
			if(this.timerKeysById.containsKey(id)) {
				return false;
			}
			// The key pairs the caller's ID with System.nanoTime(). A task left over from a
			// stopped timer whose ID was reused therefore never matches the new entry in timers.
			final TimerId timerKey = new TimerId(this, id, System.nanoTime());
			// Every timer gets its own Timer thread, and stopTimer ends it with cancel().
			final Timer timer = new Timer(
					"Timer from Timer Controller (" + timerKey.toString() + ")");

			this.timers.put(timerKey, timer);
			this.timerKeysById.put(id, timerKey);
			
			// The first event fires after 200ms; repetitions use the given delay.
			timer.schedule(
					new AtomicTimer(this, timerKey, payload, repeating, delay), 200);
			return true;
		}
	}
	/**
	 *	Stops the timer with the given ID. This prevents the timer from
	 *	firering events. If the timer can't be found (has elapsed or was
	 *	never started), this method returns fals.
	 *	@param id the id with the given timer ID. It must match the ID of the
	 *		corresponding startTimer() call.
	 *	@return false, if there is no timer running for the given ID.
	 *		Returns true if the timer has been stopped.
	 */
	public boolean stopTimer(int id) {
		synchronized(this.lock) {
			TimerId timerKey = (TimerId) this.timerKeysById.get(id);
			if(timerKey == null) {
				return false;
			}
			final Timer timer = (Timer) this.timers.get(timerKey);
			// cancel() discards all scheduled tasks, but a task already running still completes.
			// Its reschedule attempt then fails because the key is removed under the same lock.
			timer.purge();
			timer.cancel();
			this.timers.remove(timerKey);
			this.timerKeysById.remove(id);
			return true;
		}
	}
}
