/*
 * Owns the single toolbar view and connects its buttons to their action handlers. getInstance()
 * creates the controller lazily under a lock, and its constructor builds the ToolBarView and
 * attaches one listener per button, so the wiring happens once. The setters only change the
 * enabled state of single buttons. GuiEnDisabler.update() calls them with freshly computed values,
 * so a state set by hand lasts only until the next update.
 */
package de.zalbenex.usw30.gui;

import javax.swing.JButton;

public final class ToolBarController {
    /**
     * This is where the unique instance is held.
     */
    private static ToolBarController instance = null;
    
    /** A Lock for synchronization */
    private static final Object lock = new Object();

    /**
     * @return  The Instance.
     */
    public static ToolBarController getInstance() {
        
        // The null check and the creation happen under the same lock, so concurrent first calls
        // still produce one controller and one wired toolbar.
        synchronized (lock) {
            if (instance == null) {
                instance = new ToolBarController();
            }
            
            return instance;
        }        
    }
    
    /**
     * the tool bar view
     */
    private ToolBarView toolBarView;
    
    /**
     * A private Constructor prevents any other class from instantiating.
     */
    private ToolBarController() {
        super();
        // The view is built before any listener is attached; each button keeps the enabled state
        // ToolBarView gives it until the first GuiEnDisabler update.
        toolBarView = new ToolBarView();
        
        /*
         * connect all listeners
         */
        toolBarView.getButtonCreateCarrierModule().addActionListener(
            new NewTemplateListener(this)
        );
        
        // Each handler receives this controller; NewTemplateListener, OpenTemplateListener,
        // SaveListener, PreferencesListener, SystemConfigListener and HelpListener ignore it.
        toolBarView.getButtonOpen().addActionListener(
            new OpenTemplateListener(this)
        );
        
        toolBarView.getButtonSave().addActionListener(
            new SaveListener(this)
        );
        
        toolBarView.getButtonSaveAs().addActionListener(
            new SaveSystemAsToolBarAction(this)
        );
        
        toolBarView.getButtonCloseAll().addActionListener(
            new CloseTemplateAction(this)
        );
        
        toolBarView.getButtonPrint().addActionListener(
            new PrintTemplateAction(this)
        );
        
        toolBarView.getButtonFavorites().addActionListener(
            new OpenFavoritesAction(this)
        );
        
        toolBarView.getButtonDeviceImport().addActionListener(
                new ReadCarriersAction(this)
        );

        toolBarView.getButtonDeviceExport().addActionListener(
                new UploadAction(this)
        );
        
        toolBarView.getButtonPreferences().addActionListener(
            new PreferencesListener(this)
        );
        
        toolBarView.getButtonSystemConfig().addActionListener(
                new SystemConfigListener(this)
        );
        
        toolBarView.getButtonHelp().addActionListener(
            new HelpListener(this)
        );
    }

    
    /**
     * @return Returns the ToolBar View.
     */
    public final ToolBarView getToolBarView() {
        // The returned view is the one whose buttons carry these listeners and whose states the
        // setters change.
        return toolBarView;
    }
    

    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonNewEnabled(boolean enabled) {
        // The New button is the one the view exposes as getButtonCreateCarrierModule;
        // GuiEnDisabler enables it with the same expression as the create-carrier menu item.
        toolBarView.getButtonCreateCarrierModule().setEnabled(enabled);
    }

    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonOpenEnabled(boolean enabled) {
        toolBarView.getButtonOpen().setEnabled(enabled);
    }
    
    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonSaveEnabled(boolean enabled) {
        toolBarView.getButtonSave().setEnabled(enabled);
    }
    
    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonSaveAsEnabled(boolean enabled) {
        toolBarView.getButtonSaveAs().setEnabled(enabled);
    }

    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonCloseAllEnabled(boolean enabled) {
        toolBarView.getButtonCloseAll().setEnabled(enabled);
    }
    
    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonPrintEnabled(boolean enabled) {
        toolBarView.getButtonPrint().setEnabled(enabled);
    }
    
    /**
     * @param b
     */
    public final void setEnabledManageFavorites(boolean b) {
        // GuiEnDisabler enables the favorites button exactly when the light edition is off.
        final JButton button = toolBarView.getButtonFavorites();
        button.setEnabled(b);
    }
    
    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonDeviceImportEnabled(boolean enabled) {
        // GuiEnDisabler drives the import button with the device read menu rule, which depends
        // only on the configuration dialog.
        toolBarView.getButtonDeviceImport().setEnabled(enabled);
    }

    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonDeviceExportEnabled(boolean enabled) {
        // GuiEnDisabler drives the export button with the device write rule: at least one carrier,
        // no connection and no visible dialog.
        toolBarView.getButtonDeviceExport().setEnabled(enabled);
    }
    
    /**
     * @param enabled
     * @see javax.swing.AbstractButton
     */
    public final void setButtonSystemConfigEnabled(boolean enabled) {
        toolBarView.getButtonSystemConfig().setEnabled(enabled);
    }
}
