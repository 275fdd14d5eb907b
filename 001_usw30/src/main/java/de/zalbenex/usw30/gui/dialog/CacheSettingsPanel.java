/*
 * Builds the preferences panel for the transcoder data cache. It holds a combo box listing every
 * CacheValidityPeriod value, with the period the cache singleton currently reports preselected. It
 * also holds a button that clears the cache through ClearCacheListener, and a hint label. The
 * panel does not store the chosen period itself; its owner reads the choice back through
 * getSelectedPeriod.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.TranscoderDataCache.CacheValidityPeriod;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel mit den Einstellungen bezueglich des Transcoder-Datencaches.
 */
final class CacheSettingsPanel extends JPanel {
	/** Combobox fuer die Gueltigkeitsdauer des Transcoder-Datencaches */
	private JComboBox periodCombo;
	
	/** Button zum Loeschen des Caches */
	private JButton clearButton;
	
	/**
	 * Erzeugt das Panel und waehlt die aktuelle Gueltigkeitsdauer des Caches vor.
	 */
	public CacheSettingsPanel() {
		super(new BorderLayout());
		
		periodCombo = new JComboBox(CacheValidityPeriod.values());
		final CacheValidityPeriod currentPeriod = TranscoderDataCache.getInstance().getCurrentValidityPeriod();
		// The selection is matched by equals against the enum values listed in the combo box.
		periodCombo.setSelectedItem(currentPeriod);
		
		final JLabel periodLabel = new JLabel(
				PreferencesDialog.resourceBundle.getString("prefs.transcoder.cache.duration"));
		
		periodLabel.setDisplayedMnemonic(PreferencesDialog.resourceBundle.getMnemonic(
				"prefs.transcoder.cache.duration").charValue());
		// Linking the label to the combo box lets the label's mnemonic move keyboard focus to the
		// combo box.
		periodLabel.setLabelFor(periodCombo);
		
		clearButton = new JButton();
		clearButton.setText(PreferencesDialog.resourceBundle.getString("prefs.transcoder.cache.clear"));
		clearButton.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.transcoder.cache.clear")
				.charValue());
		clearButton.setIcon(PreferencesDialog.resourceBundle.getIcon("prefs.transcoder.cache.clear"));
		
		clearButton.addActionListener(new ClearCacheListener(this));
		
		final JLabel hintLabel = new JLabel(PreferencesDialog.resourceBundle.getString("prefs.transcoder.cache.hint"));

		Font font = hintLabel.getFont();
		// Builds a plain-style copy of the label's default font at the same size, so the hint is
		// not shown in the look-and-feel's label style.
		hintLabel.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
		
		final JPanel optionPanel = new JPanel(new GridBagLayout());
		
		optionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createTitledBorder(" "
						+ PreferencesDialog.resourceBundle.getString("prefs.transcoder.cache.name") + " ")));
		
		optionPanel.add(periodLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 10, 10, 10), 0, 0));
		optionPanel.add(periodCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 0, 10, 10), 0, 0));
		
		optionPanel.add(clearButton, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
		optionPanel.add(hintLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
		// The empty filler in column 2 spans all three rows and carries the only horizontal weight
		// (1), so all spare width goes to it and the real components stay packed to the left.
		optionPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 3, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Putting the options in NORTH and an empty panel in CENTER keeps the options at their
		// preferred height at the top when the panel is stretched.
		this.add(optionPanel, BorderLayout.NORTH);
		this.add(new JPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Casts the combo box's current selection back to the enum; this gives null if nothing is
	 * selected.
	 */
	public final CacheValidityPeriod getSelectedPeriod() {
		return (CacheValidityPeriod) periodCombo.getSelectedItem();
	}
}
