/*
 * Drives the application's menu bar as a lazily created singleton that owns one
 * ApplicationMenuView. initActions wires each menu item to a listener object that calls back into
 * this controller. Menu commands either run on the calling thread or are wrapped in a runnable
 * handed to USW30Application.executeRunnable. Closing and opening first go through
 * SaveController's unsaved-changes check with a sheet listener. The controller also keeps the
 * recent-file and window-list sections of the menus in step with GeneralPrefs and the desktop
 * pane, opens the help PDF, imports carriers, closes all channel-unit windows and runs an mDNS
 * scan. initActions must run before addWindowHistoryItems, which reads back the listener installed
 * there on each window item.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.OpenExternalApplication;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.addons.nit.wizard.NITWizardManager;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.gui.dialog.FileChooserController;
import de.zalbenex.usw30.gui.dialog.NotesDialog;
import de.zalbenex.usw30.gui.dialog.ReleaseNotesFrame;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * the menu-controller is responsible for communication between gui-objects (menu-view)
 * and internal data.
 */

public final class ApplicationMenuController {

    /** singleton implementation */
	private static ApplicationMenuController instance;

    /**
     * Guards the lazy creation in getInstance, so concurrent first calls still share one instance.
     */
    private static final Object lock = new Object();
    /**
     * Package-visible so the listener classes of this package can log under this controller's
     * category.
     */
    static final Logger logger = Logger.getLogger(ApplicationMenuController.class);

    /** how many file-entries should be visible in history before remove keys */
    public static final int MAX_HISTORY_ENTRIES = 4;
   	/** how many windows are displayed in window menu */
    public static final int MAX_NUMBER_OF_WINDOWS = 10;

    /** i18n-resource-bundle for menu */
    static final ZalbenexResourceBundle menuBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30menu" + GeneralPrefs.getInstance().getLanguage());
    /** i18n-resource-bundle for general use */
    static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * The menu bar this controller fills and updates. getView returns it as a JMenuBar, and its
	 * items are created once and reused; history and window entries are only relabeled, inserted
	 * or removed, never recreated.
	 */
	final ApplicationMenuView view = new ApplicationMenuView();

	/**
     * a single instance of application controller
     */
    public static ApplicationMenuController getInstance() {
        // Creation and return both sit inside the lock, so no caller can see a partly set field.
        synchronized (lock) {
	        if (null == instance) {
                instance = new ApplicationMenuController();
	        }
            return instance;
        }
    }

	/**
	 * Konstruktor fuer den ApplicationMenuController.
     */
    private ApplicationMenuController() {
    }

    /**
     * Exactly one of two paths runs. The direct close is taken only while connected and either in
     * the light edition or with a channel unit as target; otherwise the sheet listener receives
     * the outcome of the save check.
     */
    public final void actionCloseTemplate() {
        // Bei bestehender Verbindung direkt schliessen, sonst vorher auf ungespeicherte Aenderungen pruefen.
        if (GlobalCommManager.getInstance().isConnected()
		        && (USW30Application.getInstance().isLightEdition() || UfoConnectionTarget.ChannelUnit.equals(ApplicationAdapter.getInstance().getConnectionTarget()))) {
            // The close work runs through executeRunnable rather than inline on this thread.
            CloseSystemRunnable closeRunnable = new CloseSystemRunnable(this);
            USW30Application.getInstance().executeRunnable(closeRunnable);
        } else {
            // Handed to SaveController, which decides whether and when to call it after any
            // unsaved-changes prompt.
            ApplicationMenuSheetListener sheetListener = new ApplicationMenuSheetListener(this);
            SaveController.getInstance().checkForOK2Close(sheetListener);
        }
    }

    /**
     * Leere Traegerdefintion anlegen.
     */
    public final void actionNewTemplate() {
        // The wait cursor is switched on before the runnable is handed off; this method never
        // switches it off.
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        NewCarrierRunnable runnable = new NewCarrierRunnable(this);
        USW30Application.getInstance().executeRunnable(runnable);
    }

    /**
     * Starte das Dialogfenster zum Oeffnen einer Definitionsdatei.
     */
    public final void actionOpenTemplate() {
        // Whatever follows the unsaved-changes check is left to this listener.
        LoadFileSheetListener listener = new LoadFileSheetListener(this);
        SaveController.getInstance().checkForOK2Close(listener);
    }

    /**
     * Aktuelles System ausdrucken.
     */
    public final void actionPrintTemplate() {
        // The second argument false is passed through to NotesDialog unchanged.
        NotesDialog dialog = new NotesDialog(bundle.getString("usw30.notes.title.print"), false);
        // The editor field is prefilled with the operating-system login name from the user.name
        // system property.
        dialog.setEditorText(System.getProperty("user.name"));
        // The option to print the file name is offered only when SaveController currently holds a
        // file.
        dialog.setDisplayUswFileName(SaveController.getInstance().getFile() != null);
        int result = dialog.showDialog();
        // Any result other than 0 ends the command without printing.
        if (result != 0) return;
        String locationText = dialog.getLocationText();
        String editorText = dialog.getEditorText();
        boolean displayUSWFile = dialog.displayUswFileName();
        String[] notes = dialog.getNotes();
        // All dialog values are read here, so the runnable gets plain copies and does not touch
        // the dialog later.
        SaveAndPrintRunnable runnable = new SaveAndPrintRunnable(this, locationText, editorText, displayUSWFile, notes);
        USW30Application.getInstance().executeRunnable(runnable);
    }

