package de.zalbenex.usw30.plugins.units;

/**
 * Internal Runnable class for non-interactive execution context
 */
final class RevertActionTask implements Runnable {

	private AbstractUfoCompactControllerBase controller;

	RevertActionTask(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Wraps doPostRevertAction so it can be handed to an executor or event queue.
		controller.doPostRevertAction();
	}
}
