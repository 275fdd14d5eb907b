/*
 * Keeps the carrier controllers, the value model in SystemValueController, the navigation tree and
 * the save state in step as carriers are added, removed, loaded or imported. Model changes run off
 * the event dispatch thread, and tree updates are handed to InvocationUtility. Importing reads a
 * legacy XML file or another format into carrier values, merges them into existing carriers by
 * position, and creates controllers for any extra carriers. The online case differs: only the
 * first carrier and its first port are imported.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.CarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.CarrierController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;
import de.zalbenex.usw30.values.file.ValueConfigReader;
import de.zalbenex.usw30.values.legacy.JAXBController;

import java.awt.EventQueue;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Manages the GUI controller list of all Carriers and their values.
 * 
 */
public class USW30CarrierCompositionController extends CarrierCompositionController {

    private static final Logger logger =
                                         Logger.getLogger(USW30CarrierCompositionController.class);

    /**
     * Resource bundle for USW30 system.
     */
    private static final ZalbenexResourceBundle resourceBundle =
                                                                 ZalbenexResourceBundle
                                                                     .createResourceBundle("de.zalbenex.usw30.i18n.usw30"
                                                                         + GeneralPrefs.getInstance()
                                                                             .getLanguage());

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("boxing")
    @Override
    public ICarrierController addNewCarrier(final boolean isOnline) {

        // Must run off the event dispatch thread; every public model-changing method here asserts
        // this.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        // The value model gets its carrier first, so the controller built next finds its values.
        SystemValueController.getInstance().createCarrier();
        SaveController.getInstance().setIsDirty(true);
        return createAndAddCarrier(isOnline);
    }

