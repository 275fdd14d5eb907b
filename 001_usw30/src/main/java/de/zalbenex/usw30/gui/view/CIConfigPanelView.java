/*
 * Builds the configuration panel for the CI slots, with one set of Swing controls per twin and per
 * slot, laid out in titled sub-panels stacked in a GridBagLayout. The constructor creates every
 * control through buildLayout and then calls setNumberOfSlots, which fills the twin mapping lists.
 * Values reach the combos by position: setParameter turns each parameter's byte value into a combo
 * index, and getComboBoxes hands the same arrays to the caller. The status, module name and
 * version text fields are read-only displays that are set from outside. dispose empties the panel
 * and drops the combo arrays, so the view is not used afterwards.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController.CIParameters;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CIConfigPanelView extends JPanel {
	private static final Logger logger = Logger.getLogger(CIConfigPanelView.class);
	/**
	 * The language suffix is read once, when the class is initialized, so every instance keeps
	 * that language even if the preference changes later.
	 */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	/**
	 * Length of the twin mapping arrays; twin n owns the entry at index n.
	 */
	private final int twinCount;
	/**
	 * Length of all per-slot arrays; slot n (shown as "n + 1") owns the entry at index n.
	 */
	private final int slotCount;
	/**
	 * One combo per twin, listing "no descrambling" at index 0 and then one entry per slot, so
	 * index k means slot k.
	 */
	private JComboBox[] twinSlotCombos;
	private DefaultComboBoxModel[] twinSlotModels;
	private JComboBox[] pmtManagementCombos;
	private DefaultComboBoxModel[] pmtManagementModels;
	private JComboBox[] pmtChangeCombos;
	private DefaultComboBoxModel[] pmtChangeModels;
	private JTextField[] statusFields;
	private JTextField[] moduleNameFields;
	private JComboBox[] tsRoutingCombos;
	private DefaultComboBoxModel[] tsRoutingModels;
	private JComboBox[] moduleTypeCombos;
	private DefaultComboBoxModel[] moduleTypeModels;
	private JTextField ufzVersionField;


	/**
	 * All controls are built whatever the two flags are, and the flags only decide whether the
	 * mapping and routing sub-panels are added. This keeps setParameter and getComboBoxes working
	 * on hidden panels.
	 */
	public CIConfigPanelView(int twinCount, int slotCount, boolean includeMappingPanel, boolean includeRoutingPanels, String twinDescription) {
		super(new GridBagLayout());
		this.twinCount = twinCount;
		this.slotCount = slotCount;

		buildLayout(includeMappingPanel, includeRoutingPanels, twinDescription);

		// Must run after buildLayout, because the twin models start empty and only get their
		// entries here.
		setNumberOfSlots(slotCount);
	}

	/**
	 * Creates the controls, groups them into sub-panels and places those in fixed rows of this
	 * panel: 0 version, 1 twin mapping, 2 CAM status, 3 PMT, 4 TS routing and module type side by
	 * side, 5 filler. A panel that is left out leaves its row empty instead of moving the others
	 * up.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	private void buildLayout(boolean includeMappingPanel, boolean includeRoutingPanels, String twinDescription) {
		// Display only; setUfzFirmwareVersion fills it.
		ufzVersionField = new JTextField(15);
		ufzVersionField.setEditable(false);
		twinSlotModels = new DefaultComboBoxModel[twinCount];
		twinSlotCombos = new JComboBox[twinCount];
		for (int n = 0; n < this.twinCount; n++) {
			// Left empty here; setNumberOfSlots adds the entries once the slot count is known.
			twinSlotModels[n] = new DefaultComboBoxModel();
			twinSlotCombos[n] = new JComboBox(twinSlotModels[n]);
			twinSlotCombos[n].setEditable(false);
			twinSlotCombos[n].setPreferredSize(new Dimension(180, 21));
		}
		pmtManagementCombos = new JComboBox[slotCount];
		pmtManagementModels = new DefaultComboBoxModel[slotCount];
		pmtChangeCombos = new JComboBox[slotCount];
		pmtChangeModels = new DefaultComboBoxModel[slotCount];
		statusFields = new JTextField[slotCount];
		moduleNameFields = new JTextField[slotCount];
		tsRoutingCombos = new JComboBox[slotCount];
		tsRoutingModels = new DefaultComboBoxModel[slotCount];
		moduleTypeCombos = new JComboBox[slotCount];
		moduleTypeModels = new DefaultComboBoxModel[slotCount];
		for (int n = 0; n < this.slotCount; n++) {
			pmtManagementModels[n] = new DefaultComboBoxModel();
			// Adding order fixes the indices that setParameter selects: 0 is "only", 1 is "first".
			pmtManagementModels[n].addElement(resourceBundle.getString("ci.pmt.management.only"));
			pmtManagementModels[n].addElement(resourceBundle.getString("ci.pmt.management.first"));
			pmtManagementCombos[n] = new JComboBox(pmtManagementModels[n]);
			pmtManagementCombos[n].setEditable(false);
			pmtManagementCombos[n].setPreferredSize(new Dimension(100, 21));
			// HTML markup lets the tooltip span two lines through the br tag.
			String tooltip = "<html>" + resourceBundle.getString("ci.pmt.management.tooltip1") + "<br>" + resourceBundle.getString("ci.pmt.management.tooltip2") + "</html>";
			pmtManagementCombos[n].setToolTipText(tooltip);

			pmtChangeModels[n] = new DefaultComboBoxModel();
			// Index 0 is "normal", index 1 is "optimized".
			pmtChangeModels[n].addElement(resourceBundle.getString("ci.pmt.change.normal"));
			pmtChangeModels[n].addElement(resourceBundle.getString("ci.pmt.change.optimized"));
			pmtChangeCombos[n] = new JComboBox(pmtChangeModels[n]);
			pmtChangeCombos[n].setEditable(false);
			pmtChangeCombos[n].setPreferredSize(new Dimension(100, 21));
			tooltip = "<html>" + resourceBundle.getString("ci.pmt.change.tooltip1") + "<br>" + resourceBundle.getString("ci.pmt.change.tooltip2") + "<br>" + resourceBundle.getString("ci.pmt.change.tooltip3") + "<br>" + resourceBundle.getString("ci.pmt.change.tooltip4") + "</html>";
			pmtChangeCombos[n].setToolTipText(tooltip);

			// Status and module name fields are read-only; setStatusText and setModuleName fill
			// them, and setNumberOfSlots enables or disables them.
			statusFields[n] = new JTextField(15);
			statusFields[n].setEditable(false);
			moduleNameFields[n] = new JTextField(15);
			moduleNameFields[n].setEditable(false);

			tsRoutingModels[n] = new DefaultComboBoxModel();
			// Index 0 is auto, 1 is always, 2 is never.
			tsRoutingModels[n].addElement(resourceBundle.getString("ci.tsrouting.auto"));
			tsRoutingModels[n].addElement(resourceBundle.getString("ci.tsrouting.always"));
			tsRoutingModels[n].addElement(resourceBundle.getString("ci.tsrouting.never"));
			tsRoutingCombos[n] = new JComboBox(tsRoutingModels[n]);
			tsRoutingCombos[n].setEditable(false);
			tsRoutingCombos[n].setPreferredSize(new Dimension(100, 21));

			moduleTypeModels[n] = new DefaultComboBoxModel();
			// Index 0 is descramble, 1 is scramble.
			moduleTypeModels[n].addElement(resourceBundle.getString("ci.moduletype.descramble"));
			moduleTypeModels[n].addElement(resourceBundle.getString("ci.moduletype.scramble"));
			moduleTypeCombos[n] = new JComboBox(moduleTypeModels[n]);
			moduleTypeCombos[n].setEditable(false);
			moduleTypeCombos[n].setPreferredSize(new Dimension(100, 21));
		}

		// mapping sub-panel
		JPanel twinSlotMapPanel = new JPanel(new GridBagLayout());
		twinSlotMapPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.map.title")));
		String twinmapping = resourceBundle.getString("ci.map.twinx.uses");
		// twinCount / 4 is already integer division, so for 8 twins twinSetSize is 2 and for 6
		// twins it is 1.
		int twinSetSize = (int) Math.floor(twinCount / 4);// how many "sets" of 4 twins
		for (int n = 0; n < twinCount; n++) {
			// Twins fill columns of four rows each. With 8 twins and n = 5: yWidth = 1 and ex = 1
			// * 2 = 2, so the label goes to column 2, row 1, and its combo to column 3.
			int yWidth = n % 4;
			int ex = ((int) (Math.floor(n / 4))) * twinSetSize;
			TWIN twin = TWIN.getTwinForIndex(n);
			JLabel twinLabel = new JLabel();
			// The label number comes from twin.getIndex() + 1, not directly from n.
			twinLabel.setText(twinDescription + " " + (twin.getIndex() + 1) + " " + twinmapping);
			twinLabel.setLabelFor(twinSlotCombos[n]);
			// Only the first row of each column group gets the 10-pixel top margin, to keep it
			// clear of the titled border.
			int topm = yWidth == 0 ? 10 : 0;
			twinSlotMapPanel.add(twinLabel,		new GridBagConstraints(ex, yWidth, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,		GridBagConstraints.NONE, new Insets(topm, 10, 10, 10), 0, 0));
			twinSlotMapPanel.add(twinSlotCombos[n], new GridBagConstraints(ex + 1, yWidth, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topm, 0, 10, 10), 0, 0));
		}
		// An empty panel with weightx 1.0, spanning the four rows, takes up the spare width so the
		// label/combo pairs stay packed to the left.
		twinSlotMapPanel.add(new JPanel(), new GridBagConstraints(twinSetSize + 2, 0, 1, 4, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); // filler

		// ufz version sub-panel
		JPanel ufzVersionPanel = new JPanel(new GridBagLayout());
		ufzVersionPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.ufz.title")));
		ufzVersionPanel.add(new JLabel(resourceBundle.getString("ci.ufz.version")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,	GridBagConstraints.NONE,		new Insets(10, 10, 10, 10), 0, 0));
		// weightx 1.0 lets the version field stretch across the rest of the sub-panel.
		ufzVersionPanel.add(ufzVersionField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,	new Insets(10, 0, 10, 10), 0, 0));

		// CAM status sub-panel
		JPanel camDataPanel = new JPanel(new GridBagLayout());
		camDataPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.cam.title")));
		for (int n = 0; n < slotCount; n++) {
			JLabel slotNumber = new JLabel(resourceBundle.getString("ci.cam.slot") + " " + (n + 1) + ":");
			JLabel status = new JLabel(resourceBundle.getString("ci.cam.state"));
			JLabel moduleName = new JLabel(resourceBundle.getString("ci.cam.modulename"));
			// Same rule as above: only the first slot row gets the extra top margin.
			int topm = n == 0 ? 10 : 0;
			camDataPanel.add(slotNumber, new GridBagConstraints(0, n, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,		GridBagConstraints.NONE,		new Insets(topm, 10, 10, 10), 0, 0));
			camDataPanel.add(status, new GridBagConstraints(1, n, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,		new Insets(topm, 0, 10, 10), 0, 0));
			camDataPanel.add(statusFields[n], new GridBagConstraints(2, n, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,	GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
			// The 40-pixel left inset separates the module name pair from the status pair in the
			// same row.
			camDataPanel.add(moduleName, new GridBagConstraints(3, n, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,		new Insets(topm, 40, 10, 10), 0, 0));
			camDataPanel.add(moduleNameFields[n], new GridBagConstraints(4, n, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,	GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
		}

		// PMT behavior sub-panel
		JPanel pmtPanel = new JPanel(new GridBagLayout());
		pmtPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.pmt.title")));
		for (int n = 0; n < slotCount; n++) {
			JLabel slotNumber = new JLabel(resourceBundle.getString("ci.cam.slot") + " " + (n + 1) + ":");
			JLabel pmtmgmt = new JLabel(resourceBundle.getString("ci.pmt.management.title"));
			JLabel pmtchange = new JLabel(resourceBundle.getString("ci.pmt.change.title"));
			int topm = n == 0 ? 10 : 0;
			pmtPanel.add(slotNumber, new GridBagConstraints(0, n, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,	GridBagConstraints.NONE,		new Insets(topm, 10, 10, 10), 0, 0));
			pmtPanel.add(pmtmgmt, new GridBagConstraints(1, n, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,		new Insets(topm, 0, 10, 10), 0, 0));
			// Both combos get weightx 0.5, so any extra width is shared equally between them.
			pmtPanel.add(pmtManagementCombos[n], new GridBagConstraints(2, n, 1, 1, 0.5,	0.0, GridBagConstraints.WEST,	GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
			pmtPanel.add(pmtchange, new GridBagConstraints(3, n, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,		new Insets(topm, 40, 10, 10), 0, 0));
			pmtPanel.add(pmtChangeCombos[n], new GridBagConstraints(4, n, 1, 1, 0.5,	0.0, GridBagConstraints.WEST,	GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
		}

		// TS Routing sub-panel
		JPanel tsroutingPanel = new JPanel(new GridBagLayout());
		tsroutingPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.tsrouting.title")));
		for (int n = 0; n < slotCount; n++) {
			JLabel slotNumber = new JLabel(resourceBundle.getString("ci.cam.slot") + " " + (n + 1) + ":");
			int topm = n == 0 ? 10 : 0;
			tsroutingPanel.add(slotNumber, new GridBagConstraints(0, n, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,	GridBagConstraints.NONE,		new Insets(topm, 10, 10, 10), 0, 0));
			// The only stretching column here, so the combo takes all spare width.
			tsroutingPanel.add(tsRoutingCombos[n], new GridBagConstraints(1, n, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,	GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
		}

		// CAM module type (descramble / scramble) sub-panel
		JPanel moduleTypePanel = new JPanel(new GridBagLayout());
		moduleTypePanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("ci.moduletype.title")));
		for (int n = 0; n < slotCount; n++) {
			JLabel slotNumber = new JLabel(resourceBundle.getString("ci.cam.slot") + " " + (n + 1) + ":");
			int topm = n == 0 ? 10 : 0;
			moduleTypePanel.add(slotNumber, new GridBagConstraints(0, n, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,		new Insets(topm, 10, 10, 10), 0, 0));
			moduleTypePanel.add(moduleTypeCombos[n], new GridBagConstraints(1, n, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,	new Insets(topm, 0, 10, 10), 0, 0));
		}

		// All sub-panels span both columns except the two routing panels, which share row 4.
		add(ufzVersionPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		if (includeMappingPanel) {
			add(twinSlotMapPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		add(camDataPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		add(pmtPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		if (includeRoutingPanels) {
			// Half the width each, with the 5-pixel insets on the facing sides making a 10-pixel
			// gap.
			add(tsroutingPanel, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			add(moduleTypePanel, new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}

		// The bottom filler has weighty 1.0, so it takes the spare height and keeps the sub-panels
		// pushed to the top.
		add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}


	/**
	 * Rebuilds the slot choices of the twin mapping combos and enables the
	 * status fields of the slots in use.
	 *
	 * @param numSlots The number of CI slots to work with
	 */
	@SuppressWarnings("boxing")
	public final void setNumberOfSlots(int numSlots) {
		// A model holds "no descrambling" plus one entry per slot, so size - 1 is the slot count
		// currently listed. The models start empty (size - 1 = -1), so the first call always
		// rebuilds them. This check needs at least one twin, since it reads twinSlotModels[0].
		if (numSlots != (twinSlotModels[0].getSize() - 1)) {
			for (int n = 0; n < this.twinCount; n++) {
				// Clearing first avoids duplicates, because the same models are reused on each
				// rebuild. Any previous selection in the mapping combos is lost here.
				twinSlotModels[n].removeAllElements();
				String nodescrambling = resourceBundle.getString("ci.nodescrambling");
				twinSlotModels[n].addElement(nodescrambling);
				// For numSlots 2 the list becomes "no descrambling", "Slot 1", "Slot 2", which
				// matches the indices setParameter selects.
				for (int m = 0; m < numSlots; m++) {
					String slotName = resourceBundle.getString("ci.cam.slot") + " " + (m + 1);
					twinSlotModels[n].addElement(slotName);
				}
				twinSlotCombos[n].setModel(twinSlotModels[n]);
			}
		}

		// Slots at or beyond numSlots are disabled. For slotCount 2 and numSlots 1, slot index 1
		// is greyed out. A numSlots above slotCount lengthens the mapping lists but enables no
		// more fields than exist.
		for (int n = 0; n < this.slotCount; n++) {
			boolean enabled = n < numSlots;
			statusFields[n].setEnabled(enabled);
			moduleNameFields[n].setEnabled(enabled);
		}
	}

	/**
	 * slot is zero-based; an index outside 0 to slotCount - 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setStatusText(int slot, String statustext) {
		statusFields[slot].setText(statustext);
	}

	public void setModuleName(int slot, String modulename) {
		moduleNameFields[slot].setText(modulename);
	}

	public void setUfzFirmwareVersion(String version) {
		ufzVersionField.setText(version);
	}

	/**
	 * Selects, for each position n, the entry of combos[n] given by parameters[n]'s value. Each
	 * value must be a Byte (otherwise ClassCastException), and parameters must not be longer than
	 * the chosen combo array.
	 */
	public void setParameter(CIParameters ciParameter, @SuppressWarnings("rawtypes") Parameter[] parameters) {
		JComboBox[] combos = null;

		if (ciParameter == CIParameters.Twin2SlotMapping) {
			combos = twinSlotCombos;
		} else if (ciParameter == CIParameters.PmtManagementMode) {
			combos = pmtManagementCombos;
		} else if (ciParameter == CIParameters.PmtChangeMode) {
			combos = pmtChangeCombos;
		} else if (ciParameter == CIParameters.TsRoutingMode) {
			combos = tsRoutingCombos;
		} else if (ciParameter == CIParameters.ModuleType) {
			combos = moduleTypeCombos;
		} else {
			// Also reached for a null ciParameter; no combo is changed.
			logger.error("CIConfigPanelView.setParameter(...): Unknown CI parameter: " + ciParameter);
			return;
		}

		// For example, a TsRoutingMode value of 2 selects "never". A value of 3 or -1 is outside
		// the 3 entries, so it is only logged and that combo keeps its current selection.
		for (int n = 0; n < parameters.length; n++) {
			Byte value = ((Byte) parameters[n].getValue()).byteValue();
			if ((value < 0) || (value >= combos[n].getItemCount())) {
				logger.warn("CIConfigPanelView.setParameter(...): Unable to select combo box index " + value + " (got " + combos[n].getItemCount() + " entries)!");
			} else {
				combos[n].setSelectedIndex(value);
			}
		}
	}




	/**
	 * Returns the same arrays the view uses internally, so callers act on the live combos; null
	 * for an unknown or null parameter, and also after dispose.
	 */
	public JComboBox[] getComboBoxes(CIParameters ciParameter) {
		if (ciParameter == CIParameters.Twin2SlotMapping) {
			return twinSlotCombos;
		} else if (ciParameter == CIParameters.PmtManagementMode) {
			return pmtManagementCombos;
		} else if (ciParameter == CIParameters.PmtChangeMode) {
			return pmtChangeCombos;
		} else if (ciParameter == CIParameters.TsRoutingMode) {
			return tsRoutingCombos;
		} else if (ciParameter == CIParameters.ModuleType) {
			return moduleTypeCombos;
		}
		return null;
	}

	/**
	 * Empties the panel and drops the combo arrays. After this, setParameter and getComboBoxes no
	 * longer work: setParameter would hit a NullPointerException and getComboBoxes returns null.
	 */
	public void dispose() { // release memory
		removeAll();
		twinSlotModels = null;
		twinSlotCombos = null;
		pmtManagementModels = null;
		pmtManagementCombos = null;
		pmtChangeModels = null;
		pmtChangeCombos = null;
		tsRoutingModels = null;
		tsRoutingCombos = null;
		moduleTypeModels = null;
		moduleTypeCombos = null;
		// A fresh layout drops the constraints that the old GridBagLayout still held for the
		// removed components.
		setLayout(new GridBagLayout());
	}
}
