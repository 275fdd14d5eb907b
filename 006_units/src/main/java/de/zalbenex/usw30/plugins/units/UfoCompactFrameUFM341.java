package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswInfoGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Frame of the UFM341 modulator. It has one output panel on twin A, holding the channel and frequency
 * groups of the controller's {@link ChannelControl} plus the level, TV standard, HF output and audio
 * mode selectors and the data line decoder info. Twin B has no panel, so its tab stays disabled.
 */
public class UfoCompactFrameUFM341 extends AbstractUfoCompactFrameBaseV1 {

	private UswComboGroup levelCombo;
	private UswComboGroup tvStandardCombo;
	private UswComboGroup hfPowerCombo;
	private UswComboGroup audioModeCombo;
	private UswInfoGroup datalineDecoderInfo;

	/**
	 * Builds the output panel of twin A.
	 * 
	 * @param unit the {@link ChannelUnit} shown.
	 * @param channelControl the {@link ChannelControl} whose view supplies the channel and frequency
	 *            groups.
	 */
	public UfoCompactFrameUFM341(ChannelUnit unit, ChannelControl channelControl) {
		// Only the output section of twin A is shown: the unit's input is the AV signal.
		super(unit, false, false, true, false, false, false);

		// Level entries run max, -1 to -39, min: the selection index is the level byte sent.
		this.levelCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "",
				new String[] { "max", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10", "-11", "-12", "-13",
						"-14", "-15", "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23", "-24", "-25", "-26",
						"-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39",
						"min" });
		// Index order as UfoCompactControllerUFM341.getTvStandard: 0 B/G, 1 I, 2 D/K, 3 M.
		this.tvStandardCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tvstandard"), null,
				new String[] { "B/G", "I", "D/K", "M" });
		// Index 1 is on, as UfoCompactControllerUFM341.isHFEnabled expects.
		this.hfPowerCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on") });
		this.audioModeCombo = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.tone"), null,
				new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.mono"),
						RESOURCE_BUNDLE.getString("ChannelUnit.stereo"), RESOURCE_BUNDLE.getString("ChannelUnit.2tone"),
						RESOURCE_BUNDLE.getString("ChannelUnit.auto") });
		this.datalineDecoderInfo = new UswInfoGroup(RESOURCE_BUNDLE.getString("ChannelUnit.datalinedecoder"),
				RESOURCE_BUNDLE.getString("ChannelUnit.nodataline"));

		// One column, channel at the top and the data line decoder at the bottom.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(channelControl.getView().getChannelGroup(), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(channelControl.getView().getFrequencyGroup(), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(this.levelCombo, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(this.tvStandardCombo, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(this.hfPowerCombo, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(this.audioModeCombo, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.add(this.datalineDecoderInfo, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));
		panel.doLayout();

		setGUIElements(null, null, panel);
	}

	/**
	 * Getters return the live groups; after dispose they return null.
	 */
	public UswComboGroup getLevelCombo() {
		return this.levelCombo;
	}

	public UswComboGroup getTvStandardCombo() {
		return this.tvStandardCombo;
	}

	public UswComboGroup getHfPowerCombo() {
		return this.hfPowerCombo;
	}

	public UswComboGroup getAudioModeCombo() {
		return this.audioModeCombo;
	}

	public UswInfoGroup getDatalineDecoderInfo() {
		return this.datalineDecoderInfo;
	}

	/**
	 * Disposes this frame's own groups, then lets the base class dispose. The channel and frequency
	 * groups belong to the controller's ChannelControl, which disposes them.
	 */
	@Override
	public void dispose() {
		if (this.levelCombo != null) {
			this.levelCombo.dispose();
			this.tvStandardCombo.dispose();
			this.hfPowerCombo.dispose();
			this.audioModeCombo.dispose();
			this.datalineDecoderInfo.dispose();
		}
		this.levelCombo = null;
		this.tvStandardCombo = null;
		this.hfPowerCombo = null;
		this.audioModeCombo = null;
		this.datalineDecoderInfo = null;

		super.dispose();
	}
}
