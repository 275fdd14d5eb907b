/*
 * A Runnable that calls the controller's callbackPIDProcessingEvent, so that callback can be
 * handed to an executor.
 */
package de.zalbenex.usw30.plugins.units;

final class PIDProcessingEventTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	PIDProcessingEventTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.callbackPIDProcessingEvent();
	}

}
