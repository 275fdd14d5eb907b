/*
 * Holds the input and output panels of a UFO351 channel frame together with its own controls: an
 * output level spinner plus combos for HF output on/off, operating mode and ZF bandwidth. The
 * constructor only creates the controls; init(inputView, outputView) lays them out in the two
 * panels alongside the channel and frequency groups taken from the views. Setters select entries
 * by index and getters hand out the controls. dispose clears both panels and nulls every field
 * before the base dispose.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl.ComponentView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public final class UfoCompactFrameUFO351 extends AbstractUfoCompactFrameBaseV1
{
	private JPanel					inputPanel;
	private JPanel					outputPanel;
	private UswJSpinnerGroup		outputLevelGroup;
	private UswComboGroup			signalGroup;
	private UswComboGroup			betriebsartGroup;
	private UswComboGroup			zfBandbreiteCombo;

	public UfoCompactFrameUFO351(ChannelUnit unit)
	{
		super(unit, false);
		inputPanel = new JPanel();
		outputPanel = new JPanel();
		
		outputLevelGroup = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", 0.5, -15.0, 0.0);
		// Index 0 is off and 1 is on, so setValueSignal((byte) 1) selects on.
		String[] signalcombocontent = {RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")};
		signalGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, signalcombocontent);
		// setValueBetriebsart selects by index: 0 is DVB-T, 1 is TV-AM.
		String[] modulationcombocontent = {"DVB-T", "TV-AM"};
		betriebsartGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode"), null, modulationcombocontent);
		// Index 0 is 7 MHz and 1 is 8 MHz for setZFBandbreiteCombo.
		String[] bandbreiteCombocontent = {"7 MHz", "8 MHz"};
		zfBandbreiteCombo = new UswComboGroup("ZF-" + RESOURCE_BUNDLE.getString("ChannelUnit.bandwith"), null, bandbreiteCombocontent);
	}

	/**
	 * Must run after the constructor, because the layouts add the controls it created; the views
	 * supply the channel and frequency groups.
	 */
	public final void init(ComponentView inputView, ComponentView outputView)
	{
		layoutInputPanel(inputView);
		layoutOutputPanel(outputView);
	}
	
	/**
	 * Input grid: row 0 holds the operating mode combo in column 0 and the ZF bandwidth combo in
	 * column 1; row 1 holds the channel group under the mode and the frequency group under the
	 * bandwidth.
	 */
	public final void layoutInputPanel(ComponentView inputView)
	{
		inputPanel.setLayout(new GridBagLayout());
		
		inputPanel.add(betriebsartGroup, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		inputPanel.add(zfBandbreiteCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		inputPanel.add(inputView.getFrequencyGroup(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		inputPanel.add(inputView.getChannelGroup(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	/**
	 * Output grid: column 0 stacks the channel group over the level spinner, and column 1 stacks
	 * the frequency group over the HF output combo; row 0 has no bottom inset, row 1 has 5.
	 */
	public final void layoutOutputPanel(ComponentView outputView)
	{
		outputPanel.setLayout(new GridBagLayout());

		outputPanel.add(outputView.getChannelGroup(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		outputPanel.add(outputLevelGroup, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		outputPanel.add(outputView.getFrequencyGroup(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		outputPanel.add(signalGroup, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
	}
	
	/**
	 * Sets the value of the output level spinner.
	 *
	 * @param value The output level.
	 */
	public final void setValuePegel(float value)
	{
		outputLevelGroup.setValue(false, value);
	}

	public final UswJSpinnerGroup getPegelGroup()
	{
		return outputLevelGroup;
	}

	/**
	 * Selects an entry of the HF output combo box.
	 *
	 * @param value Index of the entry.
	 */
	public final void setValueSignal(byte value)
	{
		signalGroup.setSelection(false, value);
	}

	public final UswComboGroup getSignalGroup()
	{
		return signalGroup;
	}

	public final UswComboGroup getBetriebsartGroup()
	{
		return betriebsartGroup;
	}

	public final void setValueBetriebsart(byte value)
	{
		betriebsartGroup.setSelection(false, value);
	}

	public final JPanel getInputPanel()
	{
		return inputPanel;
	}

	public final JPanel getOutputPanel()
	{
		return outputPanel;
	}

	public final UswComboGroup getZFBandbreiteCombo()
	{
		return zfBandbreiteCombo;
	}

	public final void setZFBandbreiteCombo(byte index)
	{
		zfBandbreiteCombo.setSelection(false, index);
	}

	/**
	 * Each panel is cleared only if it is still set, so a second dispose skips that work;
	 * afterwards every getter here returns null.
	 */
	@Override
	public final void dispose()
	{
		if (null != inputPanel) {
			inputPanel.removeAll();
			inputPanel.setLayout(null);
			inputPanel = null;
		}
		
		if (null != outputPanel) {
			outputPanel.removeAll();
			outputPanel.setLayout(null);
			outputPanel = null;
		}
		
		outputLevelGroup = null;
		signalGroup = null;
		betriebsartGroup = null;
		zfBandbreiteCombo = null;
		// The base class is disposed last, after this class has released its own controls.
		super.dispose();
	}
}
