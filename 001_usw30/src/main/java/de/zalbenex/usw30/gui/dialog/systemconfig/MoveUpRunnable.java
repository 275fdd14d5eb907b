/*
 * Moves the selected device up by reusing the model's move-down operation on the row above it.
 * With row 3 selected, row 2 moves down to 3, so the device lands on row 2, which then gets the
 * selection.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class MoveUpRunnable implements Runnable
{
    private MoveUpActionListener owner;

    MoveUpRunnable(MoveUpActionListener owner)
    {
        this.owner = owner;
    }

    @Override
	public final void run()
    {
        // Requires a selected row greater than 0; otherwise the index passed to the model would be
        // negative.
        int oldIndex = owner.controller.configDialog.getConfigTable().getSelectedRow();
        // Mit dem vorherigen Eintrag tauschen.
        owner.controller.tableModel.moveDeviceDown(oldIndex - 1);
        owner.controller.configDialog.getConfigTable().getSelectionModel().setSelectionInterval(
                oldIndex - 1 , oldIndex - 1);
    }
}
