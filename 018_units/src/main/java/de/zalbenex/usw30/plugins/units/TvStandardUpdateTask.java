package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Übernimmt den TV-Standard in beide Ausgangs-Controls.
 */
final class TvStandardUpdateTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private byte standardIndex;
	
	/**
	 * Erzeugt einen TvStandardUpdateTask
	 */
	TvStandardUpdateTask( UfoCompactControllerUFO394 controller, byte standardIndex )
	{
		this.controller = controller;
		this.standardIndex   = standardIndex;
	}
	

	@Override
	public void run()
	{
		// One standard is applied to both outputs.
		final TvStandards tvStandard = UfoCompactControllerUFO394.getTvStandard( controller, standardIndex );

		controller.getUnit().getChannelControlElement( "outputChannelControlA" ).setTvStandard( tvStandard );
		
		// standardIndex is also used as the combo index, so the order of tvStandardComboB must
		// match the mapping in getTvStandard.
		controller.getUnit().getGUIElement( "tvStandardComboB" ).setGUIObjectValue( standardIndex, PARAM_STORAGE_TYPE.INDEX, false );
		controller.getUnit().getChannelControlElement( "outputChannelControlB" ).setTvStandard( tvStandard );
	}
}
