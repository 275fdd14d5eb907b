/*
 * Handles a selection in a twin's program combo. It records the chosen program, looks up its
 * service ID in the twin's TV or radio map and schedules a language reset. It then copies the
 * twin's current service ID into a frontend-specific parameter and sends it through
 * DeferredParameterTransfer: inline for syncEvent, on the thread pool otherwise.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;

final class ProgramComboAction extends AbstractAction
{
	
	final GUIElement.TWIN twin;
	
	final UfoCompactControllerUFO313 controller;
	
	

	
	ProgramComboAction (final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
	{
		
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	
	
	@Override
	public final void actionPerformed(final ActionEvent e)   
	{
		// Events raised while the twin's busy counter is nonzero are ignored, such as those caused
		// by ProgramComboResetTask disabling the combo.
		if (this.controller.busyCounters[twin.getIndex()] != 0)
			return;
		
		final byte index = ((Byte) this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName (this.twin.getName())).getValue()).byteValue();
		
		final byte tvRadioMode = ((Byte) this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.TVRADIOMODE.getName (this.twin.getName())).getValue()).byteValue();
		
		// A TV/radio mode of 0 selects the TV service ID names; any other value selects the radio
		// ones.
		final String sidNameBase = tvRadioMode == 0x00
		? UfoCompactParameterNamesUFO313.SIDOFTVPROGRAM.getName()
		: UfoCompactParameterNamesUFO313.SIDOFRADIOPROGRAM.getName();
		
		final int programComboSize = this.controller.frame.getSizeOfProgramCombo (this.twin);
		if (programComboSize > 0)
		{
			final String currentProgram = (String) this.controller.frame.getProgramCombo (this.twin).getSelectedItem();
			// The acquisition and no-programs placeholders are not real programs, so they are
			// neither stored nor looked up.
			if (currentProgram.equals (AbstractUfoCompactControllerBase.DO_ACQUISITION) == false && currentProgram.equals (AbstractUfoCompactControllerBase.NO_PROGRAMS) == false)
			{
				this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.CURRENTPROGRAM.getName (this.twin.getName())).setValue (currentProgram);
				this.controller.frame.getProgramTextfield (this.twin).setText (currentProgram);
				
				// Look up the service ID of the selected program:
				Short serviceID = null;
				
				// The map goes from service ID to program name, so the search is by value; with
				// duplicate names the first match in iteration order wins.
				final Iterator<Map.Entry<Short, String>> iterator = this.controller.tvRadioMaps[twin.getIndex()].entrySet().iterator();
				while (iterator.hasNext())
				{
					final Map.Entry<Short, String> currentEntry = iterator.next();
					if (currentEntry.getValue().equals (currentProgram))
					{
						serviceID = currentEntry.getKey();
						break;
					}
				}
				
				if (serviceID == null)
				{
					AbstractUfoCompactControllerBase.LOGGER.warn ("UfoCompactControllerUFO313.initStreamTabActions(...): Unable to find service ID for program \'" + currentProgram + "\'.");
				}
				else
				{
					this.controller.getUnit().getParameter (sidNameBase + this.twin.getName()).setValue (serviceID);
				}
				
				final Runnable task = new LanguageResetTask (this);
				InvocationUtility.invokeASAP (task);
			}
			else
			{
				this.controller.frame.getProgramTextfield (this.twin).setText ("---");
			}
		}
		else
		{
			this.controller.frame.getProgramTextfield (this.twin).setText ("---");
			}
		
		// Runs whichever branch was taken, so when no ID was found or no real program was
		// selected, the service ID stored earlier is copied. The target name is the base name,
		// then the suffix for the twin's frontend number, then the twin name.
		final Object value = this.controller.getUnit().getParameter (sidNameBase + this.twin.getName()).getValue();
		final Parameter param = this.controller.getUnit().getParameter (sidNameBase + UfoCompactControllerUFO313.twinSuffixes[index] + this.twin.getName());
		param.setValue (value);
		
		final Runnable task = new DeferredParameterTransfer (this, e, param);
		if (UfoCompactControllerUFO313.syncEvent.equals (e) == false)
		{
			AbstractUfoCompactControllerBase.THREAD_POOL.execute (task);
		}
		else
		{
			task.run();
		}
	}
	
}
