/*
 * Finishes a save started from a button dialog: it saves non-interactively when connected, stores
 * the values, clears the modified state and hides the port frame, and only then forwards the
 * pressed button index to the dispatcher's listener.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Internal Custom Runnable class for non-interactive execution context
 */
final class PostSaveTask implements Runnable {

	private int buttonIndex;
	private ButtonPressDispatcher context;

	PostSaveTask(ButtonPressDispatcher context, int buttonIndex) {
		this.context = context;
		this.buttonIndex = buttonIndex;
	}

	@Override
	public final void run() {
		if (context.controller.portController.getControlPanel().isConnected()) {
			new SaveDataTask(context.controller, false).run();
		}
		context.controller.setIgnorePolling(true);
		context.controller.storeAllDataToValues();
		context.controller.setChannelUnitModified(false);

		context.controller.hidePortFrame(true);

		if (context.listener != null) {
			context.listener.buttonPressed(this.buttonIndex);
		}
	}
}