    /**
     * Creates a new Carrier. This will create a new CarrierController and add it.
     * 
     * @param isOnline Hint if we are online.
     * @return A new CarrierController. Note: This will also internally add the CarrierController to the CarrierCompositionController.
     */
    @SuppressWarnings("boxing")
    private ICarrierController createAndAddCarrier(final boolean isOnline) {

        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        // The current list size becomes the new controller's index, so carriers are numbered 0, 1,
        // 2 in creation order.
        final USW30CarrierController result = new USW30CarrierController(getCarrierControllers().size());
        result.init(isOnline);
        getCarrierControllers().add(result);
        final NavigationTreeController navTreeController = NavigationTreeController.getInstance();
        // The controller is added to the list before its tree node is created.
        navTreeController.createCarrierNode(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("boxing")
    @Override
    public void removeCarrier(final ICarrierController carrier) {

        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        // The size is checked before removal; removing the last carrier leaves an empty system, so
        // the dirty flag and the file are cleared instead of set.
        if (getCarrierControllers().size() > 1) {
            SaveController.getInstance().setIsDirty(true);
        } else {
            SaveController.getInstance().setIsDirty(false);
            SaveController.getInstance().setFile(null);
        }

        // remove Carrier from the Navigation tree
        final Runnable removeNode = new CarrierNodeRemover(this, carrier);
        // The tree node is removed through InvocationUtility, apart from this thread.
        InvocationUtility.invokeASAP(removeNode);

        // The carrier number is read before super.removeCarrier, then passed to the value model.
        final int carrierNo = carrier.getModuleCarrierNumber();

        // do the actual remove (the model)
        super.removeCarrier(carrier);

        SystemValueController.getInstance().removeCarrier(carrierNo);

        // After both the controller and the model are removed, a navigation refresh is queued.
        final Runnable refresh = new CarrierNavigationRefresher(this);
        InvocationUtility.invokeASAP(refresh);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAllCarriers() {

        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        // Stored window locations are reset before the carriers and their views go away.
        USW30Frame.getInstance().getMainDesktopPane().resetLastLocations();
        super.removeAllCarriers();
    }

    /**
     * Reads the system items from the device.
     */
    public void readCarriersFromDevice() {

        // Nothing is read here; the listener is passed to checkForOK2Close, which decides whether
        // the system may be closed first.
        final CloseSystemButtonListener userOK = new CloseSystemButtonListener(this);
        SaveController.getInstance().checkForOK2Close(userOK);
    }

    /**
     * Allows you to easily configure a predefined Favorite configuration.
     */
    public void openFavoritesDialog() {

        final CloseSystemByFavoriteButtonListener userOK = new CloseSystemByFavoriteButtonListener(this);
        SaveController.getInstance().checkForOK2Close(userOK);
    }

    /**
     * Reads the system items from a file.
     * 
     * @param file the file
     * @return <code>true</code> if ok
     */
    public boolean readCarriersFromFile(final File file) {

        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // Replaces the whole system: all carriers are removed before the import.
        removeAllCarriers();
        if (importCarriersFromFile(file)) {
            // After a successful load the system matches the file, so it is marked clean; a failed
            // load leaves it dirty.
            SaveController.getInstance().setIsDirty(false);
            return true;
        }
        SaveController.getInstance().setIsDirty(true);
        return false;
    }

    /**
     * Imports the system items from a file. It will reuse existing carriers if any. If no carriers exist, it will create them.
     * 
     * @param file the file
     * @return <code>true</code> if ok
     */
    @SuppressWarnings("boxing")
    public boolean importCarriersFromFile(final File file) {

        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        // Step 1: parse the file

        if (!file.exists()) {
            // A missing file returns false without touching the dirty flag.
            return false;
        }

        boolean useLegacyFormat = false;
        List<CarrierValues> carriers = null;
        try {
            // The suffix test ignores case with a fixed locale, so "SETUP.XML" also takes the
            // legacy path.
            if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                // legacy
                useLegacyFormat = true;
                carriers = JAXBController.getInstance().readFromFileAndConvertToValues(file);
            } else {
                useLegacyFormat = false;
                carriers = ValueConfigReader.getInstance().readFile(file);
            }
        } catch (final Exception ex) {
            logger.error("USW30CarrierCompositionController.importCarriersFromFile(...): " + "Import of a file failed: "
                + file.getAbsolutePath(), ex);
            return false;
        }

        // An empty result counts as failure, which also ensures the loop below has at least one
        // element.
        if (carriers == null || carriers.isEmpty()) {
            return false;
        }

        // Step 2: import carruers from file list
        final boolean isOnline =
            GlobalCommManager.getInstance().isConnected()
                && ApplicationAdapter.getInstance().getConnectionTarget()
                    .equals(UfoConnectionTarget.ChannelUnit);

        // Online to a channel unit, only port 0 is merged; otherwise every port up to PORT_COUNT
        // is.
        final int countCu = (isOnline ? 1 : CarrierController.PORT_COUNT);

        final Iterator<CarrierValues> itCarriers = carriers.iterator();
        // Online, the condition is i <= 0, so exactly one carrier is imported; offline, every
        // carrier in the file is.
        for (int i = 0; (isOnline ? i <= 0 : itCarriers.hasNext()); i++) {
            // Step 3: import given carrier from file to the specified position
            final CarrierValues carrFile = itCarriers.next();

            // Positions that already have a carrier are merged port by port; later positions get a
            // new carrier.
            if (i < SystemValueController.getInstance().getNumberOfCarriers()) {
                final CarrierValues carrSys = SystemValueController.getInstance().getCarrier(i);
                final ICarrierController carrierCtrl = (ICarrierController) getCarrierControllers().get(i);

                for (int cu = 0; cu < countCu; cu++) {
                    final ChannelUnitValues cuFile = carrFile.getChannelUnitValues(cu);
                    // Ports the file leaves empty, with no values or type 0, keep their current
                    // contents.
                    if (cuFile != null && cuFile.getType() != 0) {
                        // An empty system port accepts any type, so compatibility is checked only
                        // when both ports hold a unit.
                        IPlugin.Compatibility comp = IPlugin.Compatibility.FULL;
                        final ChannelUnitValues cuSys = carrSys.getChannelUnitValues(cu);
                        if (cuSys != null && cuSys.getType() != 0) {
                            comp =
                                PluginController.getInstance().checkCompatibility(cuFile.getType(),
                                    cuSys.getType());
                        }
                        // An incompatible unit is skipped, and the system's port stays as it was.
                        if (comp == IPlugin.Compatibility.NONE) {
                            // can not be imported
                            continue;
                        }

                        // The model is updated and marked dirty before the port controller is
                        // looked up, so values are replaced even when no controller exists.
                        SystemValueController.getInstance().replaceChannelUnit(i, cu, cuFile);
                        cuFile.setDirty(true);

                        final USW30PortController portCtrl =
                                                             (USW30PortController) carrierCtrl
                                                                 .getTargetUnit(cu);
                        if (portCtrl == null) {
                            continue;
                        }
                        // True only when a GUI controller exists and is not a
                        // UfoCompactControllerTemplate.
                        final boolean isUfoCompactController =
                                                               portCtrl.isGUIControllerAvailable()
                                                                   && !(portCtrl.getGUIController() instanceof UfoCompactControllerTemplate);

                        // clone to avoid reference
                        ChannelUnitValues copy = null;
                        if (!isUfoCompactController) {
                            // For those controllers a clone is made before refresh, so the system
                            // gets a separate object rather than cuFile itself.
                            copy = (ChannelUnitValues) cuFile.clone();
                        }
                        portCtrl.refresh();
                        if (portCtrl.isGUIControllerAvailable()) {
                            if (!isUfoCompactController) {
                                SystemValueController.getInstance().replaceChannelUnit(i, cu, copy);
                            }
                            // The GUI controller then loads its fields and its version from the
                            // values now in the model.
                            portCtrl.getGUIController().getAllDataFromValues();

                            portCtrl.getGUIController().initVersionFromValues();
                        }
                    }
                }
            } else {
                // For a carrier beyond the current count, its values are added and a controller is
                // created; createAndAddCarrier uses only the connection state, not the target.
                SystemValueController.getInstance().addCarrier(carrFile);
                final ICarrierController createdCarrier =
                                                          createAndAddCarrier(GlobalCommManager
                                                              .getInstance().isConnected());
                for (int cu = 0; cu < CarrierController.PORT_COUNT; cu++) {
                    final USW30PortController portCtrl =
                                                         (USW30PortController) createdCarrier
                                                             .getTargetUnit(cu);
                    if (portCtrl != null) {
                        portCtrl.refresh();
                        // Only ports the file fills with a non-zero type pull their data into the
                        // GUI; the others are just refreshed.
                        if (carrFile.getChannelUnitValues(cu) != null
                            && carrFile.getChannelUnitValues(cu).getType() != 0) {
                            portCtrl.getGUIController().getAllDataFromValues();
                            portCtrl.getGUIController().initVersionFromValues();
                        }
                    }
                }
                createdCarrier.showView();
            }

        }
        // A successful import always leaves the system dirty, even when every port was skipped.
        SaveController.getInstance().setIsDirty(true);
        if (useLegacyFormat) {
            // The legacy notice appears only for .xml files and only while the preference allows
            // it.
            if (GeneralPrefs.getInstance().getDisplayLegacyFileFormatWarning()) {
                final JCheckBox displayAgain =
                                                new JCheckBox(
                                                    resourceBundle
                                                        .getString("usw30.dialog.norepeat"));
                // The "do not repeat" box starts unchecked, and the listener receives it to read
                // the user's choice.
                displayAgain.setSelected(false);
                final LegacyFormatWarningListener errorListener =
                                               new LegacyFormatWarningListener(this, displayAgain);

                // The single-space entries act as blank spacer lines between the message texts.
                final Object[] objects =
                                         {
                                             resourceBundle.getString("fileLegacyMessage.text1"),
                                             " ",
                                             resourceBundle.getString("fileLegacyMessage.text2"),
                                             resourceBundle.getString("fileLegacyMessage.text3"),
                                             " ", displayAgain };
                final JOptionPane pane =
                                         new JOptionPane(objects, JOptionPane.INFORMATION_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION);
                // The pane is shown as a sheet and its result goes to the listener; true is
                // returned without waiting for it.
                USW30Frame.getInstance().showJOptionPaneAsSheet(pane, errorListener);
            }
        }
        return true;
    }

}