	/**
     * History aktualisieren.
     * 
     * @param fileName
     */
    public final void addHistoryEntry(String fileName) {
        // History order is newest first. A missing list from the prefs is treated as empty.
        List historyFileNames = GeneralPrefs.getInstance().getHistoryFileNames();
        if (historyFileNames == null) {
            historyFileNames = new ArrayList();
        }
        // Removing first and then inserting at index 0 moves an existing name to the top instead
        // of listing it twice. Example: [a,b,c,d] plus c gives [c,a,b,d], while [a,b,c,d] plus e
        // gives [e,a,b,c,d], trimmed to [e,a,b,c].
        historyFileNames.remove(fileName);
        historyFileNames.add(0, fileName);
        // The tail is cut so the list never exceeds MAX_HISTORY_ENTRIES, which is also how many
        // history items the view supplies.
        while (historyFileNames.size() > MAX_HISTORY_ENTRIES) {
            historyFileNames.remove(historyFileNames.size() - 1);
        }
        // The trimmed list is stored before the menu is updated, so prefs and menu hold the same
        // order.
        GeneralPrefs.getInstance().setHistoryFileNames(historyFileNames);
        for (int i = 0; i < historyFileNames.size(); i++) {
            String historyFileName = (String) historyFileNames.get(i);
            
			File file = new File(historyFileName);
            String name = file.getName();
	        // Only the file's last path element is shown after its position; the full path goes
	        // into the tooltip.
	        view.getFileHistory(i).setText((i + 1) + " " + name);
            view.getFileHistory(i).setToolTipText(historyFileName);
            // The position 1 to 4 also serves as the keyboard mnemonic digit.
            view.getFileHistory(i).setMnemonic(String.valueOf(i + 1).charAt(0));
            view.getFileHistory(i).setIcon(menuBundle.getIcon("menuitem.file.history"));
            // Each history item object is inserted at most once. Only items not yet in the file
            // menu are placed at the view's next history position, which then moves one further
            // down.
            int index = indexOfMenuItem(view.getFileMenu(), view.getFileHistory(i));
            if (index < 0) {
                // noch nicht vorhanden
                int nextFileHistoryIndex = view.getNextFileHistoryIndex();
                view.getFileMenu().insert(view.getFileHistory(i), nextFileHistoryIndex);
                view.setNextFileHistoryIndex(nextFileHistoryIndex+1);
            }
        }
    }

    /**
     * Alle vorhandenen Fenster ins Fenstermenue aufnehmen.
     */
    public final void addWindowHistoryItems() {
        // Only the first MAX_NUMBER_OF_WINDOWS frames get an entry, because the view holds exactly
        // that many window items; a null array counts as no frames.
        JInternalFrame[] frames = USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
        int frameCount = frames == null ? 0 : Math.min(MAX_NUMBER_OF_WINDOWS, frames.length);
        JMenuItem fenster;
        for (int i=0; i<frameCount; i++) {
            fenster = view.getWindowHistory(i);
            // The first listener is the ActivateFrameAction added in initActions. The cast relies
            // on that listener being first on every window item.
            ActionListener[] listener = fenster.getActionListeners();
            ((ActivateFrameAction)(listener[0])).setFrame(frames[i]);
            // The modulo numbers ten entries 1 to 9 and then 0. Example: i = 9 gives (9+1) % 10 =
            // 0, matching the order of the number keys.
            fenster.setText(((i+1) % MAX_NUMBER_OF_WINDOWS) + " " + frames[i].getTitle());
            fenster.setToolTipText(frames[i].getTitle());
            fenster.setMnemonic(String.valueOf((i + 1) % MAX_NUMBER_OF_WINDOWS).charAt(0));
            // Entries are appended at the end of the window menu, with the all-frames item added
            // after the last one.
            view.getWindowMenu().add(fenster);
        }
        view.getWindowMenu().add(view.getWindowAllFrames());
    }

