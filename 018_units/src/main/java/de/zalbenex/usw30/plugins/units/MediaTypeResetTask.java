package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

/**
 * Übernimmt den TV/Radio-Modus in das Satelliten-Control und setzt den Omega-Tuner-State zurück.
 */
final class MediaTypeResetTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private String suffix;

	/**
	 * Erzeugt eine MediaTypeResetTask.
	 * 
	 * @param controller Mutter-Objekt
	 * @param suffix Suffix der Parameternamen
	 */
	MediaTypeResetTask( UfoCompactControllerUFO394 controller, String suffix )
	{
		this.controller = controller;
		this.suffix     = suffix;
	}
	

	@Override
	public final void run()
	{
		// The parameter value must be a Byte or the cast throws. 0x00 selects TV and any other
		// value selects Radio.
		final byte tvRadioMode = ( (Byte)controller.getUnit().getParameter( "tvRadioMode" + suffix ).getValue() ).byteValue();

		controller.getUnit().getSatControlElement( "inputSatControl" + suffix ).getControl().setMediaType( tvRadioMode == (byte)0x00 ? ISatelliteConstants.MediaType.TV : ISatelliteConstants.MediaType.Radio );

		// Omega-Tuner-State-Wert nullen
		controller.getUnit().getParameter( "omegaState" + suffix ).setValue( (byte)0x00 );
		
		// Refreshes after omegaState has been zeroed so that the GUI shows the reset value.
		controller.updatePollingGUIComponents();
	}
}
