/*
 * A Runnable that calls the controller's callbackCATProcessingEvent, so that callback can be
 * handed to an executor.
 */
package de.zalbenex.usw30.plugins.units;

final class CatProcessingEventTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	CatProcessingEventTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.callbackCATProcessingEvent();
	}

}