    /**
     * Dateichooser fuer Oeffnen erzeugen.
     * 
     * @return File - ausgewaehlte Datei oder <code>null</code>
     */
    static File chooseOpenFile() {
	    // The chooser is a shared singleton, so filters and the completion setting from earlier
	    // use are reset here.
	    FileChooserController.getInstance().removeAllFileFilter();
	    FileChooserController.getInstance().addFileFilter("usw", "xml", "USW30 (*.usw, *.xml)");
	    FileChooserController.getInstance().setEnableAutoCompletion(false);
	    // aktuelle Datei vorbelegen
        if (SaveController.getInstance().getFile() != null) {
            // The current file's absolute path is prefilled so the dialog starts at the file being
            // edited.
            FileChooserController.getInstance().setDefaultFilename(SaveController.getInstance().getFile().getAbsolutePath());
        }
        FileChooserController.getInstance().showDialog(bundle.getString("OpenDialog.button.name"));
        File aktuelleDatei = FileChooserController.getInstance().getFile();
        // The extension is checked case-insensitively. Locale.ENGLISH keeps the lowercasing
        // independent of the user's locale. A null from the chooser passes through unchanged.
        if ((aktuelleDatei != null) && (!(aktuelleDatei.getName().toLowerCase(Locale.ENGLISH)).endsWith(".usw")) && (!(aktuelleDatei.getName().toLowerCase(Locale.ENGLISH)).endsWith(".xml"))) {
            // The wait cursor is stopped before the error sheet so the user can act on it. The
            // method then returns null as for a cancel.
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
            String message = bundle.getString("MessageDialog.text.openFileError");
            JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
            return null;
        }
        return aktuelleDatei;
    }

    /**
     * Adobe um Hilfe anzuzeigen, wurde nicht
     * gefunden bzw. ist nicht installiert
     */
    private static void showAdobeMissingDialog() {
        // This may run while a wait cursor is active, as in showHelp, so the cursor is reset
        // before the message appears.
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
        // The message is put together from three bundle texts, with a blank line after the first
        // part.
        StringBuilder message = new StringBuilder();
        message.append(bundle.getString("adobe.missing1"));
        message.append("\n\n");
        message.append(bundle.getString("adobe.missing2"));
        message.append("\n");
        message.append(bundle.getString("adobe.missing3"));
        JOptionPane pane = new JOptionPane(message.toString(), JOptionPane.ERROR_MESSAGE);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
    }

