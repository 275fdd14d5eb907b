/*
 * Builds and holds the Swing widgets for the UFO385 unit: an input panel that places satellite
 * view groups next to lock, coderate and SNR fields, and an output panel that places channel view
 * groups next to modulation, QAM mode, spectrum and symbol rate controls. init must run first,
 * because it creates both panels and every group that the layout methods, getters and setters use.
 * The setters only change shown text or combo selections. dispose empties both panels and drops
 * all widget references before the base class disposes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.ChannelControl.ComponentView;
import de.zalbenex.usw30.gui.controller.SatControl.SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Frame für UFO385, enthält die GUI Elemente für UFO385.
 * 
 */
public final class UfoCompactFrameUFO385 extends AbstractUfoCompactFrameBaseV1 {

	// Panels
	private JPanel inputPanel;
	/**
	 * Both panels stay null until init runs and are set back to null by dispose.
	 */
	private JPanel outputPanel;

	// Output
	private UswComboGroup modulationGroup;
	/**
	 * Combo groups whose entry order is the order the int and byte selections in the setters refer
	 * to.
	 */
	private UswComboGroup spectrumGroup;
	private UswComboGroup qamModeGroup;
	private UswTextFieldGroup symbolRateGroup;

	// Input Untermenü
	private UswTextFieldGroup lockedGroup;
	/**
	 * Text fields filled by setLockedGroup, setCoderateGroup and setSNRGroup.
	 */
	private UswTextFieldGroup coderateGroup;
	private UswTextFieldGroup snrGroup;

	/**
	 * Standardkonstruktor für {@link UfoCompactFrameUFO385}.
	 */
	public UfoCompactFrameUFO385(final ChannelUnit unit) {
		// Only the unit is handed to the base class; this frame's own widgets are created later,
		// in init.
		super(unit, false);
	}

