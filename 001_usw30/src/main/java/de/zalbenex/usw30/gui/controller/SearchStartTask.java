package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

/**
 * Start task that prepares the dialog for a new search.
 * 
 */

final class SearchStartTask implements Runnable
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchStartTask}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchStartTask(final SearchProgramBouquetController controller)
	{
		// The wait cursor started in run is stopped by SearchResultsUpdateTask once the results
		// are shown.
		this.controller = controller;
	}

	/**
	 * "Real" run method that does the required work to reset the search.
	 */
	@Override
	public final void run()
	{
		// Visual feedback
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

		// Provide status text feedback
		controller.dialog.setStatusText(SearchProgramBouquetController.resourceBundle.getString("search.progress"));

		// Clear old table content
		controller.resultsModel.clear();

		// Update enable state for dialog buttons
		controller.updateEnableState();

		// Add current search string to history
		if (controller.dialog.getFindComboBox().getSelectedItem() != null)
		{
			final String searchStr = controller.dialog.getFindComboBox().getSelectedItem().toString();
			// Only non-empty search text enters the history; a null selection or "" is skipped.
			// Old results are already cleared, so the table stays empty while searching.
			if (searchStr.length() > 0) controller.dialog.getFindComboBox().addHistoryEntry(searchStr);
		}
	}

}
