package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.USW30Application;

/**
 * @see SystemConfigController
 */
final class SaveConfirmButtonListener implements IPressButtonListener
{
    /**
     * These fields are package-visible because SaveTaskRunnable reads them from its owner.
     */
    final ITask task;

    final boolean closeAfter;

    final ISaveDataListener dataSavedListener;

    /**
     * @param task The {@link de.zalbenex.common.ufocompact.util.schedule.ITask} to be queued for execution.
     * @param closeAfter Flag, if the {@link de.zalbenex.usw30.gui.dialog.systemconfig.task.CloseDialogTask}
     *            should be queued after <code>task</code>.
     * @param dataSavedListener Listener, to be notified when data changes have been saved.
     */
    SaveConfirmButtonListener(SystemConfigController controller, ITask task, boolean closeAfter,
            ISaveDataListener dataSavedListener)
    {
        this.task = task;
        this.closeAfter = closeAfter;
        this.dataSavedListener = dataSavedListener;
    }

    @Override
    public final void buttonPressed(int buttonIndex)
    {
        // Warten und Speichern in eigenem Thread.
        Runnable saveTask = new SaveTaskRunnable(this);
        // Waiting and saving must not block the caller, so they run through executeRunnable.
        USW30Application.getInstance().executeRunnable(saveTask);
    }
}
