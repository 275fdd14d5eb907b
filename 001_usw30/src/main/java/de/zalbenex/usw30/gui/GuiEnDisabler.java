/*
 * Recomputes the enabled state of the application's menu items and toolbar buttons from the
 * current system state. update() first takes one snapshot of flags: carrier count, the save
 * controller's dirty and file state, device connection, simulation target, light edition and
 * configuration dialog visibility. It adds three derived facts: whether any TP unit exists, the
 * first carrier's connection type, and whether the first unit is the "UFO 30" channel unit. It
 * then pushes boolean expressions over that snapshot into ApplicationMenuController and
 * ToolBarController, so callers only need to call update() after a relevant change.
 * updateWindowMenu() is a lighter path that refreshes only the window menu.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.composition.IUfxConnection.TYPE;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JInternalFrame;

/**
 * Eager singleton: the instance and the resource bundle are both created when the class
 * initializes. The bundle name is the menu bundle base plus the language GeneralPrefs reports at
 * that moment, so a later language change does not alter the titles set here.
 */
public final class GuiEnDisabler {

    /**
     * A private Constructor prevents any other class from instantiating.
     */
    private GuiEnDisabler() {}

    /**
     * This is where the unique instance is held.
     */
    private static final GuiEnDisabler instance = new GuiEnDisabler();

    /**
     * @return  The Instance.
     */
    public static GuiEnDisabler getInstance() {
        return instance;
    }

    /**
     * the gui resource bundle
     */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle(

            "de.zalbenex.usw30.i18n.usw30menu" +
            GeneralPrefs.getInstance().getLanguage()
    );

