package de.zalbenex.usw30.gui;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Button texts come from a bundle whose name ends with the language read from GeneralPrefs once at
 * class loading; a later language change does not reach this toolbar. Buttons are added in the
 * order they appear.
 */
public class ToolBarView extends JToolBar {
    /** the resource bundle */
    private static final ZalbenexResourceBundle resourceBundle = 
        ZalbenexResourceBundle.createResourceBundle(
    
                "de.zalbenex.usw30.i18n.usw30menu" + 
                GeneralPrefs.getInstance().getLanguage());
    
    /** the new button */
    private JButton newButton;
    
    /** the open button */
    private JButton openButton;

    /** the save button */
    private JButton saveButton;
    
    /** the save as button */
    private JButton saveAsButton;
    
    /** the close button */
    private JButton closeAllButton;
    
    /** the print button */
    private JButton printButton;
    
    /** the favorites button */
    private JButton favoritesButton;
     
    /** the import button */
    private JButton importButton;
    
    /** the export button */
    private JButton exportButton;

    /** the preferences button */
    private JButton preferencesButton;
    
    /** the system config button */
    private JButton systemConfigButton;
    
    /** the help button */
    private JButton helpButton;
    
    
    /** C'tor */
    public ToolBarView() {
        super();
        
        this.setRollover(true);
        
        /*
         * button new
         */
        newButton = resourceBundle.createButton(
            "toolbar.new", false, true, false, true);
        // These initial states hold only until GuiEnDisabler.update() sets them from the
        // application state.
        newButton.setEnabled(true);
        this.add(newButton);
        
        /*
         * button open
         */
        openButton = resourceBundle.createButton(
            "toolbar.open", false, true, false, true);
        openButton.setEnabled(true);
        this.add(openButton);
        
        /*
         * button close all
         */
        closeAllButton = resourceBundle.createButton(
            "toolbar.close_all", false, true, false, true);
        closeAllButton.setEnabled(false);
        this.add(closeAllButton);
        
        // Separators group the buttons: new, open, close all; save, save as; print; favorites;
        // import, export; preferences, system config, help.
        this.addSeparator();
        
        /*
         * button save
         */
        saveButton = resourceBundle.createButton(
            "toolbar.save", false, true, false, true);
        saveButton.setEnabled(false);
        this.add(saveButton);
        
        /*
         * button save as ...
         */
        saveAsButton = resourceBundle.createButton(
            "toolbar.save_as", false, true, false, true);
        saveAsButton.setEnabled(false);
        this.add(saveAsButton);

        this.addSeparator();
        
        /*
         * button print
         */
        printButton = resourceBundle.createButton(
            "toolbar.print", false, true, false, true);
        printButton.setEnabled(false);
        this.add(printButton);


        this.addSeparator();
        
        favoritesButton = resourceBundle.createButton(
            "toolbar.favorites", false, true, false, true);
        favoritesButton.setEnabled(true);
        this.add(favoritesButton);
        
        this.addSeparator();
        
        /*
         * button import
         */
        importButton = resourceBundle.createButton(
                "toolbar.import", false, true, false, true);
        // Import starts enabled, matching update(), where it depends only on the configuration
        // dialog.
        importButton.setEnabled(true);
        this.add(importButton);
        
        /*
         * button export
         */
        exportButton = resourceBundle.createButton(
            "toolbar.export", false, true, false, true);
        exportButton.setEnabled(false);
        this.add(exportButton);
         
        this.addSeparator();
        
        /*
         * button preferences
         */
        preferencesButton = resourceBundle.createButton(
            "toolbar.prefs", false, true, false, true);
        // Preferences and help stay enabled for good, since ToolBarController has no setter for
        // them.
        preferencesButton.setEnabled(true);
        this.add(preferencesButton);        
        
        /*
         * button system configuration
         */
        systemConfigButton = resourceBundle.createButton(
            "toolbar.systemconfig", false, true, false, true);
        // System config starts enabled here; update() later enables it only with no device
        // connected and no carriers.
        systemConfigButton.setEnabled(true);
        this.add(systemConfigButton);
        
        /*
         * button help
         */
        helpButton = resourceBundle.createButton(
            "toolbar.help", false, true, false, true);
        helpButton.setEnabled(true);
        this.add(helpButton);
    }
    
    /**
     * @return Returns the "new" button.
     */
    public JButton getButtonCreateCarrierModule() {
        return newButton;
    }
    
    /**
     * @return Returns the open button.
     */
    public JButton getButtonOpen() {
        return openButton;
    }

    /**
     * @return Returns the print button.
     */
    public JButton getButtonPrint() {
        return printButton;
    }

    /**
     * @return Returns the favorites button.
     */
    public JButton getButtonFavorites() {
        return favoritesButton;
    }

    /**
     * @return Returns the save button.
     */
    public JButton getButtonSave() {
        return saveButton;
    }
    
    /**
     * @return Returns the save as ... button.
     */
    public JButton getButtonSaveAs() {
        return saveAsButton;
    }
    
    /**
     * @return Returns the close button.
     */
    public JButton getButtonCloseAll() {
        return closeAllButton;
    }
    
    /**
     * @return Returns the import button.
     */
    public JButton getButtonDeviceImport() {
        return importButton;
    }

    /**
     * @return  Returns the export button.
     */
    public JButton getButtonDeviceExport() {
        return exportButton;
    }    
    
    /**
     * @return Returns the preferences button.
     */
    public JButton getButtonPreferences() {
        return preferencesButton;
    }
    
    /**
     * @return Returns the system configuration button.
     */
    public JButton getButtonSystemConfig() {
        return systemConfigButton;
    }
    
    
    /**
     * @return Returns the help button.
     */
    public JButton getButtonHelp() {
        return helpButton;
    }
}
