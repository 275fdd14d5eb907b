/*
 * Keeps the shared state of a wizard that loads, edits and saves a Network Information Table, in
 * one instance that the page controllers read and change through getters and setters.
 * showNITWizard resets part of that state, builds and initialises seven page controllers, links
 * two of them and opens the wizard. The three file-choice methods set up the shared file chooser
 * with one filter each and remember the last file picked, so the next dialog starts from it.
 * accessChannelUnits checks the connected carriers for a unit that reports isTP, and
 * displayErrorSheet closes the wizard and shows messages as a sheet on the main frame.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.process.NITMode;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.dialog.FileChooserController;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public final class NITWizardManager
{
    /**
     * Created once when the class loads; the private constructor means this is the only instance.
     */
    private static final NITWizardManager instance = new NITWizardManager();
    /**
     * The bundle name is the base name plus the language from GeneralPrefs, read once at class
     * load, so a later language change does not reach this bundle.
     */
    private final static ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.nit"
                    + GeneralPrefs.getInstance().getLanguage());

    private boolean                           changedNIT   = false;
    private boolean                           displayHex   = true;
    private boolean                           insertMode   = false;
    private boolean                           expressMode  = false;
    private boolean                           generatedNIT = false;
    /**
     * Shared by all three file dialogs, so a PDF or LCN dialog can start from a path chosen
     * earlier in the NIT dialog, and the other way round.
     */
    private File                              lastFile;
    private NIT                               nit          = null;
    /**
     * Default mode until setNitMode replaces it; showNITWizard does not reset it, so a mode set
     * during an earlier run carries over into the next one.
     */
    private NITMode                           nitMode      = new NITMode(
                                                                   3);
    private boolean                           processLcn   = true;
    /**
     * A Boolean object, so it stays null until a page sets it; showNITWizard does not clear it.
     */
    private Boolean                           nextPagePressed;

    public final static NITWizardManager getInstance()
    {
        return instance;
    }

    public final boolean isInsertMode()
    {
        return insertMode;
    }

    public final void setInsertMode(boolean insertMode)
    {
        this.insertMode = insertMode;
    }

    public final Boolean getNextPagePressed()
    {
        return nextPagePressed;
    }

    public final void setNextPagePressed(Boolean nextPagePressed)
    {
        this.nextPagePressed = nextPagePressed;
    }

    private NITWizardManager()
    {
    }

    /**
     * Returns true only if the carriers are connected, the connection target is not ChannelUnit,
     * and at least one unit has a non-null GUI controller, a non-zero unit type and reports isTP.
     * Every value in each carrier's target-unit map is cast to USW30PortController, so any other
     * value type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public final boolean accessChannelUnits()
    {
        boolean connected = ApplicationAdapter.getInstance()
                .getCarrierCompositionController().isConnected();
        boolean isChannelUnit = ApplicationAdapter.getInstance()
                .getConnectionTarget()
                .equals(UfoConnectionTarget.ChannelUnit);
        // Exits before the scan, so nothing is enumerated when there is no connection or when the
        // target is a channel unit.
        if (!connected || isChannelUnit)
        {
            return false;
        }
        boolean found = false;
        for (ICarrierController carrier : ApplicationAdapter.getInstance()
                .getCarrierCompositionController().getCarrierControllers())
        {
            Map<?, ?> units = carrier
                    .getTargetUnits();
            for (Object unitEntry : units.values())
            {
                AbstractUfoCompactControllerBase unit = ((USW30PortController) unitEntry)
                        .getGUIController();
                if (unit != null && unit.getUnitType() != 0)
                {
                    if (unit.isTP())
                    {
                        found = true;
                        // Leaves only the inner loop; the outer loop keeps going through the
                        // remaining carriers, but found stays true, so the result does not change.
                        break;
                    }
                }
            }
        }
        if (found)
        {
            return true;
        }
        return false;
    }

    /**
     * The title argument is a resource key that is resolved before the dialog shows, not display
     * text. An accept-all filter and a .nit filter are offered, format turns auto-completion on or
     * off, and if the chooser returns no file the method returns null and lastFile keeps its old
     * value.
     */
    public final File askUserForFile(String title, boolean format)
    {
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addAcceptAllFileFilter();
        FileChooserController.getInstance().addFileFilter("nit",
                "Network Information Table (*.nit)");
        FileChooserController.getInstance().setEnableAutoCompletion(format);
        if (lastFile != null)
        {
            FileChooserController.getInstance()
                    .setDefaultFilename(lastFile.getAbsolutePath());
        }
        FileChooserController.getInstance()
                .showDialog(resourceBundle.getString(title));
        File file = FileChooserController.getInstance().getFile();
        if (file != null)
        {
            lastFile = file;
        }
        return file;
    }

    /**
     * Works like askUserForFile, but offers only the PDF filter and no accept-all filter.
     */
    public final File askUserForPDFFile(String title, boolean format)
    {
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addFileFilter("pdf",
                "Portable Document Format (*.pdf)");
        FileChooserController.getInstance().setEnableAutoCompletion(format);
        if (lastFile != null)
        {
            FileChooserController.getInstance()
                    .setDefaultFilename(lastFile.getAbsolutePath());
        }
        FileChooserController.getInstance()
                .showDialog(resourceBundle.getString(title));
        File file = FileChooserController.getInstance().getFile();
        if (file != null)
        {
            lastFile = file;
        }
        return file;
    }

    /**
     * Works like askUserForFile, but offers only the XML filter for LCN exports and no accept-all
     * filter.
     */
    public final File askUserForLCNFile(String title, boolean format)
    {
        FileChooserController.getInstance().removeAllFileFilter();
        FileChooserController.getInstance().addFileFilter("xml",
                "Zalbenex LCN Export File (*.xml)");
        FileChooserController.getInstance().setEnableAutoCompletion(format);
        if (lastFile != null)
        {
            FileChooserController.getInstance()
                    .setDefaultFilename(lastFile.getAbsolutePath());
        }
        FileChooserController.getInstance()
                .showDialog(resourceBundle.getString(title));
        File file = FileChooserController.getInstance().getFile();
        if (file != null)
        {
            lastFile = file;
        }
        return file;
    }

    @SuppressWarnings("serial")
    public final void displayErrorSheet(String[] messages)
    {
        // The wizard is hidden and disposed before the error appears, so the sheet is shown on the
        // main frame and not on top of the wizard.
        WizardController.getInstance().setVisible(false);
        WizardController.getInstance().dispose();

        StringBuilder message = new StringBuilder();
        for (int i = 0; i < messages.length; i++)
        {
            // Entries with the wizard's key prefix are looked up in the bundle and all other
            // entries are used as they are, so callers can mix keys with raw detail text.
            if (messages[i].startsWith("nit.wizard."))
            {
                message.append(resourceBundle.getString(messages[i]));
            }
            else
            {
                message.append(messages[i]);
            }
            // Puts a newline between entries but not after the last one; for example
            // {"nit.wizard.x", "detail"} gives the translated text, a newline, then "detail". An
            // empty array gives an empty message.
            if (i < (messages.length - 1))
            {
                message.append("\n");
            }
        }
        JOptionPane pane = new JOptionPane(message.toString(),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
    }

    public final NIT getNIT()
    {
        return nit;
    }

    public final NITMode getNitMode()
    {
        return nitMode;
    }

    public final boolean isChangedNIT()
    {
        return changedNIT;
    }

    public final boolean isDisplayHex()
    {
        return displayHex;
    }

    public final boolean isExpressMode()
    {
        return expressMode;
    }

    public final boolean isGeneratedNIT()
    {
        return generatedNIT;
    }

    public final boolean isProcessLcn()
    {
        return processLcn;
    }

    public final void setChangedNIT(boolean changedNIT)
    {
        this.changedNIT = changedNIT;
    }

    public final void setDisplayHex(boolean displayHex)
    {
        this.displayHex = displayHex;
    }

    public final void setExpressMode(boolean expressMode)
    {
        this.expressMode = expressMode;
    }

    public final void setGeneratedNIT(boolean generatedNIT)
    {
        this.generatedNIT = generatedNIT;
    }

    public final void setNIT(NIT nit)
    {
        this.nit = nit;
    }

    public final void setNitMode(NITMode nitMode)
    {
        this.nitMode = nitMode;
    }

    public final void setProcessLcn(boolean processLcn)
    {
        this.processLcn = processLcn;
    }

    /**
     * Clears the current NIT and resets generatedNIT, processLcn and expressMode to their start
     * values, but leaves changedNIT, displayHex, insertMode, nitMode, nextPagePressed and lastFile
     * as the previous run left them.
     */
    public final void showNITWizard()
    {
        nit = null;
        generatedNIT = true;
        processLcn = true;
        expressMode = false;

        NitSourcePageController nitSourcePage = new NitSourcePageController();
        // Each controller is initialised before it goes into the list, so it is already set up
        // when the wizard receives it.
        nitSourcePage.init();

        NITLoadPageController nitFileSelection = new NITLoadPageController();
        nitFileSelection.init();

        NetworkIdPageController networkId = new NetworkIdPageController();
        networkId.init();

        NITWizardPage4Controller tpSelectionPageImportController = new NITWizardPage4Controller();
        tpSelectionPageImportController.init();

        NITWizardPage5Controller tpSelectionPageExportController = new NITWizardPage5Controller();
        tpSelectionPageExportController.init();

        NITWizardPage7Controller timeOffsetPage = new NITWizardPage7Controller();
        timeOffsetPage.init();

        NITSaveWizardPageController nitSave = new NITSaveWizardPageController();
        nitSave.init();

        // The wizard receives the pages in this list order: source, file load, network id, the two
        // TP selection pages, time offset and save.
        List<AbstractWizardPageController> pageControllerList = new ArrayList<AbstractWizardPageController>();
        pageControllerList.add(nitSourcePage);
        pageControllerList.add(nitFileSelection);
        pageControllerList.add(networkId);
        pageControllerList.add(tpSelectionPageImportController);
        pageControllerList.add(tpSelectionPageExportController);
        pageControllerList.add(timeOffsetPage);
        pageControllerList.add(nitSave);

        // the import and export TP selection pages reference each other
        tpSelectionPageImportController
                .setEntryListener(tpSelectionPageExportController);
        tpSelectionPageExportController
                .setParentWizard(tpSelectionPageImportController);

        String wizardTitle = resourceBundle
                .getString("nit.wizard.title");
        // The wizard is owned by the main frame and is set up with all the pages before it is made
        // resizable and shown.
        WizardController.getInstance().init(USW30Frame.getInstance(),
                wizardTitle, pageControllerList);
        WizardController.getInstance().setResizable(true);
        WizardController.getInstance().setVisible(true);
    }
}
