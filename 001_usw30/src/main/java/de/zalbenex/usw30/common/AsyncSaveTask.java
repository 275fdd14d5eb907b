package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

/**
 * This class sets the target file and saves the data into it.
 */
final class AsyncSaveTask implements Runnable
{
    /** operational model of this task */
    private AsyncSaveListener listener;

    /**
     * Creates the task.
     * 
     * @param listener
     *            operational model of this task
     */
    AsyncSaveTask(AsyncSaveListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // start wait cursor
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

        // pdfFile is assigned before saveConfigurationAsPDF runs, so the controller already holds the target
        // file while saving.
        listener.view.pdfFile = listener.file;
        // The dirty flag is cleared only when saveConfigurationAsPDF wrote the PDF, and the GUI refresh follows the
        // flag.
        if (listener.view.saveConfigurationAsPDF(listener.file, listener.sourceName, listener.sourceLabel,
                listener.overwrite, listener.extraKeys))
        {
            listener.view.setIsDirty(false);
        }

        // enable modification of file
        GuiEnDisabler.getInstance().update();

        // stop wait cursor
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
}
