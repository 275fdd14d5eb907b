/*
 * Moves the selected device one row down and moves the table selection with it. For example, with
 * row 2 selected, the device goes to row 3 and row 3 becomes selected.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class MoveDownRunnable implements Runnable
{
	private MoveDownActionListener owner;

	MoveDownRunnable(MoveDownActionListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Assumes a row is selected and that it is not the last row.
		int oldIndex = owner.controller.configDialog.getConfigTable().getSelectedRow();
		owner.controller.tableModel.moveDeviceDown(oldIndex);
		owner.controller.configDialog.getConfigTable().getSelectionModel()
				.setSelectionInterval(oldIndex + 1, oldIndex + 1);
	}
}
