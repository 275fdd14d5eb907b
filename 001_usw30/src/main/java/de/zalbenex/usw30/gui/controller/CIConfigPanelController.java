/*
 * Controller for a CI configuration panel whose view holds a row of combo boxes per CIParameters
 * key. For each key given parameters, setParameter builds an action and stores it in the listeners
 * map. The action is CIConfigAction, or a mapping or direct variant chosen by the twin-mapping key
 * and the useParameterTransferImpl flag. It is then registered on that key's combo boxes.
 * updateEnableState counts the twins mapped to each slot and enables the PMT boxes only for slots
 * with more than one. The package-visible flags guiUpdating and parameterTransferEnabled are false
 * only during updateGuiValues and transferAllParameterValues and are restored in finally blocks.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.CIConfigPanelView;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CIConfigPanelController {

    public enum CIParameters {
        ModuleType, PmtChangeMode, PmtManagementMode, TsRoutingMode, Twin2SlotMapping
    }

    static final Logger logger = Logger.getLogger(CIConfigPanelController.class);

	/**
	 * Maps each CIParameters key to its current action. Each key has at most one action, because
	 * setParameter detaches the old one before storing a new one.
	 */
	private final Map          listeners             = new HashMap();
    /**
     * False only while updateGuiValues writes parameter values into the view.
     */
    boolean                    guiUpdating           = true;
    private final boolean      twinMappingSupported;
    private final boolean      tsRoutingSupported;
    AbstractUfoCompactControllerBase ufoController;
    /**
     * Cleared by resetDirtyFlag and dispose and reported by isDirty.
     */
    boolean                    dirty                 = false;
    private int                numberOfSlots;
    boolean                    transferSingleMapping = false;
    /**
     * Chooses the direct action variants in setParameter, so it must be set before setParameter to
     * affect a key's action.
     */
    private boolean            useParameterTransferImpl = false;
    /**
     * False only for the span of transferAllParameterValues.
     */
    boolean                    parameterTransferEnabled = true;

    private CIConfigPanelView  view;

    public CIConfigPanelController(AbstractUfoCompactControllerBase controller, int numberOfSlots, boolean twinMappingSupported, boolean tsRoutingSupported, String title) {

        this.ufoController = controller;
        this.numberOfSlots = numberOfSlots;
        this.twinMappingSupported = twinMappingSupported;
        this.tsRoutingSupported = tsRoutingSupported;

        // The unit type is narrowed to a byte for the plugin's channel-unit lookup.
        byte unitType = (byte) ufoController.getUnitType();

        ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit(unitType, false);
        int numTwins = channelUnit.getTwinType().getMultiplicity();
        int numFrontends = channelUnit.getFrontends().getMultiplicity();

        // The view gets as many rows as the larger of the twin and frontend multiplicities; for
        // example, 2 twins and 4 frontends give 4 rows.
        view = new CIConfigPanelView(Math.max(numTwins, numFrontends), numberOfSlots, twinMappingSupported, tsRoutingSupported, title);
        // This runs before any parameter is set, so it acts on the freshly built view's combo
        // boxes.
        updateEnableState();
    }

    public void dispose() {
        // Passing null for each key detaches that key's action from its combo boxes and releases
        // it.
        setParameter(CIParameters.Twin2SlotMapping, null);
        setParameter(CIParameters.PmtManagementMode, null);
        setParameter(CIParameters.PmtChangeMode, null);
        setParameter(CIParameters.TsRoutingMode, null);
        setParameter(CIParameters.ModuleType, null);

        Iterator it = listeners.values().iterator();
        while(it.hasNext()) {
            CIConfigAction action = (CIConfigAction) it.next();
            action.release();
        }
        listeners.clear();

        numberOfSlots = 0;
        dirty = false;
        // The view is disposed only after all actions are detached. The fields are then nulled, so
        // the controller cannot be used again.
        view.dispose();
        view = null;
        ufoController = null;
    }

    public JPanel getPanel() {
        return view;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isUseParameterTransferImpl() {
        return useParameterTransferImpl;
    }

    public void resetDirtyFlag() {
        dirty = false;
    }

    public void setMappingEnabledFor(int slot, boolean enabled) {
        if(!twinMappingSupported) {
            // nothing to do
            return;
        }

        JComboBox[] comboBoxes = view.getComboBoxes(CIParameters.Twin2SlotMapping);
        // Slot indexes the mapping combo boxes directly from 0; out-of-range values are logged and
        // ignored.
        if(slot < 0 || slot >= comboBoxes.length) {
            logger.error("CIConfigPanelController.setMappingEnabledFor(...): Invalid combo box index: " + slot);
            return;
        }

        // Disabling first resets the box to index 0, which updateEnableState treats as unmapped,
        // so a disabled twin does not count toward any slot.
        if(!enabled && comboBoxes[slot].getSelectedIndex() != 0) {
            comboBoxes[slot].setSelectedIndex(0);
        }
        comboBoxes[slot].setEnabled(enabled);
    }

    public void setModuleName(int slot, String name) {
        view.setModuleName(slot, name);
    }

    public void setNumberOfSlots(int num) {
        numberOfSlots = num;
        // The view is resized before the enable states are recomputed against the new count.
        view.setNumberOfSlots(num);
        updateEnableState();
    }

    /**
     * Null detaches the key's current action from all of its combo boxes and releases it; otherwise
     * a new action replaces the map entry.
     */
    public void setParameter(CIParameters key, Parameter[] parameters) {
        if(parameters == null) {
            CIConfigAction action = (CIConfigAction) listeners.remove(key);
            if(action != null) {
                // The old action is removed from each of the key's combo boxes before it is
                // released.
                JComboBox[] comboBoxes = view.getComboBoxes(key);
                for(int idx = 0; idx < comboBoxes.length; idx++) {
                    comboBoxes[idx].removeActionListener(action);                    
                }
                action.release();
            }
            return;
        }

        CIConfigAction action;
        JComboBox[] comboBoxes = view.getComboBoxes(key);

        // Only the twin-to-slot mapping gets a mapping action, and only that action is asked for
        // an immediate update with true.
        if(key == CIParameters.Twin2SlotMapping) {
            if(!isUseParameterTransferImpl()) {
                action = new CIMappingConfigAction(this, parameters, comboBoxes);
            }
            else {
                action = new CIMappingDirectAction(this, parameters, comboBoxes);
            }
            action.requestUpdate(true);
        }
        else {
            if(!isUseParameterTransferImpl()) {
                action = new CIConfigAction(this, parameters, comboBoxes);
            }
            else {
                action = new CIConfigDirectAction(this, parameters, comboBoxes);
            }
        }

        // Detaching the previous action first means a key never has two listeners; this recursive
        // call takes the null branch.
        setParameter(key, null);
        listeners.put(key, action);
        // The view receives the values before the listeners are attached, so filling the boxes
        // does not reach the new action.
        view.setParameter(key, parameters);

        for(int idx = 0; idx < comboBoxes.length; idx++) {
            comboBoxes[idx].addActionListener(action);
        }
    }

    public void setStatusText(int slot, String text) {
        view.setStatusText(slot, text);
    }

    public void setTransferSingleMapping(boolean transfer) {
        transferSingleMapping = transfer;
    }

    public void setUfzFirmwareVersion(String version) {
        view.setUfzFirmwareVersion(version);
    }

    public void setUseParameterTransferImpl(boolean useParamTransferImpl) {
        this.useParameterTransferImpl = useParamTransferImpl;
    }

    public void transferAllParameterValues() {
        try {
            parameterTransferEnabled = false;

            // Each combo box of each key gets a synthetic ActionEvent with the box as source and
            // its index as id, so every action handles all of its boxes.
            Iterator it = listeners.keySet().iterator();
            while(it.hasNext()) {
                CIParameters key = (CIParameters) it.next();

                CIConfigAction action = (CIConfigAction) listeners.get(key);

                JComboBox[] comboBoxes = view.getComboBoxes(key);
                for(int idx = 0; idx < comboBoxes.length; idx++) {
                    action.actionPerformed(new ActionEvent(comboBoxes[idx], idx, "Do it!"));
                }
            }
        } finally {
            // Restored even if an action throws.
            parameterTransferEnabled = true;
        }
    }

    public final void updateEnableState() {
        // number of twins mapped to each slot
        int[] moduleConnections = new int[numberOfSlots];

        for(int slot = 0; slot < numberOfSlots; slot++) {
            moduleConnections[slot] = 0;
        }

        if(twinMappingSupported) {
            JComboBox[] comboBoxes = view.getComboBoxes(CIParameters.Twin2SlotMapping);

            for(JComboBox comboBox : comboBoxes) {
                // Index 0 means unmapped, and index n counts for slot n-1. For example, boxes at
                // 1, 1 and 2 give counts [2, 1], so only slot 0 gets its PMT boxes enabled.
                int slot = comboBox.getSelectedIndex();

                if(slot > 0) {
                    moduleConnections[slot - 1]++;
                }
            }
        }
        else {
            for(int slot = 0; slot < numberOfSlots; slot++) {
                // Without twin mapping, every slot counts as 2, which passes the more-than-one
                // test below and enables the PMT boxes of every slot in range.
                moduleConnections[slot] = 2;
            }
        }

        JComboBox[] comboBoxes = view.getComboBoxes(CIParameters.PmtManagementMode);

        for(int slot = 0; slot < comboBoxes.length; slot++) {
            // Boxes at or past numberOfSlots are disabled, and the short-circuit keeps
            // moduleConnections from being indexed beyond its length.
            comboBoxes[slot].setEnabled((slot < numberOfSlots) && (moduleConnections[slot] > 1));
        }

        comboBoxes = view.getComboBoxes(CIParameters.PmtChangeMode);

        for(int slot = 0; slot < comboBoxes.length; slot++) {
            comboBoxes[slot].setEnabled((slot < numberOfSlots) && (moduleConnections[slot] > 1));
        }

        // Routing and module type boxes depend only on the slot count, and only when routing is
        // supported; otherwise their enable state is left as it is.
        if(tsRoutingSupported) {
            comboBoxes = view.getComboBoxes(CIParameters.TsRoutingMode);

            for(int slot = 0; slot < comboBoxes.length; slot++) {
                comboBoxes[slot].setEnabled((slot < numberOfSlots));
            }

            comboBoxes = view.getComboBoxes(CIParameters.ModuleType);

            for(int slot = 0; slot < comboBoxes.length; slot++) {
                comboBoxes[slot].setEnabled((slot < numberOfSlots));
            }
        }
    }

    public void updateGuiValues() {
        guiUpdating = false;

        try {
            Iterator it = listeners.keySet().iterator();
            while(it.hasNext()) {
                CIParameters key = (CIParameters) it.next();
                CIConfigAction action = (CIConfigAction) listeners.get(key);
                // Each stored action's parameters are written back into the view; the finally
                // block restores guiUpdating even on an exception.
                view.setParameter(key, action.getParameters());
            }
        } finally {
            guiUpdating = true;
        }
    }

    public void updateUfzFirmwareVersion() {
        Runnable runnable = new CIConfigReadTask(this);

        // The read runs as a CIConfigReadTask through the unit controller's executeRunnable, not
        // inside this call.
        ufoController.executeRunnable(runnable);
    }
}
