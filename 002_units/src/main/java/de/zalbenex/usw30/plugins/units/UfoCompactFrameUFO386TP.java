/*
 * Builds and holds the Swing widgets for one channel unit, arranged in two panels. The input panel
 * takes its list and frequency groups from the given satellite view and adds lock, code-rate and
 * SNR fields. The output panel pairs local combos and fields with the channel view's frequency and
 * channel groups. Every widget field stays null until init runs, so init must come before any
 * getter, setter or panel use. The typed setters let other code push values into the widgets by
 * list index, number or text. dispose empties both panels and drops every widget reference before
 * handing on to the base class.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl.SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A two-panel view whose widgets are created in init, not in the constructor, and are set back to
 * null by dispose.
 */
public class UfoCompactFrameUFO386TP extends AbstractUfoCompactFrameBaseV1
{

    /**
     * All widget fields below are null before init and after dispose. The setters call into them
     * without a null check, so in either state they throw NullPointerException.
     */
    private UswTextFieldGroup coderateField;
    private UswComboGroup qamModeCombo;
    private UswComboGroup qamSignalCombo;
    private UswComboGroup modulationCombo;
    private UswComboGroup stuffingCombo;
    private UswComboGroup spektrumCombo;
    private UswComboGroup inputSelectorButton;
    /**
     * Output level choices in dB. List index n shows "-n", so index 0 is "0" and index 3 is "-3".
     */
    private UswComboGroup pegelCombo;
    private UswComboGroup prgFilterCombo;
    private JButton programTableButton;
    private JButton catProcessingButton;
    private UswTextFieldGroup nettoBandwidthField;
    private UswJSpinnerGroup bauderateField;

    private UswJSpinnerGroup realBandwidthField;
    private UswTextFieldGroup snrField;
    private UswTextFieldGroup lockField;
    
    /**
     * These containers are handed out by getInputPanel and getOutputPanel.
     */
    private JPanel inputPanel;
    private JPanel outputPanel;

    /**
     * Only passes the channel unit on to the base class; no widget exists until init is called.
     */
    public UfoCompactFrameUFO386TP(final ChannelUnit channelUnit)
    {
    	super(channelUnit, false);
    }

