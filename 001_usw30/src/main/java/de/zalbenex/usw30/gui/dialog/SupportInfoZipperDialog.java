/*
 * Shows a modal dialog that gathers diagnostic information from the running application and writes
 * it into one ZIP archive. The constructor builds the layout first and then attaches the browse,
 * start and cancel listeners, because the buttons only exist once buildLayout has run.
 * askUserForFile prepares the shared file chooser and returns the user's choice.
 * overwriteArchiveFile removes any existing file, calls saveSupportInformation and reports the
 * outcome in the status line and as a sheet on the main frame. saveSupportInformation writes a
 * fixed sequence of entries, advancing the progress dialog once per entry, and returns null on
 * success or the message of the first I/O error.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.filehandler.BuildNumberManager;
import de.zalbenex.common.java5.utils.FileOperations;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This class displays the dialog to save relevant information to ZIP format.
 */
public final class SupportInfoZipperDialog extends JDialog implements ICancellableWindow
{
    /** This object provides log capabilities. */
    private final static Logger log = Logger.getLogger(SupportInfoZipperDialog.class);

    /** The resource bundle. */
    final static ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

    /** This text field contains the file name. */
    JTextField fileNameField;

    /** This push button activates the file browser. */
    private JButton browseButton;

    /** This push button starts the archive creation. */
    private JButton startButton;

    /** This object cancels this dialog. */
    private JButton cancelButton;

    /**
     * The constructor.
     */
    public SupportInfoZipperDialog()
    {
        // Passing true makes the dialog modal, and the main application frame becomes its owner.
        super(USW30Frame.getInstance(), true);

        // Must run before the listeners are added below, since it is what creates the three
        // buttons; calling addActionListener first would hit null fields.
        buildLayout();

        browseButton.addActionListener(new ZipperBrowseListener(this));
        startButton.addActionListener(new ZipperStartListener(this));
        cancelButton.addActionListener(new ZipperCloseListener(this));
    }

