package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.ChannelControl.ComponentView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Frame for a UFO320 or UFO321 channel unit: one panel with the input channel control and one with
 * the output channel control. The constructor only creates the panels; init places the controls.
 */
public class UfoCompactFrameUFO320 extends AbstractUfoCompactFrameBaseV1 {
	private JPanel inputPanel;
	private JPanel outputPanel;

	public UfoCompactFrameUFO320(final ChannelUnit unit) {
		super(unit, false);
		inputPanel = new JPanel();
		outputPanel = new JPanel();
	}

	/**
	 * Places channel and frequency of each control side by side and puts the panels on the twin A
	 * tab. Call this once before the frame is shown.
	 */
	public void init(final ComponentView inputView, final ComponentView outputView) {
		layoutPanel(inputPanel, inputView);
		layoutPanel(outputPanel, outputView);
		setGUIElements(inputPanel, null, outputPanel);
	}

	private static void layoutPanel(final JPanel panel, final ComponentView view) {
		// The channel is in column 0 and the frequency in column 1 of one row.
		panel.setLayout(new GridBagLayout());
		panel.add(view.getChannelGroup(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(view.getFrequencyGroup(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Enables or disables the Undo, Store and Close buttons while the unit's EEPROM is read or
	 * written.
	 */
	public void setButtonsEnabled(final boolean enabled) {
		// The buttons are gone once the frame is disposed.
		if (getRefreshButton() == null) {
			return;
		}
		getRefreshButton().setEnabled(enabled);
		getSaveButton().setEnabled(enabled);
		getAbortButton().setEnabled(enabled);
	}

	@Override
	public void dispose() {
		// The null checks let a second call skip the panel cleanup.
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
		super.dispose();
	}
}
