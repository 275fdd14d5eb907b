package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.application.USW30Application;

import java.io.File;

/**
 * This listener saves the data to a file in the background once the user has confirmed.
 */
final class AsyncSaveListener implements AnimatedSheetableJFrame.IPressButtonListener
{
    /** storage file */
    final File                file;
    /** first text passed on to the save */
    final String              sourceName;
    /** second text passed on to the save */
    final String              sourceLabel;
    /** flag passed on to the save */
    final boolean             overwrite;
    /** additional data */
    final String[]            extraKeys;
    /** controller which stores the data */
    final SaveController view;

    /**
     * @param view
     * @param file
     * @param sourceName
     * @param sourceLabel
     * @param overwrite
     * @param extraKeys
     */
    AsyncSaveListener(SaveController view, File file, String sourceName, String sourceLabel,
            boolean overwrite, String[] extraKeys)
    {
        super();
        // The fields are final and package-visible because AsyncSaveTask reads them directly when
        // it runs.
        this.view = view;
        this.file = file;
        this.sourceName = sourceName;
        this.sourceLabel = sourceLabel;
        this.overwrite = overwrite;
        this.extraKeys = extraKeys;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
     */
    @Override
    public final void buttonPressed(int option)
    {
        // Only option 0 starts a save; any other option does nothing and no further listener is
        // told.
        if (option == 0)
        {
            AsyncSaveTask task = new AsyncSaveTask(this);
            // The save is wrapped in a task and handed to executeRunnable instead of running
            // inside this button callback.
            USW30Application.getInstance().executeRunnable(task);
        }
    }
}
