/*
 * Controller for a panel that edits an insert-into-CAT flag and an operator id, both held as
 * Parameter objects. The constructor builds the view and attaches a checkbox listener and a focus
 * listener that receive this controller. It then calls init to copy the parameter values into the
 * view. init rewrites both the editor enable state and the hex text, while update only syncs the
 * enable state. dispose nulls every field, so the instance must not be used afterwards.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.CATOperatorIdPanelView;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.Locale;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CATOperatorIdPanelController {

    public static final Logger LOGGER = Logger.getLogger(CATOperatorIdPanelController.class);
    CATOperatorIdPanelView view;
    Parameter insertIntoCatParameter;
    Parameter operatorIdParameter;
    IPlugin plugin;


    /**
     * Initializes all GUI components (view of MVC) etc.
     * 
     * @param plugin
     * @param insertIntoCatParameter
     * @param operatorIdParameter
     */
    public CATOperatorIdPanelController(IPlugin plugin, Parameter insertIntoCatParameter, Parameter operatorIdParameter) {
        // Both parameters are required; if either is null nothing is built and only an error is
        // logged.
        if ((insertIntoCatParameter != null) && (operatorIdParameter != null)) {
            this.insertIntoCatParameter = insertIntoCatParameter;
            this.operatorIdParameter = operatorIdParameter;
            this.plugin = plugin;
            this.view = new CATOperatorIdPanelView();
            this.view.setInsertIntoCATCheckBoxListener(new CATOperatorIdListener(this));
            this.view.setOperatorIdEditorFocusListener(new CATOperatorIdFocusListener(this));
            this.init();
        } else {
            LOGGER.error("CATOperatorIdPanelController.CATOperatorIdPanelController(...): Invalid input parameters!!!");
        }
    }

    /**
     * Initializes GUI components without reinitializing all components.
     */
    public final void init() {
        // A value that is not a Byte, null included, counts as 0, which disables the editor.
        byte insertIntoCatValue = 0;
        if (this.insertIntoCatParameter.getValue() instanceof Byte) {
            insertIntoCatValue = (Byte) this.insertIntoCatParameter.getValue();
        }
        byte operatorIdValue = 0;
        if (this.operatorIdParameter.getValue() instanceof Byte) {
            operatorIdValue = (Byte) this.operatorIdParameter.getValue();
        }
        // The test is on the signed byte, so only 1 to 127 enable the editor; 0 and stored values
        // 0x80 to 0xFF do not.
        this.view.setEditorEnabled(insertIntoCatValue > 0);
        // Masking with 0xFF reads the byte as unsigned before hex conversion, so byte -1 becomes
        // 255 and then "ff". No leading zero is added, so 10 shows as "a".
        String operatorId = Integer.toString((operatorIdValue & 0xFF), 16);
        // The fixed locale keeps upper-casing independent of the default locale, giving "FF" and
        // "A" for the examples above.
        this.view.setOperatorIdText(operatorId.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Updates only the editor enable state from the insert-into-CAT parameter.
     */
    public void update() {
        // Nothing changes while the panel is disabled; setPanelEnabled(true) then runs a full init
        // instead.
        if (this.view.isPanelEnabled()) {
            byte insertIntoCatValue = 0;
            if (this.insertIntoCatParameter.getValue() instanceof Byte) {
                insertIntoCatValue = (Byte) this.insertIntoCatParameter.getValue();
            }
            boolean isInsertIntoCat = insertIntoCatValue > 0;
            boolean isEditorEnabled = this.view.isEditorEnabled();
            // The view is touched only when its state differs from the parameter.
            if (isEditorEnabled != isInsertIntoCat) {
                this.view.setEditorEnabled(isInsertIntoCat);
            }
        }
    }

    /**
     * Writes all data controlled by this panel to the device.
     */
    public void uploadDataToChannelUnit() {
        // The insert flag is sent before the operator id, each through the same plugin with false
        // as the second argument.
        this.insertIntoCatParameter.transferToChannelUnit(this.plugin, false);
        this.operatorIdParameter.transferToChannelUnit(this.plugin, false);
    }

    /**
     * Enables or disables the operator id panel and synchronously updates the values of the contained GUI components if the panel is activated.
     * 
     * @param isEnabled
     */
    public void setPanelEnabled(boolean isEnabled) {
        this.view.setPanelEnabled(isEnabled);
        // Values are refreshed only on enabling, since update skips its work while the panel is
        // disabled.
        if (isEnabled) {
            this.init();
        }
    }

    public JPanel getPanel() {
        return this.view;
    }
	
	/**
	 * The view is disposed before the references are dropped; getPanel returns null afterwards.
	 */
	public void dispose() {
		this.view.dispose();
		this.view = null;
		this.insertIntoCatParameter = null;
		this.operatorIdParameter = null;
		this.plugin = null;
	}
}
