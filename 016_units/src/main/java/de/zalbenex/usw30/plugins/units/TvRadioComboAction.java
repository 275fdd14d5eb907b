/*
 * Handles a selection in a twin's TV/radio combo. It stores the selected index in three mode
 * parameters and sends two of them to the unit through TvRadioChangeTask: inline for syncEvent, on
 * the thread pool otherwise.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TvRadioComboAction extends AbstractAction
{
	
	final GUIElement.TWIN twin;
	
	final UfoCompactControllerUFO313 controller;
	
	
	
	TvRadioComboAction (final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
	{
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	
	
	@Override
	public final void actionPerformed(final ActionEvent e)   
	{
		final int _index = this.controller.frame.getTvRadioCombo (this.twin).getSelectedIndex();
			
		// The plain name, tvRadioMode plus the twin name, is only set locally; ProgramComboAction
		// reads it to choose between TV and radio service IDs. Only the "I" and "II" variants are
		// transferred.
		final Parameter param1 = this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.TVRADIOMODE.getName (this.twin.getName()));
		param1.setValue ((byte) _index);
			
		final Parameter param2 = this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.TVRADIOMODE.getName ("I", this.twin.getName()));
		param2.setValue ((byte) _index);
			
		final Parameter param3 = this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.TVRADIOMODE.getName ("II", this.twin.getName()));
		param3.setValue ((byte) _index);
			
		final Runnable task = new TvRadioChangeTask (this, e, param2, param3);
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
