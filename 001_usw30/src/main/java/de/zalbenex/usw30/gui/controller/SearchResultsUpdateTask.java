package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Search results update task.
 * 
 */

final class SearchResultsUpdateTask implements Runnable
{

	/**
	 * Outer instance reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Prepared data list.
	 */
	private List results;

	/**
	 * Prepared name list.
	 */
	private List names;

	/**
	 * Pattern to search for.
	 */
	private Pattern searchPattern;

	/**
	 * Creates a new {@link SearchResultsUpdateTask}.
	 * 
	 * @param controller
	 *            Outer instance reference.
	 * @param results
	 *            Prepared result data.
	 * @param names
	 *            Prepared name data.
	 * @param searchPattern
	 *            Pattern to search for.
	 */
	SearchResultsUpdateTask(final SearchProgramBouquetController controller, final List results,
			final List names, final Pattern searchPattern)
	{
		// run reads resultsModel and dialog from this controller, so both must exist before the
		// task is executed.
		this.controller = controller;
		// results decides the status text: an empty list gives the 'nothing found' text, one entry
		// the 'one found' text, and more the count plus the 'many' text, e.g. "3 " followed by it.
		this.results = results;
		// names is passed to the results model together with results.
		this.names = names;
		// searchPattern reaches the cell renderer only after the model holds the new data, and run
		// ends by stopping the wait cursor started in SearchStartTask.
		this.searchPattern = searchPattern;
	}

	/**
	 * "Real" run method that does the required work to update the result list.
	 */
	@Override
	public final void run()
	{
		// Pass results to model
		controller.resultsModel.setData(results, names);

		// Update table header OSD language where necessary
		controller.dialog.updateTableHeaderRenderer();

		// Update table cell OSD language where necessary
		controller.dialog.updateTableCellRenderer(searchPattern);

		// Provide status text feedback
		if (results.isEmpty())
		{
			// Didn't find anything
			controller.dialog.setStatusText(SearchProgramBouquetController.resourceBundle
					.getString("search.found.nothing"));
		}
		else if (results.size() == 1)
		{
			// Found one result
			controller.dialog.setStatusText(SearchProgramBouquetController.resourceBundle
					.getString("search.found.one"));
		}
		else
		{
			// Found multiple results
			controller.dialog.setStatusText(results.size() + " "
					+ SearchProgramBouquetController.resourceBundle.getString("search.found.many"));
		}

		// Update enable state for dialog buttons
		controller.updateEnableState();

		// Provide proper feedback
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}

}
