/*
 * A Runnable that calls the controller's callbackCATSaveEvent, so that callback can be handed to
 * an executor.
 */
package de.zalbenex.usw30.plugins.units;

final class CatSaveEventTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	CatSaveEventTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.callbackCATSaveEvent();
	}

}
