/*
 * Sets one tuner's subtitle mode and sends it to the unit while holding the port controller's
 * communication lock. Mode 1 selects teletext, mode 2 selects DVB, and any other value turns both
 * off. Each mode is written as two switch parameters, each transferred on its own. Afterwards the
 * subtitle combo reset to its first entry is queued, the current subtitle is re-read and the
 * tuner's `subtitlesNeedUpdate` flag is set. `controller` and `suffix` are package-visible because
 * `SubtitleComboResetTask` reads them.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.util.concurrent.locks.Lock;

/**
 * Schaltet die Untertitel-Art eines Tuners um und überträgt die Schalter an die Unit.
 */
final class SubtitleSwitchTask
	implements Runnable
{
	final UfoCompactControllerUFO394 controller;
	private byte subtitleMode;
	final String suffix;
	private TWIN twin;

	/**
	 * Erzeugt eine SubtitleSwitchTask.
	 * 
	 * @param controller Mutter
	 * @param subtitleMode 1 = Teletext, 2 = DVB, sonst aus
	 * @param suffix Suffix der Parameternamen
	 * @param twin Tuner I oder II
	 */
	SubtitleSwitchTask( UfoCompactControllerUFO394 controller, byte subtitleMode, String suffix, GUIElement.TWIN twin )
	{
		this.controller   = controller;
		this.subtitleMode = subtitleMode;
		this.suffix       = suffix;
		this.twin         = twin;
	}
	

	@Override
	public final void run()
	{
		final Lock communicationLock = controller.getPortController().getCommunicationLock();

		// Locking before the try block and unlocking in finally releases the lock even when a
		// transfer or the re-read throws, so later communication is not left blocked.
		communicationLock.lock();

		try
		{
			// In each branch the switch being cleared is set and transferred before the other one
			// is set, so this task's writes never turn teletext and DVB on together.
			switch( subtitleMode )
			{
				case 0x01:
					// Teletext-Subtitles
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).setValue( (byte)0x00 );
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).setValue( (byte)0x01 );
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
					break;
				case 0x02:
					// DVB-Subtitles
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).setValue( (byte)0x00 );
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).setValue( (byte)0x01 );
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
					break;
				default:
					// Subtitles off
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).setValue( (byte)0x00 );
					controller.getUnit().getParameter( "teletextSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).setValue( (byte)0x00 );
					controller.getUnit().getParameter( "dvbSubtitleSwitch" + suffix ).transferToChannelUnit( controller, false );
			}

			// Only queued here; the combo reset runs through `InvocationUtility`, while the
			// re-read and flag below still happen under the lock.
			InvocationUtility.invokeASAP( new SubtitleComboResetTask( this ) );
			
			controller.readCurrentSubtitle( suffix );
			// Marks tuner A or B by its TWIN index so its subtitle list is refreshed later.
			controller.subtitlesNeedUpdate[ twin.getIndex() ] = true;	
		}
		finally
		{
			communicationLock.unlock();	
		}
	}
}
