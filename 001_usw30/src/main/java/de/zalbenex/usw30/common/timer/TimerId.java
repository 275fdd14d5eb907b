/*
 * Serves as the TimerController's map key, pairing a caller's int ID with the nanoTime at start,
 * so a timer restarted under the same ID gets a distinct key.
 */
package de.zalbenex.usw30.common.timer;

final class TimerId {
	private final int id;
	private final long timestamp;

	public TimerId(TimerController controller, int id, long timestamp) {
		super();
		this.id = id;
		this.timestamp = timestamp;
	}
	/**
	 * Equal only when both the ID and the timestamp match, so a stale key for a reused ID does not
	 * match the newer timer.
	 */
	public final boolean equals(Object obj) {
		if(obj instanceof TimerId) {
			TimerId timerKey = (TimerId) obj;
			return this.id == timerKey.id &&
					this.timestamp == timerKey.timestamp;
		}
		return false;
	}
	public final int getId() {
		return this.id;
	}
	/**
	 * Combines both fields, as equals does, so equal keys always hash alike.
	 */
	public final int hashCode() {
		int hash = 17;
		hash = hash * 37 + Integer.valueOf(this.id).hashCode();
		hash = hash * 37 + Long.valueOf(this.timestamp).hashCode();
		return hash;
	}
	/**
	 * Gives, for example, "ID=5, TIMESTAMP=123", which startTimer puts into the timer thread's
	 * name.
	 */
	public final String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("ID=");
		result.append(this.id);
		result.append(", TIMESTAMP=");
		result.append(this.timestamp);
		
		return result.toString();
	}
}