	/**
	 * Creates every widget anew, then lays them out in the two panels with GridBagLayout. Calling
	 * it again replaces the fields with fresh widgets and panels, so references taken earlier from
	 * the getters keep pointing at the old ones. No listener is registered on any widget here.
	 */
	public void init(SatelliteView satView, ChannelControl.ComponentView channelControl)
    {
    	inputPanel = new JPanel();
    	outputPanel = new JPanel();
        coderateField = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.coderate"), null);
        // Index 0 is QAM16 and index 4 is QAM256, the same indexes setQAMModeCombo takes.
        qamModeCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.constellation"), null, new String[]
                {
            "QAM16", "QAM32", "QAM64", "QAM128", "QAM256"
                });
        // Off comes first and on second. So here, and in the stuffing and PRG filter combos, index
        // 0 means off and index 1 means on.
        qamSignalCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[]
                {
            RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")
                });
        modulationCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.mode"), null, new String[]
                {
            "SAT-Signal", "PRBS", "CW", "SAT-PRBS"
                });
        stuffingCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.stuffing"), null, new String[]
                {
            RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")
                });
        bauderateField = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.symbolrate"), "MS/s", 0.001, 1.5, 7.15);
        spektrumCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.spectrum"), null, new String[]
                {
            RESOURCE_BUNDLE.getString("ChannelUnit.normal"), RESOURCE_BUNDLE.getString("ChannelUnit.invert")
                });
        // Entry order fixes the index meaning: 0 is input A and 1 is input B.
        inputSelectorButton = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[]
                {
            RESOURCE_BUNDLE.getString("ChannelUnit.inputA"), RESOURCE_BUNDLE.getString("ChannelUnit.inputB")
                });
        pegelCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[]
                {
            "0", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10"
                });
        // SNR and lock are filled only through setSNRField and setLockField.
        snrField = new UswTextFieldGroup("SNR", "dB");
        lockField = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.lock"), null);
        prgFilterCombo = new UswComboGroup("PRG-Filter", null, new String[]
                {
            RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")
                });
        // Both buttons get only a label here; nothing in this class reacts to their clicks.
        programTableButton = new JButton(RESOURCE_BUNDLE.getString("programfilter.title"));
        catProcessingButton = new JButton(RESOURCE_BUNDLE.getString("ChannelUnit.cat"));
        nettoBandwidthField = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.estimated"), "kHz");
        realBandwidthField = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.bandwith"), "kHz", 500.0, 2500.0, 8000.0);

		// -----------------------------------------------------------------------------------------------
		// ==================================  LAYOUT CODE
		// -----------------------------------------------------------------------------------------------
		{
			satView.initGUI();
	    	// component is just another name for satView. Every group getter used below reads from
	    	// the same view.
	    	SatelliteView component = satView;
    		
    		// Column 0 holds, top to bottom: the input selector, satellite list, program list,
    		// input frequency, ZF frequency and symbol rate. Column 1 holds lock, code rate and
    		// SNR in its first three rows.
    		inputPanel.setLayout(new GridBagLayout());
    		
    		inputSelectorButton.setPreferredWidth(170);
    		component.getProgListGroup().setLabelText("Transponder");
    		
	        component.initGUI();
	        
		    inputPanel.add(inputSelectorButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(component.getSatListGroup(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(component.getProgListGroup(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(component.getInputFreqGroup(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(component.getZFFreqGroup(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    // This is the only entry with a bottom inset of 8. It gives the last row of column 0
		    // space below it.
		    inputPanel.add(component.getSymbolRateGroup(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 8, 8), 0, 0));
		    
		    inputPanel.add(lockField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(coderateField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		    inputPanel.add(snrField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(8, 0, 0, 8), 0, 0));
		}
		
		{
	        // channelControl supplies the frequency group and the channel group. They sit in
	        // column 1 of the first two output rows.
	        ChannelControl.ComponentView component = channelControl;
	        
	        // The grid has two columns and seven rows. Left widgets use left inset 5 and right
	        // widgets use right inset 5, so both outer edges keep a 5-pixel margin.
	        outputPanel.setLayout(new GridBagLayout());
		        
		    // Ausgangspegel, Ausgangsfrequenz
		    outputPanel.add(pegelCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(component.getFrequencyGroup(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // Modulationsart, Kanalauswahl
		    outputPanel.add(qamModeCombo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(component.getChannelGroup(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // HF-Output, Bandbreitenspektrum
		    outputPanel.add(qamSignalCombo, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(spektrumCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // QAM-Modulationsmode, Modulationsbandbreite
		    outputPanel.add(modulationCombo, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(bauderateField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // Stuffing, Erweiterte Bandbreite
		    outputPanel.add(stuffingCombo, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(realBandwidthField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // PRG-Filter, Netto-Bandbreite
		    outputPanel.add(prgFilterCombo, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 5, 0, 0), 0, 0));
		    outputPanel.add(nettoBandwidthField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(5, 0, 0, 5), 0, 0));
	
		    // PID-Table Button, CAT-Processing
		    outputPanel.add(programTableButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
			        GridBagConstraints.EAST, GridBagConstraints.NONE,
			        new Insets(10, 5, 10, 6), 0, 0));
		    // The program table button anchors east and the CAT button west, with insets of 6 on
		    // the sides facing each other, so the pair meets at the column boundary. The 10-pixel
		    // top and bottom insets set this row apart from the fields above it.
		    outputPanel.add(catProcessingButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(10, 6, 10, 5), 0, 0));
		}
	}

    /**
     * Returns null before init and after dispose.
     */
    public JPanel getInputPanel()
    {
    	return inputPanel;
    }

    /**
     * Returns null before init and after dispose.
     */
    public JPanel getOutputPanel()
    {
    	return outputPanel;
    }

    /**
     * Getters return the live widget objects themselves, so callers can read them or attach
     * listeners. Each returns null before init and after dispose.
     */
    public UswJSpinnerGroup getBauderateField()
    {
        return bauderateField;
    }

    public UswTextFieldGroup getCoderateField()
    {
        return coderateField;
    }

    public UswComboGroup getInputSelectorButton()
    {
        return inputSelectorButton;
    }

    public UswComboGroup getModulationCombo()
    {
        return modulationCombo;
    }

    public UswJSpinnerGroup getRealBandwidthField()
    {
        return realBandwidthField;
    }

    public UswComboGroup getPegelCombo()
    {
        return pegelCombo;
    }

    public UswComboGroup getPRGFilterCombo()
    {
        return prgFilterCombo;
    }

    public UswComboGroup getQAMModeCombo()
    {
        return qamModeCombo;
    }

    public UswComboGroup getQAMSignalCombo()
    {
        return qamSignalCombo;
    }

    public UswTextFieldGroup getSNRField()
    {
        return snrField;
    }

    public UswTextFieldGroup getLockField()
    {
        return lockField;
    }

    public JButton getCATProcessingButton()
    {
        return catProcessingButton;
    }

    public JButton getProgramTableButton()
    {
        return programTableButton;
    }

    public UswComboGroup getSpektrumCombo()
    {
        return spektrumCombo;
    }

	public UswComboGroup getStuffingCombo()
    {
        return stuffingCombo;
    }

    /**
     * Uses the one-argument setValue with a double, unlike setRealBandwidthField, which passes
     * false first and then an int.
     */
    public void setBauderateField(final double bauderateField)
    {
        this.bauderateField.setValue(bauderateField);
    }

    public void setCoderateField(final String coderateField)
    {
        this.coderateField.setText(coderateField);
    }

    /**
     * Selects by list position: 0 picks the input A entry and 1 the input B entry.
     */
    public void setInputSelectorButton(final int inputSelectorButton)
    {
        this.inputSelectorButton.setSelection(false, inputSelectorButton);
    }

    /**
     * Index 0 is SAT-Signal, 1 is PRBS, 2 is CW and 3 is SAT-PRBS, in the order built in init.
     */
    public void setModulationCombo(final int modulationCombo)
    {
        this.modulationCombo.setSelection(false, modulationCombo);
    }

    /**
     * Shows the integer as plain text; for example, 6875 becomes "6875". The kHz unit is part of
     * the field itself.
     */
    public void setNettoBandwidthField(final int nettoBandwidth)
    {
        this.nettoBandwidthField.setText(String.valueOf(nettoBandwidth));
    }

    public void setRealBandwidthField(final int realBandwidthField)
    {
        this.realBandwidthField.setValue(false, realBandwidthField);
    }

    /**
     * Index n selects "-n" dB, so setPegelCombo(4) shows "-4". The list built in init has indexes
     * 0 to 10.
     */
    public void setPegelCombo(final int pegelCombo)
    {
        this.pegelCombo.setSelection(false, pegelCombo);
    }

    /**
     * 0 selects off and 1 selects on.
     */
    public void setPRGFilterCombo(final int prgFilterCombo)
    {
        this.prgFilterCombo.setSelection(false, prgFilterCombo);
    }

    /**
     * Index 0 selects QAM16 and 4 selects QAM256; for example, 2 selects QAM64.
     */
    public void setQAMModeCombo(final int qamModeCombo)
    {
        this.qamModeCombo.setSelection(false, qamModeCombo);
    }

    /**
     * 0 selects off and 1 selects on.
     */
    public void setQAMSignalCombo(final int qamSignalCombo)
    {
        this.qamSignalCombo.setSelection(false, qamSignalCombo);
    }

    public void setSNRField(final String snrField)
    {
        this.snrField.setText(snrField);
    }

    public void setLockField(final String lockField)
    {
        this.lockField.setText(lockField);
    }

    /**
     * 0 selects normal and 1 selects invert.
     */
    public void setSpektrumCombo(final int spektrumCombo)
    {
        this.spektrumCombo.setSelection(false, spektrumCombo);
    }

    /**
     * 0 selects off and 1 selects on.
     */
    public void setStuffingCombo(final int stuffingCombo)
    {
        this.stuffingCombo.setSelection(false, stuffingCombo);
    }
    
    /**
     * The null checks let this run before init, or a second time, without failing. Each panel is
     * emptied and loses its layout before its reference is dropped.
     */
    @Override
    public void dispose()
    {
    	if(inputPanel != null)
    	{
    		inputPanel.removeAll();
    		inputPanel.setLayout(null);
    		inputPanel = null;
    	}
    	if(outputPanel != null)
    	{
    		outputPanel.removeAll();
    		outputPanel.setLayout(null);
    		outputPanel = null;
    	}
    	// Widget fields are nulled only after the panels are emptied. From here on, getters return
    	// null and setters throw NullPointerException.
    	coderateField = null;
    	qamModeCombo = null;
    	qamSignalCombo = null;
    	modulationCombo = null;
    	stuffingCombo = null;
    	bauderateField = null;
    	spektrumCombo = null;
    	inputSelectorButton = null;
    	pegelCombo = null;
    	snrField = null;
    	lockField = null;
    	prgFilterCombo = null;
    	programTableButton = null;
    	catProcessingButton = null;
    	nettoBandwidthField = null;
    	realBandwidthField = null;
    	
    	// Base-class cleanup runs last, after this class has released its own widgets.
    	super.dispose();
    }
}
