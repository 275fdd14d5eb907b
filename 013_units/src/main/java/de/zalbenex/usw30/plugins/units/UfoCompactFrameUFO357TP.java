/*
 * A frame that holds one ts priority combo model per twin. init binds both models to the unit's
 * "tsPriorityComboA" and "tsPriorityComboB" elements. After that, clearTsPriorityCombo and
 * fillTsPriorityCombo change what those combos offer. Clearing leaves a single none entry, and
 * filling replaces it with high and low. getSizeOfTsPriorityCombo lets callers tell which of these
 * states a twin's combo is in.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import javax.swing.DefaultComboBoxModel;

public class UfoCompactFrameUFO357TP extends AbstractUfoCompactFrameBaseV1 {

	/**
	 * Each model is created with the frame but reaches the combos only through init.
	 */
	private final DefaultComboBoxModel tsPriorityModelA = new DefaultComboBoxModel();
	private final DefaultComboBoxModel tsPriorityModelB = new DefaultComboBoxModel();
	
	public UfoCompactFrameUFO357TP(final ChannelUnit unit) {
		super(unit, true);
	}

	/**
	 * Sets the combo models for the ts priority of both twins.
	 */
	public void init() {
		// Both GUI elements must be UswComboGroup objects, or the cast throws ClassCastException.
		final UswComboGroup tsPriorityComboA = (UswComboGroup) unit.getGUIElement("tsPriorityComboA").getGUIObject();
		tsPriorityComboA.setComboModel(false, tsPriorityModelA);
		final UswComboGroup tsPriorityComboB = (UswComboGroup) unit.getGUIElement("tsPriorityComboB").getGUIObject();
		tsPriorityComboB.setComboModel(false, tsPriorityModelB);		
	}
	
	@Override
	public void dispose() {
		this.tsPriorityModelA.removeAllElements();
		this.tsPriorityModelB.removeAllElements();
		// Both models are emptied before the base frame is disposed.
		super.dispose();
	}
	
	/**
	 * Clears the ts priority combo and adds the entry for no priority.
	 */
	public void clearTsPriorityCombo(final boolean isTwinA) {
		if (isTwinA) {
			this.tsPriorityModelA.removeAllElements();
			// After clearing, the model holds exactly one entry, so getSizeOfTsPriorityCombo
			// returns 1.
			this.tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
		} else {
			this.tsPriorityModelB.removeAllElements();
			this.tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
		}
	}

	/**
	 * Fills the ts priority combo.
	 */
	public void fillTsPriorityCombo(final boolean isTwinA) {
		if (isTwinA) {
			this.tsPriorityModelA.removeAllElements();
			// Earlier content, including the none entry, is removed first. This leaves two
			// entries, with high at position 0 and low at position 1.
			this.tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
			this.tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
		} else {
			this.tsPriorityModelB.removeAllElements();
			this.tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
			this.tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
		}
	}

	/**
	 * @return the actual size of the combo model for the ts priority.
	 */
	public int getSizeOfTsPriorityCombo(final boolean isTwinA) {
		if (isTwinA) {
			// For example, the size is 0 before either method runs, 1 after clearTsPriorityCombo
			// and 2 after fillTsPriorityCombo.
			return this.tsPriorityModelA.getSize();
		} else {
			return this.tsPriorityModelB.getSize();
		}
	}
	
}