    /**
     * Meldungsdialog anzeigen, dass angefordertes
     * File nicht mehr existiert.
     * 
     * @param datei
     *            Pfad der nicht mehr vorhandenen Datei
     */
    public final void displayMissingFileDialog(String datei) {
        // The missing path sits on its own line between the two bundle texts.
        StringBuilder message = new StringBuilder();
        message.append(bundle.getString("fileNotExists.text1"));
        message.append("\n");
        message.append(datei);
        message.append("\n");
        message.append(bundle.getString("fileNotExists.text2"));
        JOptionPane pane = new JOptionPane(message.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
    }

    /**
     * Bestimme den Index des indizierten Elements im Menu.
     * 
     * @param menu
     *            das betroffene Menu
     * @param item
     *            ein JMenuItem
     * @return Index vom JMenuitem <code>item</code> im JMenu <code>menu</code>
     */
    private static int indexOfMenuItem(JMenu menu, JMenuItem item) {
        // JMenu.getItem yields null for components that are not menu items, such as separators, so
        // those are skipped. -1 means the item is not in the menu.
        int itemCount = menu.getItemCount();
        JMenuItem menuItem;
        for (int n = 0; n < itemCount; n++) {
            menuItem = menu.getItem(n);
            if ((menuItem != null) && menuItem.equals(item)) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Finde den ersten verfuegbaren Dienst.
     * 
     * @param jmdns JmDNS-Instanz, die abgefragt wird
     * @param type Type of requested service
     * @return ServiceInfo object or <code>null</code> if no service was detected
     */
    private static ServiceInfo findFirstService(JmDNS jmdns, String type) {
        // Only the first reported service is used. A null or empty list yields null, and the
        // callers treat that as "nothing found yet".
        ServiceInfo[] list = jmdns.list(type);
        if (list != null
		        && list.length > 0) {
	        ServiceInfo info = list[0];
	        return info;
        }
        return null;
    }

	/**
	 * The view is returned as the menu bar to install; callers get the live object, not a copy.
	 */
	public final JMenuBar getView() {
		return this.view;
	}

	/**
     * Trigger Upload.
     */
    public final void handleUploadEvent() {
        // Upload work goes through executeRunnable, like the other long-running commands.
        UploadSystemRunnable runnable = new UploadSystemRunnable(this);
        USW30Application.getInstance().executeRunnable(runnable);
    }

	
	/**
	 * Each call adds another set of listeners to the same items, so this method is meant to run
	 * once; items would otherwise fire their action several times.
	 */
	public final void initActions() {

		this.view.getFileOpen().addActionListener(new OpenTemplateListener(this));

		this.view.getFileImport().addActionListener(new ImportCarriersListener(this));

		this.view.getFileSave().addActionListener(new SaveXmlListener(this));

		this.view.getFileSaveAs().addActionListener(new SaveXmlAsListener(this));

		this.view.getFileClose().addActionListener(new CloseTemplateListener(this));

		this.view.getFileExport().addActionListener(new ExportPdfListener(this));

		this.view.getFilePrint().addActionListener(new PrintTemplateListener(this));

		// Each history slot gets its own listener that knows its index, so the slot opens whatever
		// file currently sits at that position.
		for (int i = 0; i < ApplicationMenuController.MAX_HISTORY_ENTRIES; i++) {
			this.view.getFileHistory(i).addActionListener(new FileHistoryAction(this, i));
		}

		this.view.getFileExit().addActionListener(new CloseApplicationListener(this));

        view.getSystemRead().addActionListener(new ReadCarriersAction(this));

        this.view.getSystemWrite().addActionListener(new UploadAction(this));

        this.view.getManageFavoritesMenuItem().addActionListener(new FavoritesAction(this));

        this.view.getAddFavoritesMenuItem().addActionListener(
				new AddFavoriteAction(this));

        this.view.getSystemCreate().addActionListener(new NewTemplateListener(this));

        // Listens on the system menu's popup, not on a single item.
        this.view.getSystemMenu().getPopupMenu().addPopupMenuListener(new MenuHistoryPopupListener(this));


        view.getExtrasNITAssistant().addActionListener(new NitAssistantListener(this));

        this.view.getExtrasNITActivate().addActionListener(new NitActivateListener(this));

        this.view.getExtrasNITDeactivate().addActionListener(new NitDeactivateListener(this));

        this.view.getExtrasCheckForUpdateMenuItem().addActionListener(new UpdaterLaunchListener(this));

        this.view.getExtrasCheckForSatUpdateMenuItem()
				.addActionListener(new SatListUpdaterLaunchListener(this));
 		
        view.getViewVerboseNavigation().addActionListener(new VerboseNavigationListener(this));
        // The checkbox starts from the stored preference, so it reflects the saved state before
        // any click.
        this.view.getViewVerboseNavigation().setSelected(GeneralPrefs.getInstance().getVerboseNavigationTree());

        view.getSettingsPrefs().addActionListener(new PreferencesAction(this));

        this.view.getSettingsSystemConfig().addActionListener(new SystemConfigAction(this));

        this.view.getSettingsLangGerman().addActionListener(new GermanLanguageAction(this));

        this.view.getSettingsLangEnglish().addActionListener(new EnglishLanguageAction(this));

        this.view.getSettingsLangFrench().addActionListener(new FrenchLanguageAction(this));

        this.view.getSettingsLangSpanish().addActionListener(new SpanishLanguageAction(this));

        // A popup listener on the window menu, like the one on the system menu.
        view.getWindowMenu().getPopupMenu().addPopupMenuListener(new WindowMenuPopupListener(this));

		this.view.getWindowMinimize().addActionListener(new MinimizeAllFramesListener(this));

		this.view.getWindowRestore().addActionListener(new RestoreAllFramesListener(this));

		this.view.getWindowCloseAll().addActionListener(new CloseAllWindowsListener(this));

		this.view.getWindowAllFrames().addActionListener(new WindowDialogMenuListener(this));

		// Each window slot gets its own ActivateFrameAction without a frame. addWindowHistoryItems
		// later sets the frame through this first listener.
		for (int i = 0; i < ApplicationMenuController.MAX_NUMBER_OF_WINDOWS; i++) {
			this.view.getWindowHistory(i).addActionListener(new ActivateFrameAction());
		}

        view.getHelpManual().addActionListener(new ShowHelpListener(this));

        this.view.getHelpReleaseNotes().addActionListener(new ReleaseNotesListener(this));

        this.view.getHelpSupportInfoZipper().addActionListener(new SupportInfoZipperAction(this));

        this.view.getHelpAbout().addActionListener(new AboutAction(this));

        view.getTestComponentGlassPane().addActionListener(new DebugGlassPaneListener(this));

        this.view.getTestProgress().addActionListener(new ProgressTestListener(this));

        this.view.getTestFormatXML().addActionListener(new XmlFormatterActionListener(this));

        this.view.getTestUsw1000().addActionListener(new ConversionActionListener(this));

        this.view.getTestJmDNS().addActionListener(new NetworkInterfacesActionListener(this));

        this.view.getTestOSDFonts().addActionListener(new CharacterMapMenuListener(this));

        this.view.getTestSwitchUART().addActionListener(new UartSwitchMenuListener(this));

        this.view.getTestLookAndFeel().addActionListener(new LookAndFeelMenuListener(this));

        this.view.getTestCommands().addActionListener(new CommandFrameMenuListener(this));

        this.view.getTestOutOfMemory().addActionListener(new MemoryTestListener(this));

        this.view.getTestClearMeasurements().addActionListener(new ClearMeasurementsListener(this));

        this.view.getTestPrintMeasurements().addActionListener(new PrintMeasurementsListener(this));
    }

    /**
     * Entferne einen Eintrag aus der History.
     * 
     * @param fileName
     *            Eintrag
     */
    public final void removeHistoryEntry(String fileName) {
        // Like addHistoryEntry, a missing list is treated as empty, and removing an absent name
        // changes nothing.
        List historyFileNames = GeneralPrefs.getInstance().getHistoryFileNames();
        if (historyFileNames == null) {
            historyFileNames = new ArrayList();
        }
        historyFileNames.remove(fileName);
        GeneralPrefs.getInstance().setHistoryFileNames(historyFileNames);
        String historyFileName;
        String name;
        File file;
        // Remaining names are relabeled from slot 0 up. Example: [a,b,c] minus b gives [a,c];
        // slots 0 and 1 show a and c, and slots 2 and 3 are cleared below.
        for (int i = 0; i < historyFileNames.size(); i++) {
            historyFileName = (String) historyFileNames.get(i);
            file = new File(historyFileName);
            name = file.getName();
            view.getFileHistory(i).setText((i + 1) + " " + name);
            view.getFileHistory(i).setToolTipText(historyFileName);
            view.getFileHistory(i).setMnemonic(String.valueOf(i + 1).charAt(0));
            view.getFileHistory(i).setIcon(menuBundle.getIcon("menuitem.file.history"));
        }
        // Slots past the shortened list get empty text, no tooltip, no mnemonic and no icon.
        for (int i = historyFileNames.size(); i < ApplicationMenuController.MAX_HISTORY_ENTRIES; i++) {
            view.getFileHistory(i).setText("");
            view.getFileHistory(i).setToolTipText("");
            view.getFileHistory(i).setMnemonic(KeyEvent.VK_UNDEFINED);
            view.getFileHistory(i).setIcon(null);
            // A cleared slot still in the file menu is taken out, and the next insertion position
            // moves back by one to match.
            int index = indexOfMenuItem(view.getFileMenu(), view.getFileHistory(i));
            if (index > 0) {
                // vorhanden
                int nextFileHistoryIndex = view.getNextFileHistoryIndex();
                view.getFileMenu().remove(view.getFileHistory(i));
                view.setNextFileHistoryIndex(nextFileHistoryIndex-1);
            }
        }
    }

    /**
     * Menueeintraege zu jedem Fenster im Fenstermenue loeschen.
     */
    public final void removeWindowHistoryItems() {
        // The window entries are taken to follow the menu's second separator. A first pass finds
        // the first separator and a second pass finds the next one.
        int menuCount = view.getWindowMenu().getMenuComponentCount();
        int startCount = -1;
        int stopCount = -1;
        java.awt.Component component;
        int n = 0;
        while ((startCount < 0) && (n < menuCount)) {
            component = view.getWindowMenu().getMenuComponent(n);
            if (component instanceof JSeparator) {
                startCount = n;
            }
            n++;
        }
        // If no separator was found, startCount is -1 and the scan restarts at 0, so then a single
        // separator acts as the boundary.
        n = startCount + 1;
        while ((stopCount < 0) && (n < menuCount)) {
            component = view.getWindowMenu().getMenuComponent(n);
            if (component instanceof JSeparator) {
                stopCount = n;
            }
            n++;
        }
        // Without a closing separator nothing is removed. Example: [A, sep, B, C, sep, w1, w2,
        // all] gives stopCount 4, and indices 7, 6 and 5 are removed. Going from the end keeps the
        // remaining indices valid while removing.
        if (stopCount >= 0) {
            for (n = menuCount - 1; n > stopCount; n--) {
                view.getWindowMenu().remove(n);
            }
        }
    }

    /**
     * Uebertraegt fuer alle Channel-Units die Daten der geoeffneten Dialoge in die zugehoerigen Werte.
     */
    public final void saveConfigurationForAllChannelUnits() {
        // Visits every target unit of every carrier so open channel-unit dialogs write their field
        // values into the model.
        ICarrierCompositionController carrierCompositionController = ApplicationAdapter.getInstance().getCarrierCompositionController();
        List carrierControllers = carrierCompositionController.getCarrierControllers();
        // A null or empty carrier list ends the method without work.
        if (carrierControllers != null && !carrierControllers.isEmpty()) {
            ICarrierController carrierController;
            USW30PortController portController;
            for (java.util.Iterator iterator = carrierControllers.iterator(); iterator.hasNext();) {
                carrierController = (ICarrierController) iterator.next();
                for (java.util.Iterator iterator2 = carrierController.getTargetUnits().values().iterator(); iterator2.hasNext();) {
                    // Target-unit values are cast to USW30PortController; any other type there
                    // would throw a ClassCastException.
                    portController = (USW30PortController) iterator2.next();
                    AbstractUfoCompactControllerBase controller = portController.getGUIController();
                    // Units without a GUI controller have nothing to store and are skipped.
                    if (null != controller) {
                        controller.storeAllDataToValues();
                    }
                }
            }
        }
    }

    /**
     * This and the following setters each forward one flag to one view item, so callers can switch
     * items without reaching into the view.
     */
    public final void setEnabledAddFavorites(boolean value) {
        view.getAddFavoritesMenuItem().setEnabled(value);
    }

    public final void setEnabledManageFavorites(boolean value) {
        view.getManageFavoritesMenuItem().setEnabled(value);
    }

    public final void setEnabledMenuItemDeviceCreateCarrierModule(boolean value) {
        this.view.getSystemCreate().setEnabled(value);
    }

    public final void setEnabledMenuItemDeviceRead(boolean value) {
        view.getSystemRead().setEnabled(value);
    }

    public final void setEnabledMenuItemDeviceWrite(boolean value) {
        view.getSystemWrite().setEnabled(value);
    }

    public final void setEnabledMenuItemFileClose(boolean value) {
        this.view.getFileClose().setEnabled(value);
    }

    public final void setEnabledMenuItemFileExport(boolean value) {
        this.view.getFileExport().setEnabled(value);
    }

    public final void setEnabledMenuItemFileHistoryAll(boolean value) {
        JMenuItem item;
        // Covers all history slots, including ones not currently in the file menu; null slots are
        // skipped.
        for (int i = 0; i < ApplicationMenuController.MAX_HISTORY_ENTRIES; i++) {
            item = view.getFileHistory(i);
            if (item != null) {
                item.setEnabled(value);
            }
        }
    }

    public final void setEnabledMenuItemFileImport(boolean value) {
        this.view.getFileImport().setEnabled(value);
    }

    public final void setEnabledMenuItemFileOpen(boolean value) {
        this.view.getFileOpen().setEnabled(value);
    }

    public final void setEnabledMenuItemFilePrint(boolean value) {
        this.view.getFilePrint().setEnabled(value);
    }

    public final void setEnabledMenuItemFileSave(boolean value) {
        this.view.getFileSave().setEnabled(value);
    }

    public final void setEnabledMenuItemFileSaveAs(boolean value) {
        this.view.getFileSaveAs().setEnabled(value);
    }

    public final void setEnabledMenuItemNITCreate(boolean value) {
        this.view.getExtrasNITAssistant().setEnabled(value);
    }

    public final void setEnabledMenuItemNITSwitchOff(boolean value) {
        this.view.getExtrasNITDeactivate().setEnabled(value);
    }

    public final void setEnabledMenuItemNITSwitchOn(boolean value) {
        this.view.getExtrasNITActivate().setEnabled(value);
    }

    public final void setEnabledCheckForUpdateMenuItem(boolean value) {
        this.view.getExtrasCheckForUpdateMenuItem().setEnabled(value);
    }

    public final void setEnabledCheckForSatUpdateMenuItem(boolean value) {
        this.view.getExtrasCheckForSatUpdateMenuItem().setEnabled(value);
    }

    public final void setEnabledPrefMenuItemSystemConfig(boolean value) {
        view.getSettingsSystemConfig().setEnabled(value);
    }

    public final void setEnabledViewVerboseNavigation(boolean value) {
        view.getViewVerboseNavigation().setEnabled(value);
    }

    public final void setEnabledWindowMenuItemAllFrames(boolean value) {
        view.getWindowAllFrames().setEnabled(value);
    }

    public final void setEnabledWindowMenuItemCloseAll(boolean value) {
        view.getWindowCloseAll().setEnabled(value);
    }

    public final void setEnabledWindowMenuItemMinimize(boolean value) {
        view.getWindowMinimize().setEnabled(value);
    }

    public final void setEnabledWindowMenuItemRestore(boolean value) {
        view.getWindowRestore().setEnabled(value);
    }

    /**
     * Changes only the label of the create item; its listener stays the same.
     */
    public final void setTitleMenuItemDeviceCreateCarrierModule(String value) {
        view.getSystemCreate().setText(value);
    }

	/**
     * Hilfe anzeigen. Zunaechst wird die aktuelle Hilfedatei zur gespeicherten Sprache geoeffnet,
     * gelingt das nicht, die fruehere Hilfedatei. Schlaegt auch das fehl, wird ein Hinweis angezeigt.
     */
    public final void showHelp() {
        // The wait cursor is ended in the finally block on every path, including after the error
        // dialog.
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        try {
            StringBuilder appName = new StringBuilder();
            appName.append(bundle.getString("help.directory"));
            appName.append(File.separator);
            // Any stored language other than _de, _en or _es falls back to the French help file.
            String lang = GeneralPrefs.getInstance().getStoredLanguage();
            if (lang.equals("_de")) {
                appName.append(bundle.getString("help.file.german"));
            } else if (lang.equals("_en")) {
                appName.append(bundle.getString("help.file.english"));
            } else if (lang.equals("_es")) {
                appName.append(bundle.getString("help.file.spanish"));
            } else {
                appName.append(bundle.getString("help.file.french"));
            }
            File pdf = new File(appName.toString());
            // The current file is tried only if it is readable, and it counts as opened only if
            // showPDFFile also returns true.
            boolean openPDF = pdf.canRead() && OpenExternalApplication.showPDFFile(pdf);
            if (!openPDF) {
                // The fallback rebuilds the path with the former help file of the same language.
                // This attempt has no readability check and relies on showPDFFile alone.
                appName = new StringBuilder();
                appName.append(bundle.getString("help.directory"));
                appName.append(File.separator);
                lang = GeneralPrefs.getInstance().getStoredLanguage();
                if (lang.equals("_de")) {
                    appName.append(bundle.getString("help.file.former.german"));
                } else if (lang.equals("_en")) {
                    appName.append(bundle.getString("help.file.former.english"));
                } else if (lang.equals("_es")) {
                    appName.append(bundle.getString("help.file.former.spanish"));
                } else {
                    appName.append(bundle.getString("help.file.former.french"));
                }
                pdf = new File(appName.toString());
                openPDF = OpenExternalApplication.showPDFFile(pdf);
            }
            // If neither file opened, the user sees the message that the PDF viewer is missing.
            if (!openPDF) {
                logger.error("ApplicationMenuController.showHelp(): Abobe Reader not found!");
                showAdobeMissingDialog();
            }
        } catch (IllegalArgumentException ile) {
            logger.error("ApplicationMenuController.showHelp(): " + ile.getMessage());
            showAdobeMissingDialog();
        } finally {
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
        }
    }

    /**
     * Konfiguration sichern und den NIT-Assistenten anzeigen.
     */
    void startNITWizard() {
        // Dialog contents are written into the model first, so the wizard works with the values
        // currently shown.
        saveConfigurationForAllChannelUnits();
        NITWizardManager.getInstance().showNITWizard();
    }

    /**
     * Traeger aus einer Datei importieren. Darf nicht im Event-Dispatch-Thread laufen.
     */
    void importCarriers() {
        // The assertion requires a thread other than the event dispatch thread.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        // A null file means the chooser was cancelled or had the wrong extension; chooseOpenFile
        // has then already told the user.
        File file = chooseOpenFile();
        if (file != null) {
            // Only an existing file is imported; otherwise its full path is shown in the
            // missing-file message.
            if (!file.exists()) {
                displayMissingFileDialog(file.getAbsolutePath());
            } else {
                ((USW30CarrierCompositionController) ApplicationAdapter.getInstance().getCarrierCompositionController())
                        .importCarriersFromFile(file);
            }
        }
        // Menu and GUI enable states are refreshed and the cursor reset whether or not anything
        // was imported.
        GuiEnDisabler.getInstance().update();
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }

    /**
     * Release-Notes in einem Fenster ueber den gesamten Desktop anzeigen.
     */
    void showReleaseNotes() {
        JInternalFrame frame = new ReleaseNotesFrame();
        // The frame covers the desktop pane at its size at this moment; later resizing of the pane
        // is not followed.
        frame.setLocation(0, 0);
        frame.setSize(USW30Frame.getInstance().getMainDesktopPane().getWidth(),
                USW30Frame.getInstance().getMainDesktopPane().getHeight());
        USW30Frame.getInstance().getMainDesktopPane().add(frame);
    }

    void startSupportInfoZipper() {
        // Runs through executeRunnable. Unlike the other runnables here, it gets no reference to
        // this controller.
        SupportInfoZipperRunnable runnable = new SupportInfoZipperRunnable();
        USW30Application.getInstance().executeRunnable(runnable);
    }

    /**
     * Sucht auf allen Adressen (ausser Loopback) einer Netzwerkschnittstelle per mDNS nach dem Dienst
     * und protokolliert das Ergebnis samt Dauer.
     * 
     * @param networkInterface zu durchsuchende Netzwerkschnittstelle
     */
    void discoverServices(NetworkInterface networkInterface) {
        // Addresses are tried one by one until one returns a service. Each JmDNS instance created
        // is kept for later polling and closing.
        logger.debug("Scanning \"" + networkInterface.getDisplayName() + "\"...");
        List jmdnsList = new ArrayList();
        Enumeration addresses = networkInterface.getInetAddresses();
        ServiceInfo info = null;
        long startTime = System.currentTimeMillis();
        while (addresses.hasMoreElements() && info == null) {
            InetAddress address = (InetAddress) addresses.nextElement();
            // Loopback addresses are logged and skipped without creating a JmDNS instance.
            if (address.isLoopbackAddress()) {
                logger.debug(" Skipping IP " + address.getHostAddress());
                continue;
            }
            logger.debug(" Scanning " + address.getHostAddress() + " ...");
            try {
                JmDNS jmdns = JmDNS.create(address);
                // JmDNS 3 has no setting for the query wait interval or the collector delay.
                jmdns.registerServiceType("_ufx314._tcp.local.");
                info = findFirstService(jmdns, "_ufx314._tcp.local.");
                jmdnsList.add(jmdns);
            } catch (IOException e) {
                logger.error("ApplicationMenuController.discoverServices(...): ", e);
            }
        }
        // Polling runs only if at least one instance exists and the first queries found nothing.
        // Every instance is asked again every 500 ms until a service turns up or the discovery
        // duration from EthernetPrefs has passed since waitStart.
        if (!jmdnsList.isEmpty() && info == null) {
            // weiter abfragen, bis ein Dienst gefunden oder die eingestellte Suchdauer abgelaufen ist
            long waitStart = System.currentTimeMillis();
            do {
                for (Iterator iterator = jmdnsList.iterator(); iterator.hasNext() && info == null;) {
                    info = findFirstService((JmDNS) iterator.next(), "_ufx314._tcp.local.");
                }
                if (info == null) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // An interrupt sets waitStart to 0, so the elapsed time becomes the
                        // current epoch time and the loop ends after this pass unless the
                        // configured duration is larger.
                        waitStart = 0L;
                    }
                }
            } while (info == null && System.currentTimeMillis() - waitStart
                    < EthernetPrefs.getInstance().getServiceDiscoveryDuration());
        }
        // Every instance created is closed, whether or not a service was found. A failed close is
        // logged and the others are still closed.
        if (!jmdnsList.isEmpty()) {
            for (Object jmdns : jmdnsList) {
                try {
                    ((JmDNS) jmdns).close();
                } catch (IOException e) {
                    logger.error("ApplicationMenuController.discoverServices(...): ", e);
                }
            }
        }
        if (info == null) {
            logger.debug(" No service found.");
        } else {
            logger.debug(" " + info);
        }
        long endTime = System.currentTimeMillis();
        // Elapsed time is logged in seconds with a fraction. Example: 2350 ms is logged as 2.35.
        logger.debug(" " + (endTime - startTime) / 1000.0 + " seconds");
    }

    /**
     * Alle internen Fenster minimieren.
     */
    void minimizeAllInternalFrames() {
        // A frame that vetoes iconifying is logged and left as it is, and the loop goes on with
        // the others.
        JInternalFrame[] frames = USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                try {
                    frames[i].setIcon(true);
                } catch (PropertyVetoException e) {
                    logger.warn("ApplicationMenuController.minimizeAllInternalFrames(): Unable to minimize frame: "
                            + frames[i]);
                }
            }
        }
    }

    /**
     * Alle internen Fenster wiederherstellen.
     */
    void restoreAllInternalFrames() {
        // The assertion requires the event dispatch thread, since frame states change directly.
        AssertUtil.assertTrue(EventQueue.isDispatchThread());
        JInternalFrame[] frames = USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                try {
                    // setIcon(false) turns minimized frames back into normal frames; vetoes are
                    // logged per frame as in minimizeAllInternalFrames.
                    frames[i].setIcon(false);
                } catch (PropertyVetoException e) {
                    logger.warn("ApplicationMenuController.restoreAllInternalFrames(): Unable to restore frame: "
                            + frames[i]);
                }
            }
        }
    }

    /**
     * Alle Channel-Unit-Fenster schliessen. Ist eine Channel-Unit geaendert, wird vorher nachgefragt.
     */
    void closeAllChannelUnits() {
        // The assertion requires the event dispatch thread. The sheet and the close calls below
        // touch Swing directly.
        AssertUtil.assertTrue(EventQueue.isDispatchThread());
        AnimatedSheetableJFrame.IPressButtonListener closeListener = new CloseAllFramesListener(this);
        boolean modified = false;
        List carrierControllers = ApplicationAdapter.getInstance().getCarrierCompositionController()
                .getCarrierControllers();
        // The search stops at the first modified unit across all carriers; that single case is
        // enough to ask the user.
        for (int i = 0; !modified && i < carrierControllers.size(); i++) {
            ICarrierController carrierController = (ICarrierController) carrierControllers.get(i);
            Iterator iterator = carrierController.getTargetUnits().values().iterator();
            while (!modified && iterator.hasNext()) {
                USW30PortController portController = (USW30PortController) iterator.next();
                // Every target unit is expected to have a GUI controller here, since the result is
                // used without a null check.
                modified = portController.getGUIController().isChannelUnitModified();
            }
        }
        if (modified) {
            // On a modified unit, the decision and all further closing are handed to this sheet
            // listener together with the carrier list and closeListener, and the method returns at
            // once.
            RemoveUnitsButtonListener sheetListener = new RemoveUnitsButtonListener(this, carrierControllers, closeListener);
            String message = bundle.getString("ConfirmDialog.confirmCloseChannelUnit");
            JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, sheetListener);
            return;
        }
        // nur das jeweils letzte Fenster eines Traegers meldet das Schliessen an den Listener
        boolean listenerPassed = false;
        for (int i = 0; i < carrierControllers.size(); i++) {
            ICarrierController carrierController = (ICarrierController) carrierControllers.get(i);
            Iterator iterator = carrierController.getTargetUnits().values().iterator();
            while (iterator.hasNext()) {
                USW30PortController portController = (USW30PortController) iterator.next();
                AbstractUfoCompactControllerBase guiController = portController.getGUIController();
                // The argument 1 is passed the same way for every unit; only the listener argument
                // differs.
                if (iterator.hasNext()) {
                    guiController.actionCloseButton(1, null);
                    continue;
                }
                // The listener is handed to one unit per carrier that has units, so it may be
                // notified once for each such carrier.
                guiController.actionCloseButton(1, closeListener);
                listenerPassed = true;
            }
        }
        // With no target units anywhere, nothing would notify closeListener, so it is called
        // directly with 0.
        if (!listenerPassed) {
            closeListener.buttonPressed(0);
        }
    }
}
