/*
 * Fires PRINT_SYSTEM and saves the configuration of every channel unit through the controller.
 * Then it starts a low-priority PrintThread with the label, description, verbose flag and
 * arguments given to the constructor.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;

final class SaveAndPrintRunnable implements Runnable {
	/**
	 * The application menu controller.
	 */
	private ApplicationMenuController controller;

	private String description;

	private boolean verbose;

	private String label;

	private String[] arguments;

	SaveAndPrintRunnable(
			final ApplicationMenuController a_controller,
			final String a_label, final String a_description,
			final boolean a_verbose, final String[] a_arguments) {

		controller = a_controller;
		label = a_label;
		description = a_description;
		verbose = a_verbose;
		arguments = a_arguments;
	}

	public final void run() {

		// fire print event
		final USW30Frame mainview = USW30Frame.getInstance();
		// The event, the save and the thread start happen in this order on the calling thread;
		// only the printing runs on its own thread.
		mainview.fireSystemEvent(new SystemEvent(SystemEvent.Type.PRINT_SYSTEM));

		// save all configuration data
		controller.saveConfigurationForAllChannelUnits();

		// start print thread
		final PrintThread t = new PrintThread(label, description, verbose,
				arguments);

		// Minimum priority, so the printing yields to other threads.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
}
