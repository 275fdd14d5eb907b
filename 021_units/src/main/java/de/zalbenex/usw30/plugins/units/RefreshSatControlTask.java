/*
 * Copies the unit's stored parameters into the satellite-control GUI elements when run. It looks
 * up the satellite for the stored id and either selects it or resets the selection, then fills in
 * the LO frequency, ZF frequency, symbol rate and modulation combo. A transponder text is shown
 * only when a satellite is found and the controller knows a name for the summed frequency. It ends
 * by refreshing the QAM-dependent constraints, reading the minimum symbol rate once, and updating
 * the polling components.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

/**
 * Refreshes the data in the SatControl GUI element.
 */
final class RefreshSatControlTask implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     */
    RefreshSatControlTask(final UfoCompactControllerUFO370 controller) {
        // Only the controller reference is stored, so run reads parameter values as they are when
        // the task runs, not when it is built.
        this.controller = controller;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // handle satellite id
        //-----------------
        short idx = controller.getUnit().getParameter("satID").getShortValue();
        // is there a satellite for the id?
        //----------------------
        Satellite sat;
        // A null lookup leaves sat null; the later transponder step checks it again and is
        // skipped.
        if ((sat = SatController.getInstance().getSatellite(idx)) == null) {
            // no, reset control value
            //------------------------
            controller.getUnit().getGUIElement("inputSatControlSat").
                    setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        } else {
            // yes, put the satellite to the control
            //----------------------------------------------------
            controller.getUnit().getGUIElement("inputSatControlSat").
                    setGUIObjectValue(sat,
                        GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
        // we got to update some constant strings
        //----------------------------------------
        String key = AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.
                getString("ChannelUnit.transponder");
        // The string read from the bundle is the label text itself, despite being held in a
        // variable named key.
        controller.getUnit().getSatControlElement("inputSatControl").
                getControl().getView().getProgListGroup().setLabelText(key);
        // handle LO frequency
        //-----------------------
        int loFreq = (Integer) controller.getUnit().getParameter("loFrequency").getValue();
        // The parameter value is cast to Integer and unboxed, so it must hold a non-null Integer.
        controller.getUnit().getGUIElement("inputSatControlLOFreq").
                setGUIObjectValue(loFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        // handle ZF frequency
        //-----------------------
        float zfFreq = (Float) controller.getUnit().getParameter("inputFrequency").getValue();
        if (sat != null) {
            // The int LO frequency is widened to float before adding, e.g. 9750 + 1250.5 gives
            // 11000.5.
            float transponder = loFreq + zfFreq;
            // The name is looked up by the satellite's first id together with the summed
            // frequency.
            String transpLab = SatController.getInstance().
                    getTransponderName(sat.getFirstId(), transponder);
            // With no name found, the transponder element is not written and keeps whatever it
            // showed before.
            if (transpLab != null) {
                // Produces text such as "11000.5 MHz (name)", using the float's default string
                // form.
                controller.getUnit().getGUIElement("inputSatControlTransponder").
                        setGUIObjectValue(transponder + " " +
                            "MHz" + " (" +
                            transpLab + ")", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            }
        }
        // The ZF frequency is written whether or not a satellite was found.
        controller.getUnit().getGUIElement("inputSatControlZFFreq").
                setGUIObjectValue(zfFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        // update LNB selection
        //----------------------
        controller.getUnit().getSatControlElement("inputSatControl").getControl().
                handleLOFreq();
        // handle symbol rate
        float symbRate = (Float) controller.getUnit().getParameter("inputSymbolRate").getValue();
        controller.getUnit().getGUIElement("inputSatControlSymbolRate").
                setGUIObjectValue(symbRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        // handle modulation; the combo index starts at mode 4
        //--------------------------------------------
        byte mode = ((Byte) controller.getUnit().getParameter("qamMode").getValue()).byteValue();
        // The combo's first entry is mode 4, so mode 4 maps to index 0 and mode 6 to index 2.
        controller.getUnit().getGUIElement("qamModeCombo").
                setGUIObjectValue(mode - 4,
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        // update constraints for symbol rate and valid frequency ranges
        //--------------------------------------------------------------
        controller.updateAfterQAMModulationChange();
        // Zero means the minimum has not been read yet, so the spinner's minimum is fetched once,
        // after the QAM update above, and then kept.
        if (controller.minSymbolRate == 0) {
            controller.minSymbolRate = ((UswJSpinnerGroup) controller.getUnit().
                    getGUIElement("outputSymbolRateSpinner").getGUIObject()).getMinValue();
        }
        // update the rest
        controller.updatePollingGUIComponents();
    }
}