	/**
	 * Initialisiere die Elemente dieses Frames.
	 */
	public final void init(final SatelliteView satelliteView, final ComponentView channelView) {
		// Panels are created before the layout methods run, which set their layout and add to
		// them.
		inputPanel = new JPanel();
		outputPanel = new JPanel();
		// Entries come from the controller's static MODULATION_STRINGS array, the same list the
		// controller holds, so both sides use one order.
		modulationGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.mode"), null,
				UfoCompactControllerUFO385.MODULATION_STRINGS);
		// Two entries, normal then inverted, so a spectrum selection of 1 refers to the inverted
		// entry.
		spectrumGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.qam.spectrum"), null, new String[] {
				RESOURCE_BUNDLE.getString("ChannelUnit.normal"), RESOURCE_BUNDLE.getString("ChannelUnit.invert") });
		// Six fixed entries; a selection passed to setQAMModeGroup refers to this order, so QAM64
		// is the third entry, at index 2.
		qamModeGroup = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.constellation"), null, new String[] {
				"QAM16", "QAM32", "QAM64", "QAM128", "QAM256", "unmod" });

		symbolRateGroup = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.symbolrate"), "MS/s");

		lockedGroup = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.lock"), null);
		coderateGroup = new UswTextFieldGroup(RESOURCE_BUNDLE.getString("ChannelUnit.coderate"), null);
		// The SNR label is a literal, not read from RESOURCE_BUNDLE, so it is not translated.
		snrGroup = new UswTextFieldGroup("SNR", "dB");

		satelliteView.initGUI();

		// Layout comes last because both layout methods add the groups created above; run earlier,
		// they would be handed null fields and fail.
		layoutInputPanel(satelliteView);
		layoutOutputPanel(channelView);
	}

	/**
	 * Two-column grid: column 0 stacks the view's satellite list, transponder list, input
	 * frequency, ZF frequency and symbol rate groups in rows 0 to 4, and column 1 holds lock,
	 * coderate and SNR in rows 0 to 2. Needs inputPanel and the readout groups from init.
	 */
	public final void layoutInputPanel(final SatelliteView satelliteView) {
		inputPanel.setLayout(new GridBagLayout());

		// The view's program list group is relabelled with the literal Transponder before the
		// view's initGUI call.
		satelliteView.getProgListGroup().setLabelText("Transponder");
		satelliteView.initGUI();

		inputPanel.add(satelliteView.getSatListGroup(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));

		inputPanel.add(satelliteView.getProgListGroup(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));

		inputPanel.add(satelliteView.getInputFreqGroup(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		inputPanel.add(satelliteView.getZFFreqGroup(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		// The last row of column 0 gets a bottom inset of 8 instead of 2, leaving more space below
		// the stack.
		inputPanel.add(satelliteView.getSymbolRateGroup(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 8, 5), 0, 0));

		inputPanel.add(lockedGroup, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		inputPanel.add(coderateGroup, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		inputPanel.add(snrGroup, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
	}

	/**
	 * Column 0 holds the channel view's frequency and channel groups in rows 0 and 1 and
	 * modulation in row 3; column 1 holds QAM mode, spectrum and symbol rate in rows 0, 1 and 3.
	 * No component sits in row 2, and GridBagLayout gives an empty row no height, so row 3 follows
	 * row 1 directly.
	 */
	public final void layoutOutputPanel(final ComponentView channelView) {
		outputPanel.setLayout(new GridBagLayout());

		outputPanel.add(channelView.getFrequencyGroup(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		outputPanel.add(channelView.getChannelGroup(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		// Bottom inset 10 on row 3 in both columns leaves space under the output panel's last row.
		outputPanel.add(modulationGroup, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));

		outputPanel.add(qamModeGroup, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		outputPanel.add(spectrumGroup, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
		outputPanel.add(symbolRateGroup, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));
	}

	/**
	 * Returns the output symbol rate field, the one setAusgangBaudrateGroup fills.
	 */
	public final UswTextFieldGroup getAusgangBaudrateGroup() {
		return symbolRateGroup;
	}

	public final UswComboGroup getModulationGroup() {
		return modulationGroup;
	}

	public final UswComboGroup getQAMModeGroup() {
		return qamModeGroup;
	}

	public final UswComboGroup getSpektrumGroup() {
		return spectrumGroup;
	}

	public final UswTextFieldGroup getCoderateGroup() {
		return coderateGroup;
	}

	public final UswTextFieldGroup getLockedGroup() {
		return lockedGroup;
	}

	public final UswTextFieldGroup getSNRGroup() {
		return snrGroup;
	}

	/**
	 * A null coderate shows the placeholder ---; any other string, empty included, is shown as
	 * given.
	 */
	public final void setCoderateGroup(final String coderate) {
		if (coderate == null) {
			coderateGroup.setText("---");
		} else {
			coderateGroup.setText(coderate);
		}
	}

	/**
	 * Unlike setCoderateGroup there is no null check here; the value goes straight to setText, and
	 * setSNRGroup does the same.
	 */
	public final void setLockedGroup(final String locked) {
		lockedGroup.setText(locked);
	}

	public final void setSNRGroup(final String snr) {
		snrGroup.setText(snr);
	}

	/**
	 * The float is turned into text by DecimalSeparatorUtil.getLocalizedString before display, not
	 * by plain string conversion.
	 */
	public final void setAusgangBaudrateGroup(final float value) {
		symbolRateGroup.setText(DecimalSeparatorUtil.getLocalizedString(value));
	}

	public final void setModulationGroup(final int selection) {
		modulationGroup.setSelection(false, selection);
	}

	public final void setQAMModeGroup(final int selection) {
		qamModeGroup.setSelection(false, selection);
	}

	/**
	 * The byte selection is passed on as is; for example 1 picks the second spectrum entry,
	 * inverted.
	 */
	public final void setSpektrumGroup(final byte selection) {
		spectrumGroup.setSelection(false, selection);
	}

	public final JPanel getInputPanel() {
		return inputPanel;
	}

	public final JPanel getOutputPanel() {
		return outputPanel;
	}

	/**
	 * dispose can be called before init or a second time, because each panel is handled only when
	 * it is non-null.
	 */
	@Override
	public final void dispose() {
		// The panel is emptied and its layout cleared before the reference is dropped.
		if (inputPanel != null) {
			inputPanel.removeAll();
			inputPanel.setLayout(null);
			inputPanel = null;
		}
		if (outputPanel != null) {
			outputPanel.removeAll();
			outputPanel.setLayout(null);
			outputPanel = null;
		}

		// Output
		modulationGroup = null;
		// After dispose every getter returns null until init runs again.
		spectrumGroup = null;
		qamModeGroup = null;
		symbolRateGroup = null;

		// Input Untermenü
		lockedGroup = null;
		coderateGroup = null;
		snrGroup = null;

		// Base class disposal runs last, after this frame's own widgets are released.
		super.dispose();
	}
}