    /**
     * Builds the graphical user interface.
     */
    private void buildLayout()
    {
        setTitle(resourceBundle.getString("supportinfozipper.title"));
        setResizable(false);
        //
        // Information text panel
        //
        final JPanel textPanel = new JPanel(new java.awt.GridLayout(13, 1));
        // The compound border puts the localized title around the labels and keeps a 10 pixel
        // inner margin on the left, right and bottom but only 2 pixels at the top.
        textPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(resourceBundle.getString("supportinfozipper.text.title")),
                BorderFactory.createEmptyBorder(2, 10, 10, 10)));
        JLabel label = new JLabel(resourceBundle.getString("supportinfozipper.text.1"));
        // Derives a plain (non-bold) font with the default label font's name and size, and every
        // text label in the panel reuses it.
        final Font font = new Font(label.getFont().getName(), Font.PLAIN, label.getFont().getSize());
        label.setFont(font);
        textPanel.add(label);
        // Adds resource texts 2 through 12 (11 labels), plus one blank label after text 3.
        // Together with text 1 that makes 1 + 11 + 1 = 13 labels, which exactly fills the 13-row
        // GridLayout.
        for (int counter = 2; counter <= 12; counter++)
        {
            label = new JLabel(resourceBundle.getString("supportinfozipper.text." + counter));
            label.setFont(font);
            textPanel.add(label);
            if (counter == 3)
            {
                label = new JLabel(" ");
                label.setFont(font);
                textPanel.add(label);
            }
        }

        //
        // File panel
        //
        final JPanel filePanel = new JPanel(new GridBagLayout());
        filePanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("supportinfozipper.file.title")));
        fileNameField = new JTextField(25);
        browseButton = new JButton(resourceBundle.getString("supportinfozipper.file.browse"));
        browseButton.setIcon(resourceBundle.getIcon("supportinfozipper.file.browse"));
        browseButton.setMnemonic(resourceBundle.getMnemonic("supportinfozipper.file.browse").charValue());
        // The text field gets weightx 1.0 and HORIZONTAL fill so it absorbs extra width, while the
        // browse button keeps its preferred size.
        filePanel.add(fileNameField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 10), 0, 0));
        filePanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 0, 10, 10), 0, 0));

        //
        // Buttons panel
        //
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        startButton = new JButton(resourceBundle.getString("supportinfozipper.start"));
        startButton.setIcon(resourceBundle.getIcon("supportinfozipper.start"));
        startButton.setMnemonic(resourceBundle.getMnemonic("supportinfozipper.start").charValue());
        cancelButton = new JButton(resourceBundle.getString("supportinfozipper.cancel"));
        cancelButton.setIcon(resourceBundle.getIcon("supportinfozipper.cancel"));
        cancelButton.setMnemonic(resourceBundle.getMnemonic("supportinfozipper.cancel").charValue());
        buttonPanel.add(startButton);
        buttonPanel.add(cancelButton);
        // Gives both buttons the wider of the two preferred widths so they look equal. For
        // example, preferred widths of 90 and 110 pixels both become 110, and each button keeps
        // the start button's height.
        final int buttonWidth = Math.max(startButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
        final int buttonHeight = startButton.getPreferredSize().height;
        startButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        cancelButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.add(textPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(8, 8, 10, 8), 0, 0));
        panel.add(filePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 0, 0));
        panel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(panel);
        // Pressing Enter in the dialog triggers the start button.
        getRootPane().setDefaultButton(startButton);
        // pack() must come before the placement code below, because the dialog's width and height
        // are only known after packing.
        pack();

        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog horizontally over the main frame. For example, a frame at x=100 with
        // width 800 and a 400 pixel dialog gives 100 + (800 - 400) / 2 = 300. The two checks that
        // follow then keep the dialog within 0 and the screen width.
        int location_x = USW30Frame.getInstance().getX()
                + (USW30Frame.getInstance().getWidth() - getWidth()) / 2;
        if (location_x < 0)
        {
            location_x = 0;
        }
        if (location_x + getWidth() > screenSize.width)
        {
            location_x = screenSize.width - getWidth();
        }
        // Same centering and clamping as for x, applied vertically using the frame's y position
        // and height and the screen height.
        int location_y = USW30Frame.getInstance().getY()
                + (USW30Frame.getInstance().getHeight() - getHeight()) / 2;
        if (location_y < 0)
        {
            location_y = 0;
        }
        if (location_y + getHeight() > screenSize.height)
        {
            location_y = screenSize.height - getHeight();
        }
        setLocation(location_x, location_y);
    }

    /* (non-Javadoc)
     * @see de.zalbenex.common.swing.base.ICancellableWindow#cancelWindow()
     */
    @Override
    public final void cancelWindow()
    {
        // Only hides the dialog, so the same instance and its entered file name stay available if
        // it is shown again.
        setVisible(false);
    }

    /**
     * Asks the user for the file to save the result.
     *
     * @return The file selected by the user.
     */
    public final File askUserForFile()
    {
        // The file chooser is a shared singleton, so filters left by other callers are removed
        // first; then only "all files" and the ZIP filter are offered.
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addAcceptAllFileFilter();
        FileChooserController.getInstance().addFileFilter("zip", "ZIP Format (*.zip)");
        FileChooserController.getInstance().setEnableAutoCompletion(true);
        // Pre-fills the chooser with the current text field content only when the field is not
        // empty; otherwise the chooser keeps whatever default name it already has.
        if (fileNameField.getText().length() > 0)
        {
            FileChooserController.getInstance().setDefaultFilename(fileNameField.getText());
        }
        FileChooserController.getInstance().showDialog(resourceBundle.getString("supportinfozipper.filechooser.save"));

        return FileChooserController.getInstance().getFile();
    }

    /**
     * Overwrites the selected archive file.
     *
     * @param file is the file to be overwritten.
     */
    public final void overwriteArchiveFile(final File file)
    {
        if (file.exists())
        {
            // Deletes an existing archive before writing, so the new archive is never mixed with
            // old content.
            FileOperations.getInstance().deleteFileForced(file, 10);
        }

        String errorMessage;
        // A null result means every entry was written. The same variable is then reused to hold
        // the success text shown to the user.
        if ((errorMessage = saveSupportInformation(file)) == null)
        {
            errorMessage = resourceBundle.getString("supportinfozipper.success");
            final JOptionPane optionPane = new JOptionPane(errorMessage, JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);

            USW30Frame.getInstance().setStatusLineText(errorMessage, StatusLineSeverity.SEV_INFO);

            USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
        }
        else
        {
            // The failure text and the concrete error message are passed as a two-element array.
            // JOptionPane shows each element of such an array as its own line in the message.
            final Object[] options = new String[2];
            options[0] = resourceBundle.getString("supportinfozipper.failure");
            options[1] = errorMessage;

            final JOptionPane optionPane = new JOptionPane(options, JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
            // On failure the sheet gets this listener when it closes; on success the sheet is
            // shown with null instead.
            final ZipperReopenListener reopenListener = new ZipperReopenListener(this);

            // The status line joins both parts with a space, e.g. the localized failure text
            // followed by the I/O exception message.
            USW30Frame.getInstance().setStatusLineText(options[0] + " " + options[1], StatusLineSeverity.SEV_ERROR);
            USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, reopenListener);
        }
    }

    /**
     * This method collects the relevant information and stores them to the passed archive file.
     *
     * @param file is the archive file to store the information.
     * @return The error occurred during saving or null, if no error occurred.
     */
    public final String saveSupportInformation(final File file)
    {
        log.info("SupportInfoZipperDialog.saveSupportInformation(...): Storing support information to "
                + file.getAbsolutePath());

        // Update status line
        USW30Frame.getInstance().setStatusLineText(
                resourceBundle.getString("supportinfozipper.progress.title") + " ("
                        + file.getAbsolutePath() + ")", StatusLineSeverity.SEV_INFO);

        ZipOutputStream zos;
        try
        {
            // If the destination cannot be opened, the method returns the exception message at
            // once. No progress task is started and no entry is written in that case.
            zos = new ZipOutputStream(new FileOutputStream(file));
        }
        catch (final FileNotFoundException e)
        {
            log.error("SupportInfoZipperDialog.saveSupportInformation(...): Opening the destination file failed!", e);

            // Update status line
            USW30Frame.getInstance().setStatusLineText(e.getMessage(), StatusLineSeverity.SEV_ERROR);
            return e.getMessage();
        }

        // Use default deflate method
        zos.setMethod(ZipOutputStream.DEFLATED);

        // Maximum compression level
        zos.setLevel(Deflater.BEST_COMPRESSION);

        // Initialize some temporary member
        final File dir = new File(System.getProperty("user.dir"));
        // Files from the home directory that pass the log filter each become their own archive
        // entry further down.
        final File usw30HomeDir = new File(System.getProperty("usw30.home"));
        final FileFilter fileFilterLog = new LogFileFilter(this);
        final File[] usw30Files = usw30HomeDir.listFiles(fileFilterLog);

        // Compute the count of this very task
        int maxValue = 7;
        // The total step count is 7 fixed steps plus one per filtered home-directory file. For
        // example, 3 matching files give maxValue 10, which matches the step() calls below: five
        // single entries, three files, current.usw and the memory dump step. listFiles returns
        // null when the directory cannot be listed, and then no files are added.
        if(usw30Files != null)
        {
            maxValue += usw30Files.length;
        }
        // A one-element array lets the progress task and this method share one mutable int; its
        // element is then passed to getProgressDialog.
        final int[] value = new int[1];
        value[0] = 0;

        // Create the task
        final ZipProgressTask progressTask = new ZipProgressTask(this,value,file,maxValue);

        // Execute the task
        InvocationUtility.invokeASAP(progressTask);

        // Obtain the progress dialog
        final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(value[0],0);

        // Stays null unless an IOException is caught while writing or while closing the stream.
        String returnValue = null;
        try
        {
            // File 1_Application.txt
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.1"));
            zos.putNextEntry(new ZipEntry("1_Application.txt"));
            DateFormat layout;
            // The long date-time format with the German locale is reused later for the timestamps
            // of the memory dump files.
            layout = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.GERMAN);
            String tempS = layout.format(Calendar.getInstance().getTime());
            writeLine(zos,"Create archive at: " + tempS);
            writeLine(zos,"Version: 4.3");
            writeLine(zos,"Date:    05.09.2014");
            writeLine(zos,"Build:   " + BuildNumberManager.getInstance().getBuildNumber());
            writeLine(zos,"Light:   " + USW30Application.getInstance().isLightEdition());
            writeLine(zos,"");
            // Divides by 1048576 (1024 * 1024) to give whole megabytes. The integer division
            // truncates, so 268435456 bytes shows as 256 MB.
            writeLine(zos,"Maximal JVM Size:  " + Runtime.getRuntime().maxMemory() / 1048576L + " MB");
            writeLine(zos,"Current Memory:    " + Runtime.getRuntime().totalMemory() / 1048576L + " MB");
            writeLine(zos,"java.version:      " + System.getProperty("java.version"));
            writeLine(zos,"java.vendor:       " + System.getProperty("java.vendor"));
            writeLine(zos,"java.home:         " + System.getProperty("java.home"));
            writeLine(zos,"java.class.path:   " + System.getProperty("java.class.path"));
            writeLine(zos,"java.library.path: " + System.getProperty("java.library.path"));
            writeLine(zos,"java.ext.dirs:     " + System.getProperty("java.ext.dirs"));
            writeLine(zos,"java.io.tmpdir:    " + System.getProperty("java.io.tmpdir"));
            writeLine(zos,"os.name:           " + System.getProperty("os.name"));
            writeLine(zos,"os.version:        " + System.getProperty("os.version"));
            writeLine(zos,"os.arch:           " + System.getProperty("os.arch"));
            writeLine(zos,"user.name:         " + System.getProperty("user.name"));
            writeLine(zos,"user.home:         " + System.getProperty("user.home"));
            writeLine(zos,"user.dir:          " + System.getProperty("user.dir"));
            writeLine(zos,"usw30.home:          " + System.getProperty("usw30.home"));
            zos.closeEntry();
            progressDialog.step();

            // File usw30_config.xml
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.2"));
            // When the home property is missing, the empty default makes the path relative to the
            // current working directory.
            final File cfgFile = new File(System.getProperty("usw30.home", ""), "usw30_config.xml");
            final String szCfgPath = cfgFile.getAbsolutePath();
            // The entry is named after the absolute path of the configuration file, not a short
            // file name. If the file does not exist, the FileNotFoundException below is an
            // IOException: it skips all remaining entries and becomes the returned error.
            zos.putNextEntry(new ZipEntry(szCfgPath));
            FileInputStream fis = new FileInputStream(szCfgPath);
            // The inner finally closes the input file even if copying fails, and the IOException
            // still reaches the outer catch.
            try
            {
                FileOperations.getInstance().copy(fis, zos);
            }
            finally
            {
                fis.close();
            }
            zos.closeEntry();
            progressDialog.step();

            // File 3_Plugins.txt
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.3"));
            zos.putNextEntry(new ZipEntry("3_Plugins.txt"));
            // Copies the plugin controller's collection into a new list, and the loop then runs
            // over that list.
            final List<ChannelUnit> channelUnits = new ArrayList<ChannelUnit>(PluginController.getInstance()
                                                                                     .getChannelUnits());
            for (final ChannelUnit unit : channelUnits)
            {
                // Each unit is written as its name and its type formatted by HexCodeUtility, then
                // its version and a blank separator line.
                writeLine(zos,unit.getName() + ", " + HexCodeUtility.toString(unit.getType(), 2, true));
                writeLine(zos,"Version: " + unit.getVersion());
                writeLine(zos,"");
            }
            zos.closeEntry();
            progressDialog.step();

            // File 4_Satellites.txt
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.4"));
            zos.putNextEntry(new ZipEntry("4_Satellites.txt"));
            // The TreeSet sorts the satellites by their natural ordering and keeps only one of any
            // satellites that compare as equal.
            final Set<Satellite> satellites = new TreeSet<Satellite>(SatController.getInstance().getAllSatellites());
            for (final Satellite satellite : satellites)
            {
                final List<List<SatProgram>> lists = satellite.getProgramLists();
                for (final List<SatProgram> list : lists)
                {
                    // Empty program lists are skipped. For the others, media type and transmission
                    // mode are taken from the first program only, so that program stands for the
                    // whole list.
                    if (!list.isEmpty())
                    {
                        final SatProgram program = list.get(0);
                        final MediaType mediaType = program.getMediaType();
                        final TransmissionMode mode = program.getTransmissionMode();
                        writeLine(zos,satellite.getDisplayName());
                        writeLine(zos,satellite.getDate());
                        // Anything other than TV is written as "Radio", and any mode other than
                        // Analog as "digital".
                        writeLine(zos,((mediaType == MediaType.TV) ? "TV" : "Radio") + " "
                                + ((mode == TransmissionMode.Analog) ? "analog" : "digital"));
                        // Upper-casing with the English locale gives the same hex letters whatever
                        // the default locale is.
                        writeLine(zos,"ID: "
                                + HexCodeUtility.toString(satellite.getFirstId().shortValue(), 2, false).toUpperCase(
                                        Locale.ENGLISH));
                        writeLine(zos,"Programs: " + list.size());
                        writeLine(zos,"");
                    }
                }
            }
            zos.closeEntry();
            progressDialog.step();

            // File 5_StatusHistory.txt
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.5"));
            zos.putNextEntry(new ZipEntry("5_StatusHistory.txt"));
            final List<String> statusHistory = USW30Frame.getInstance().getStatusLineHistory();
            for (final String historyString : statusHistory)
            {
                writeLine(zos, historyString);
            }
            zos.closeEntry();
            progressDialog.step();

            // Files from the usw30 home directory
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.6"));
            // A null listing writes no entries and adds no steps, which matches the count in
            // maxValue.
            if (usw30Files != null)
            {
                for (int i = 0; i < usw30Files.length; i++)
                {
                    final String szName = usw30Files[i].getName();
                    // Entries here use only the file name, so two files with the same name would
                    // give duplicate entry names; ZipOutputStream rejects a duplicate with a
                    // ZipException, which is an IOException.
                    zos.putNextEntry(new ZipEntry(szName));
                    fis = new FileInputStream(usw30Files[i]);
                    try
                    {
                        FileOperations.getInstance().copy(fis, zos);
                    }
                    finally
                    {
                        fis.close();
                    }
                    zos.closeEntry();
                    progressDialog.step();
                }
            }

            // File current.usw
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.7"));
            // Stores the channel unit configurations first, so that the XML written next reflects
            // the current state.
            ApplicationMenuController.getInstance().saveConfigurationForAllChannelUnits();
            zos.putNextEntry(new ZipEntry("current.usw"));
            // The controller's current file is remembered before saving to the temporary file and
            // restored in the finally block, whether or not the save succeeds.
            final File oldFile = SaveController.getInstance().getFile();
            // The temporary file sits in the system temp directory and is always deleted in the
            // finally block after its content has been copied into the archive.
            final File temporaryFile = new File(System.getProperty("java.io.tmpdir"), "_usw30_support_.usw");
            try
            {
                SaveController.getInstance().saveToXML(temporaryFile);
                fis = new FileInputStream(temporaryFile);
                try
                {
                    FileOperations.getInstance().copy(fis, zos);
                }
                finally
                {
                    fis.close();
                }
                zos.closeEntry();
            }
            finally
            {
                SaveController.getInstance().setFile(oldFile);
                FileOperations.getInstance().deleteFileForced(temporaryFile, 10);
            }
            progressDialog.step();

            // File 8_MemoryDumps.txt
            progressDialog.setDetailedText(resourceBundle.getString("supportinfozipper.progress.8"));
            final FileFilter fileFilterHprof = new HprofFileFilter(this);
            // Searches the working directory (user.dir), not the home directory, for files
            // accepted by the heap dump filter.
            final File[] heapDumps = dir.listFiles(fileFilterHprof);
            // The entry is created only when the directory could be listed. An empty listing still
            // creates an empty entry, and the step below is taken in every case to keep the count
            // at maxValue.
            if (heapDumps != null)
            {
                zos.putNextEntry(new ZipEntry("8_MemoryDumps.txt"));
                for (int i = 0; i < heapDumps.length; i++)
                {
                    writeLine(zos, heapDumps[i].getAbsolutePath());
                    // Each dump is listed with its absolute path, its size in bytes and its
                    // last-modified time in the German long format, followed by a blank line.
                    writeLine(zos, heapDumps[i].length() + " Bytes");
                    writeLine(zos, layout.format(new Date(heapDumps[i].lastModified())));
                    writeLine(zos, "");
                }
                zos.closeEntry();
            }
            progressDialog.step();
        }
        catch (final IOException e)
        {
            log.error("SupportInfoZipperDialog.saveSupportInformation(...): Writing the destination file failed!", e);

            // Update status line
            USW30Frame.getInstance().setStatusLineText(e.getMessage(), StatusLineSeverity.SEV_ERROR);
            returnValue = e.getMessage();
        }
        finally
        {
            // The progress dialog is finished on success and on error, so it never stays open.
            progressDialog.finish();
            try
            {
                // finish() writes the ZIP central directory and close() releases the file. A
                // failure here replaces any earlier error message in the return value.
                zos.flush();
                zos.finish();
                zos.close();
            }
            catch (final IOException e)
            {
                log.error("SupportInfoZipperDialog.saveSupportInformation(...): Closing the destination file failed!",
                        e);

                // Update status line
                USW30Frame.getInstance().setStatusLineText(e.getMessage(), StatusLineSeverity.SEV_ERROR);
                returnValue = e.getMessage();
            }
        }

        return returnValue;
    }

    /**
     * This method writes the string & CR/LF to the ZIP file.
     *
     * @param zos is the ZIP file.
     * @param text is the text to be written.
     * @throws IOException is thrown on an I/O error.
     */
    private static void writeLine(final ZipOutputStream zos, final String text) throws IOException
    {
        // An empty string writes nothing before the line break, so writeLine(zos, "") produces a
        // blank line.
        if (text.length() > 0)
        {
            // Encodes the text with the platform's default charset.
            final byte[] bytes = text.getBytes();
            zos.write(bytes, 0, bytes.length);
        }
        // Bytes 13 and 10 are carriage return and line feed, so every line ends with CR/LF
        // whatever the operating system.
        final byte[] crlf =
        { 13, 10 };
        zos.write(crlf, 0, crlf.length);
    }
}