    /**
     * Here all elements are updated which can be enabled/disabled. It is called from the handler
     * when a significant state between the components changed and there fore the elements have to
     * be synchronized...
     */
    public final void update() {
        /*
         * collect all general states of the system and the subcomponents
         */
        final int nCarriers = ApplicationAdapter.getInstance().getCarrierCompositionController().
                getCarrierControllers().size();
        // Save needs the dirty flag and a file already linked to the system; a system that was
        // never saved has no file, so only Save As can be enabled for it.
        final boolean bIsDirty = SaveController.getInstance().isDirty();
        final boolean bIsFile = SaveController.getInstance().getFile() != null;
        final boolean bIsDeviceConnected = ApplicationAdapter.getInstance().getCarrierCompositionController().isConnected();
        // Simulation means the connection target equals UfoConnectionTarget.ChannelUnit; it is
        // combined with bIsDeviceConnected in the NIT, carrier-limit and UFO 30 checks below.
        final boolean bIsSimulation = UfoConnectionTarget.ChannelUnit.equals(
                ApplicationAdapter.getInstance().getConnectionTarget());        
        final boolean bIsLightEdition = USW30Application.getInstance().isLightEdition();
        // While the configuration dialog is visible nearly every item below is disabled; only add
        // favorites, verbose navigation, favorites management and the window items ignore this
        // flag.
        final boolean bIsConfigurationDialogVisible = SystemConfigController.getInstance().isVisible();
        
        // check to enable / disable the toggle button of the nit creation
        boolean bNITUnsupported = false;
        // The TP search runs only against a connected, non-simulated device; otherwise both NIT
        // switch items stay disabled.
        if (bIsDeviceConnected && !bIsSimulation) {
        	// search for at least one tp unit within the complete system
        	boolean bTpUnitFound = false;
        	// The labelled block lets the inner loop leave both loops at the first matching unit
        	// instead of scanning the rest of the system.
        	SUCHE_NACH_TP_UNIT: {
        		for (Iterator carrierControllers = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierControllers().iterator(); carrierControllers.hasNext();) {
        			ICarrierController carrierController = (ICarrierController) carrierControllers.next();
        			Map targetUnits = carrierController.getTargetUnits();
        			for (Iterator controllers = targetUnits.values().iterator(); controllers.hasNext();) {
        				USW30PortController portController = (USW30PortController) controllers.next();
        				final AbstractUfoCompactControllerBase ufoCompactController = portController.getGUIController();
        				// A unit counts only if it has a GUI controller, a unit type other than 0
        				// and isTP() returns true.
        				if (ufoCompactController != null &&
						ufoCompactController.getUnitType() != 0 &&
						ufoCompactController.isTP()) {
        					bTpUnitFound = true;
        					break SUCHE_NACH_TP_UNIT;
        				}
        			}
        		}
        	}
        	
        	// enabled when a tp unit was found and neither the configuration dialog nor the light edition is active
        	bNITUnsupported = bTpUnitFound && !(bIsConfigurationDialogVisible | bIsLightEdition);
        }
        
        /*
         * determine the connection type of the first carrier
         */
        TYPE ufoType = TYPE.UNKNOWN;
        // The type is read from the first carrier only, and only when connected with at least one
        // carrier, so getCarrierController(0) is never asked of an empty composition here;
        // otherwise the type stays UNKNOWN.
        if (bIsDeviceConnected && (nCarriers > 0)) {
            final IUfxConnection connection = ApplicationAdapter.getInstance().getCarrierCompositionController().
                    getCarrierController(0).getUfxConnection();
            if (connection != null) {
                ufoType = connection.getType();
            }
        }

        /*
         * now it is time to check this all...
         */
        final ApplicationMenuController menuController = ApplicationMenuController.getInstance();
        menuController.setEnabledMenuItemFileOpen(
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );
        /*
         * file > import...
         */
        menuController.setEnabledMenuItemFileImport(
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                !bIsDeviceConnected
        );

        // Close needs at least one carrier but, unlike save, export and print, stays allowed in
        // the light edition.
        menuController.setEnabledMenuItemFileClose(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible
        );

        // Example: two carriers, unsaved changes, a file chosen earlier, dialog hidden and full
        // edition give true; the same state with no file gives false.
        menuController.setEnabledMenuItemFileSave(
                nCarriers > 0 &&
                bIsDirty &&
                bIsFile &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );

        menuController.setEnabledMenuItemFileSaveAs(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );

        menuController.setEnabledMenuItemFileExport(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
	    );

        menuController.setEnabledMenuItemFilePrint(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );

        // Reading from the device depends only on the dialog, so it stays enabled with or without
        // carriers or a connection.
        menuController.setEnabledMenuItemDeviceRead(
                !bIsConfigurationDialogVisible
        );

        // Writing needs at least one carrier and is disabled while a device is connected.
        menuController.setEnabledMenuItemDeviceWrite(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsDeviceConnected
        );

        // Adding favorites requires a live connection whose first carrier reports UFX314, outside
        // the light edition.
        menuController.setEnabledAddFavorites(
                bIsDeviceConnected &&
                ufoType == TYPE.UFX314 &&
                bIsLightEdition == false
        );


        /*
         * in simulation mode or basic device case forbid to create too much extensions
         */
        boolean bCreateInstancePossible = false;
        // Unless the system is both connected and simulating, a UFX314 type allows fewer than 15
        // carriers and any other type fewer than 8; when connected in simulation, only a first
        // carrier is allowed. Example: disconnected, ufoType stays UNKNOWN, so 7 carriers give
        // true and 8 give false.
        if ((bIsDeviceConnected == false) | (bIsSimulation == false)) {
            if (ufoType == TYPE.UFX314) {
                // up to 15 carriers allowed
                bCreateInstancePossible = nCarriers < 15;
            } else {
                // at max. 8 carriers
                bCreateInstancePossible = nCarriers < 8;
            }
        } else if (bIsDeviceConnected && bIsSimulation) {
            // only one carrier is allowed
            bCreateInstancePossible = (nCarriers <= 0);
        }
        
        /*
         * check if the device itself is an UFO30
         * we can only check this on the one system we already fetched...
         */
        boolean ufo30 = false;
        // Only target unit 0 of carrier 0 is inspected, and only when connected in simulation;
        // every link of the chain is null-checked, and a missing link leaves ufo30 false.
        if (bIsDeviceConnected && bIsSimulation) {
        	final ICarrierCompositionController carrierComposition =
        		ApplicationAdapter.getInstance().getCarrierCompositionController();
        	if (carrierComposition != null) {
        		final ICarrierController carrierController = carrierComposition.getCarrierController(0);
        		if (carrierController != null) {
        			final IPortController portController = carrierController.getTargetUnit(0);
        			if (portController != null) {
        				final AbstractUfoCompactControllerBase guiController =
        					((USW30PortController) portController).getGUIController();
        				if (guiController != null) {
        				    // skip the default template module
        					if (!(guiController instanceof UfoCompactControllerTemplate)) {
        						// Reached only for controllers that are not
        						// UfoCompactControllerTemplate, so a template is never taken as a
        						// UFO 30 unit, whatever type it reports.
        						final int unitType = guiController.getUnitType();
        						// The plug-in channel unit registered under the name "UFO 30"
        						// supplies the reference type; if it is absent, ufo30 stays false.
        						final ChannelUnit ufo30unitInfo = PluginController.getInstance().getChannelUnit("UFO 30", false);
            					// The int unit type is narrowed to byte first, so only its low
            					// eight bits are compared with getType(); a type of 0 never
            					// matches.
            					if ((unitType != 0) && (ufo30unitInfo != null) &&
            						((byte) unitType == ufo30unitInfo.getType()))
            					{
            						ufo30 = true;
            					}
        					}
        				}
        			}
        		}
        	}
        }
        
        // Besides the carrier limit, creating a carrier needs no connection and no simulation
        // target, so ufoType is UNKNOWN here and the limit that applies is 8 carriers.
        menuController.setEnabledMenuItemDeviceCreateCarrierModule(bCreateInstancePossible &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                !bIsSimulation &&
                !bIsDeviceConnected
        );

        // NIT creation is refused when the first unit of the simulated system was identified as
        // UFO 30 above.
        menuController.setEnabledMenuItemNITCreate(
        		!bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                !ufo30
        );

        // Both update checks also need write permission to the working directory, queried from the
        // application on each update() call.
        menuController.setEnabledCheckForUpdateMenuItem(
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                USW30Application.getInstance().hasWritePermissionToWorkingDirectory()
        );
        
        menuController.setEnabledCheckForSatUpdateMenuItem(
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                USW30Application.getInstance().hasWritePermissionToWorkingDirectory()
        );

        /*
         * disable the NIT items whenever not allowed
         */
        menuController.setEnabledMenuItemNITSwitchOn(bNITUnsupported);
        // Switch-on and switch-off share one flag, so they are always enabled or disabled
        // together.
        menuController.setEnabledMenuItemNITSwitchOff(bNITUnsupported);
        
        /*
         * define the correct text for that identifier
         */
        menuController.setTitleMenuItemDeviceCreateCarrierModule(
                nCarriers <= 0 ?
                resourceBundle.getString("menuitem.system.create.base.name") :
                resourceBundle.getString("menuitem.system.create.extension.name")
        );
        /*
         * the system can only be configured when no device is connected
         * and no carrier exists
         */
        menuController.setEnabledPrefMenuItemSystemConfig(
        		!bIsDeviceConnected &&
        		(nCarriers == 0)
        		&& !bIsConfigurationDialogVisible
        		&& !bIsLightEdition
        );

        menuController.setEnabledMenuItemFileHistoryAll(
            !bIsConfigurationDialogVisible &&
            !bIsLightEdition
        );

        menuController.setEnabledViewVerboseNavigation(!bIsLightEdition);
        
        menuController.setEnabledManageFavorites(!bIsLightEdition);

        /*
         * now the menu for the window previewing
         */
        JInternalFrame[] frames =
            USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
        // At most 10 frames are counted and a null array counts as 0; the window items only test
        // for more than zero, so 1 frame and 12 frames both enable them.
        final int frameHistoryCount = (frames == null ? 0 : Math.min(10, frames.length));

        menuController.setEnabledWindowMenuItemMinimize(frameHistoryCount > 0);
        menuController.setEnabledWindowMenuItemRestore(frameHistoryCount > 0);
        menuController.setEnabledWindowMenuItemCloseAll(frameHistoryCount > 0);
        menuController.setEnabledWindowMenuItemAllFrames(frameHistoryCount > 0);

        /*
         * okay and now handle the toolbar as well
         */
        final ToolBarController toolbarController = ToolBarController.getInstance();

        // Each toolbar expression repeats the matching menu expression, so after every update a
        // button and its menu item agree.
        toolbarController.setButtonNewEnabled(
                bCreateInstancePossible &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition &&
                !bIsDeviceConnected);

        toolbarController.setButtonOpenEnabled(
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition);

        toolbarController.setButtonCloseAllEnabled(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible
        );

        toolbarController.setButtonSaveEnabled(
                nCarriers > 0 &&
                bIsDirty &&
                bIsFile &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition

        );

        toolbarController.setButtonSaveAsEnabled(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition

        );

        /*
         * printing is enabled when a system is loaded
         */
        toolbarController.setButtonPrintEnabled(
                nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );

        toolbarController.setButtonDeviceImportEnabled(
                !bIsConfigurationDialogVisible
        );

        toolbarController.setButtonDeviceExportEnabled(
        	    nCarriers > 0 &&
                !bIsConfigurationDialogVisible &&
                !bIsDeviceConnected
        );
        
        toolbarController.setButtonSystemConfigEnabled(
        		!bIsDeviceConnected &&
        		(nCarriers == 0)
        		&& !bIsConfigurationDialogVisible &&
                !bIsLightEdition
        );
        
        toolbarController.setEnabledManageFavorites(!bIsLightEdition);

    }
    
    /**
     * updates only the windows menu
     */
   public final void updateWindowMenu() {
       // The window history entries are removed and added again, then the four window actions are
       // re-evaluated with the same frame count as in update(); no other item is touched.
       ApplicationMenuController.getInstance().removeWindowHistoryItems();
       ApplicationMenuController.getInstance().addWindowHistoryItems();

       JInternalFrame[] frames =
           USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
       final int frameHistoryCount = (frames == null ? 0 : Math.min(10, frames.length));

       final ApplicationMenuController menuController = ApplicationMenuController.getInstance();
       menuController.setEnabledWindowMenuItemMinimize(frameHistoryCount > 0);
       menuController.setEnabledWindowMenuItemRestore(frameHistoryCount > 0);
       menuController.setEnabledWindowMenuItemCloseAll(frameHistoryCount > 0);
       menuController.setEnabledWindowMenuItemAllFrames(frameHistoryCount > 0);
   }
   


}
