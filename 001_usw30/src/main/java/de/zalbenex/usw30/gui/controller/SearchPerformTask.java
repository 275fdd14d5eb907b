package de.zalbenex.usw30.gui.controller;

/**
 * Performs the actual program search.
 * 
 */

final class SearchPerformTask implements Runnable
{

	/**
	 * Outer instance reference.
	 */
	private SearchActionListener listener;

	/**
	 * Creates a new {@link SearchPerformTask}.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 */
	SearchPerformTask(final SearchActionListener listener)
	{
		// run reaches performSearch through listener.controller, so that controller must exist
		// when the task executes.
		this.listener = listener;
	}

	/**
	 * "Real" run method that does the required work to perform the program search.
	 */
	@Override
	public final void run()
	{
		// Do search
		listener.controller.performSearch();
	}

}
