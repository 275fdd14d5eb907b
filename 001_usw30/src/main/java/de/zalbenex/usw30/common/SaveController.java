package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.FileOperations;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.GUIDebugGlassPane;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.addons.export.ExportFileWriter;
import de.zalbenex.usw30.addons.export.FOPController;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.dialog.FileChooserController;
import de.zalbenex.usw30.gui.dialog.NotesDialog;
import de.zalbenex.usw30.values.SystemValueController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Central Controller class for all save/export operations.
 */
public final class SaveController 
{
    /**
     * The initialised LOGGER class reference.
     */
    static final Logger logger = Logger.getLogger(SaveController.class);

    /**
     * ResourceBundle. Necessary for Translation.
     */
    private static final ZalbenexResourceBundle resourceBundle = 
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30"
            + GeneralPrefs.getInstance().getLanguage());

    /**
     * The lock object used for single thread pattern.
     */
    private static final Object lock = new Object();

    /**
     * The instance object used for single thread pattern.
     */
    private static SaveController instance;

    /**
     * The current file object.
     */
    File currentFile;

    /**
     * The current pdf file object.
     */
    File pdfFile;

    /**
     * Dirty state flag.
     */
    private boolean dirty = false;
    
    /**
     * Returns the instance object used for single thread pattern.
     * @return the instance object
     */
    public static SaveController getInstance()
    {
        // Every call takes the lock, so concurrent first calls still create only one instance.
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new SaveController();
            }
            return instance;
        }
    }

    /**
     * Default Constructor.
     */
    private SaveController()
    {
        // only for single thread pattern
    }

    /**
     * Saves the system values to an XML File.
     * @param saveAs if true open "saveAs" dialog
     * @param listener the callback listener object. Can be null.
     */
    public final void saveToXML(boolean saveAs,
        AnimatedSheetableJFrame.IPressButtonListener listener)
    {
        // The dialog is shown when "save as" is requested or no file has been saved yet; otherwise
        // the values go straight to the current file without asking.
        if ((saveAs) || (currentFile == null))
        {
            // open save as dialog
            // reset the file chooser controller
            FileChooserController.getInstance().removeAllFileFilter();
            // configure the file chooser controller
            FileChooserController.getInstance().addFileFilter("usw", "USW30 (*.usw)");
            FileChooserController.getInstance().setEnableAutoCompletion(true);
            // With no current file the chooser gets no default name; otherwise it is prefilled
            // with the current path.
            if (currentFile == null)
            {
                FileChooserController.getInstance().setDefaultFilename(null);
            }
            else
            {
                FileChooserController.getInstance().setDefaultFilename(currentFile.getAbsolutePath());
            }
            // and show dialog
            FileChooserController.getInstance().showDialog(
                resourceBundle.getString("SaveDialog.button.name"));
            // check if the user abort the save dialog
            File destFile = FileChooserController.getInstance().getFile();
            // A null file means the dialog was cancelled: the listener receives 1 and nothing is
            // written.
            if (destFile == null)
            {
                if (listener != null)
                {
                    listener.buttonPressed(1);
                }
                return;                    
            }
            // the user moved as to save the sysem value to the destination file
            SaveConfirmListener confirmListener = new SaveConfirmListener(this,
                destFile, listener);
            // An existing file needs confirmation; the sheet passes the answer to confirmListener
            // later, so this method returns before anything is saved.
            if (destFile.exists())
            {
                // ask user to confirm the save operation
                StringBuilder b = new StringBuilder();
                b.append(resourceBundle.getString("fileExistsMessage.text1"));
                b.append("\n");
                b.append(destFile.getAbsolutePath());
                b.append("\n");
                b.append(resourceBundle.getString("fileExistsMessage.text2"));
                JOptionPane op = new JOptionPane(b.toString(), 
                    JOptionPane.WARNING_MESSAGE, 
                    JOptionPane.YES_NO_OPTION);
                USW30Frame.getInstance().showJOptionPaneAsSheet(
                        op, confirmListener);
                return;
            } 
            // The file does not exist yet, so the confirm listener is called with 0, the same path
            // as a "yes" answer.
            confirmListener.buttonPressed(0);
        }
        else
        {
            // save to existing file instance
            saveToXML(currentFile);
            // disable the save item to show the user the document is saved
            setIsDirty(false);
            GuiEnDisabler.getInstance().update();
            if (listener != null)
            {
                // The save has already finished at this point, so the listener learns of it
                // synchronously.
                listener.buttonPressed(0);
            }
        }
    }

    /**
     * Saves the system values to a PDF File.
     */
    public final void saveToPDF()
    {
        // ask user for all details
        NotesDialog nd = new NotesDialog(
            resourceBundle.getString("usw30.notes.title.pdf"), true);
        // The editor field is prefilled with the user name of the running process.
        nd.setEditorText(System.getProperty("user.name"));
        // The option to print the usw file name is set only when a current file exists.
        nd.setDisplayUswFileName(getInstance().getFile() != null);
        // show dialog
        if (nd.showDialog() != 0)
        {
            // Any dialog result other than 0 aborts without writing anything.
            return;
        }
        // ok the user want to continue in PDF creation
        String location = nd.getLocationText();
        String editor = nd.getEditorText();
        boolean displayFilename = nd.displayUswFileName();
        String[] notes = nd.getNotes();
        File file = nd.getFile();
        AnimatedSheetableJFrame.IPressButtonListener listener = 
            new AsyncSaveListener(this, file, location, editor, displayFilename,
                    notes);
        // Overwriting asks first; AsyncSaveListener receives the user's answer from the sheet.
        if (file.exists())
        {
            // ask user to confirm the save operation
            StringBuilder b = new StringBuilder();
            b.append(resourceBundle.getString("fileExistsMessage.text1"));
            b.append("\n");
            b.append(file.getAbsolutePath());
            b.append("\n");
            b.append(resourceBundle.getString("fileExistsMessage.text2"));
            JOptionPane op = new JOptionPane(b.toString(),
                                      JOptionPane.WARNING_MESSAGE,
                                      JOptionPane.YES_NO_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(op, listener);
            return;
        }
        // No file to overwrite, so creation continues as if the user had confirmed.
        listener.buttonPressed(0);
     }

    /**
     * Saves the system values to an XML File.
     * @param destFile the destination file object
     */
    public final void saveToXML(final File destFile)
    {
        // destFile must not be null, because its path is read for the log entry.
        logger.info("SaveController.saveToXML(...): Destination file: "
                + destFile.getPath());
        // do the real saving
        SystemValueController.getInstance().saveToFile(destFile);
    }

    /**
     * Update the instance file object.
     * @param newFile the new file object.
     */
    public final void setFile(final File newFile)
    {
        // The frame title is refreshed so it shows the new file; null clears the current file.
        this.currentFile = newFile;
        USW30Frame.getInstance().updateFrameTitle();
    }

    /**
     * Returns the current file object.
     * @return the current file object
     */
    public final File getFile()
    {
        return currentFile;
    }

    /**
     * Returns the current pdf file object.
     * @return the current pdf file object
     */
    public final File getPdfFile()
    {
        return pdfFile;
    }

    /**
     * Set the dirty state flag.
     * @param dirty a new dirty state flag
     */
    public final void setIsDirty(final boolean dirty)
    {
        // Every change of the flag refreshes the enabled state of the GUI, such as the save item.
        this.dirty = dirty;
        GuiEnDisabler.getInstance().update();
    }

    /**
     * Return the dirty state flag.
     * @return true if the current system value object is modified, otherwise false
     */
    public final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Checks if any unsaved changes exists. If unsaved changes exists, the
     * user is asked to confirm closing.
     * @param listener the callback listener object
     */
    public final void checkForOK2Close(AnimatedSheetableJFrame.IPressButtonListener listener)
    {
        // The prompt appears only with unsaved changes and either no connection, or a full edition
        // connected to a target other than ChannelUnit. A light edition or a ChannelUnit
        // connection closes without asking.
        if (isDirty() && ((!GlobalCommManager.getInstance().isConnected()) ||
            (!USW30Application.getInstance().isLightEdition() &&
            !UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget()))))
        {
            // close possible dialog from global glasspane or other glasspanes
            GUIDebugGlassPane.closeAll();
            StringBuilder b = new StringBuilder();
            b.append(resourceBundle.getString("ConfirmDialog.confirm_close"));
            b.append("\n");
            b.append(resourceBundle.getString("ConfirmDialog.confirm_question"));
            JOptionPane op = new JOptionPane(b.toString(), JOptionPane.WARNING_MESSAGE,
                        JOptionPane.YES_NO_OPTION);
            // listener must not be null here or in the else branch; it receives the user's answer
            // from the sheet.
            USW30Frame.getInstance().showJOptionPaneAsSheet(op, listener);
        }
        else
        {
            // Nothing to lose, so the listener gets 0 at once, the same as a confirmed close.
            listener.buttonPressed(0);
        }
    }

    /**
     * Writes the carrier configuration into a temporary export file and
     * converts it into the given PDF file.
     * @param destFile the destination PDF file
     * @param location the location text
     * @param editor the editor text
     * @param displayFilename true to display the usw file name
     * @param notes the notes
     * @return true if the PDF file was written
     */
    final boolean saveConfigurationAsPDF(File destFile, String location, String editor,
        boolean displayFilename, String[] notes)
    {
        // The relative name is resolved against the working directory of the process.
        File tempFile = new File("output.tmp");
        List carrierControllers = ApplicationAdapter.getInstance().getCarrierCompositionController()
            .getCarrierControllers();
        // Errors in either step are logged and returned as false.
        try
        {
            ExportFileWriter writer = new ExportFileWriter();
            writer.writeToFile(tempFile, carrierControllers, location, editor, displayFilename, notes, false);
        }
        catch (Exception e)
        {
            logger.error("SaveController.saveConfigurationAsPDF(...): Exception during PDF generation: " + e.getMessage(),
                e);
            return false;
        }
        // The stylesheet is also resolved relative to the working directory.
        File xslFile = new File("config/channelunit2fo.xsl");
        try
        {
            InputStream stream = new FileInputStream(tempFile);
            try
            {
                FOPController.getInstance().convert(stream, xslFile, 1, destFile);
            }
            finally
            {
                // The stream is closed before the temporary file is deleted, since an open handle can
                // block deletion on some platforms.
                stream.close();
                FileOperations.getInstance().deleteFileForced(tempFile, 10);
            }
        }
        catch (Exception e)
        {
            logger.error("SaveController.saveConfigurationAsPDF(...): Exception during PDF generation: " + e.getMessage(),
                e);
            return false;
        }
        return true;
    }
}
