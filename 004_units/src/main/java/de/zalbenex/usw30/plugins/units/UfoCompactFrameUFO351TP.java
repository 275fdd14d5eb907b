package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import javax.swing.DefaultComboBoxModel;

/**
 * The frame for the transport stream object of a 
 * UFO351 unit.
 * 
 */
public class UfoCompactFrameUFO351TP extends AbstractUfoCompactFrameBaseV1
{
	/**
	 * The field is final and is shared with the tsPriorityCombo by init, so refilling this model
	 * changes the combo's entries directly.
	 */
	private final DefaultComboBoxModel tsPriorityModel;

	public UfoCompactFrameUFO351TP(ChannelUnit unit)
	{
		super(unit, true);
		tsPriorityModel = new DefaultComboBoxModel();
	}

	/**
	 * Requires the unit to hold a GUI element "tsPriorityCombo" whose object is a UswComboGroup;
	 * otherwise the cast fails.
	 */
	public void init()
	{
		( (UswComboGroup) unit.getGUIElement("tsPriorityCombo").getGUIObject()).setComboModel(false, tsPriorityModel);
	}
	
	/**
	 * Releases all resources used by this frame.
	 */
	@Override
	public void dispose()
	{
		// The model is emptied rather than released because the field is final.
		tsPriorityModel.removeAllElements();		
		super.dispose();
	}
	
	/**
	 * Fills the ts priority combo with the single "none" entry.
	 */
	public void clearTsPriorityCombo()
	{
		tsPriorityModel.removeAllElements();
		tsPriorityModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
	}

	/**
	 * Fills the ts priority combo with the "high" and "low" entries.
	 */
	public void fillTsPriorityCombo()
	{
        tsPriorityModel.removeAllElements();
        tsPriorityModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
        tsPriorityModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
	}

	/**
	 * Gets the current size of the ts priority combo model.
	 *
	 * @return The number of entries in the model.
	 */
	public int getSizeOfTsPriorityCombo()
	{
		// This is 1 after clearTsPriorityCombo, 2 after fillTsPriorityCombo, and 0 before either
		// or after dispose.
		return tsPriorityModel.getSize();
	}	
}
