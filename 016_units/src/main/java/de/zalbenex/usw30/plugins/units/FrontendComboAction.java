/*
 * Handles a selection in a twin's frontend combo. It stores the chosen index as the twin's
 * frontend number, copies three values over from the twin named by that index, refreshes the
 * tooltips and hands the transfer to FrontendChangeTask.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FrontendComboAction extends AbstractAction
{
	
	final GUIElement.TWIN twin;
	
	final UfoCompactControllerUFO313 controller;
	
	
	
	FrontendComboAction (final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
	{
		
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		final int _index = this.controller.frame.getFrontendCombo (this.twin).getSelectedIndex();
		final Parameter _frontendNumberParameter = this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName (this.twin.getName()));
		_frontendNumberParameter.setValue ((byte) _index);
		
		// The selected index picks an entry in twinSuffixes, so it must be a valid index into that
		// array. The satellite ID, LO frequency and input frequency of the twin named by that
		// entry are copied into this twin's parameters with the same base names.
		final String _newTwinName = UfoCompactControllerUFO313.twinSuffixes[_index];
		this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.SATID.getName (this.twin.getName())).setValue (this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.SATID.getName (_newTwinName)) .getValue());
		this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.LOFREQUENCY.getName (this.twin.getName())).setValue (this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.LOFREQUENCY.getName (_newTwinName)) .getValue());
		this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName (this.twin.getName())).setValue (this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.INPUTFREQUENCY.getName (_newTwinName)).getValue());
		
		this.controller.updateFrontendComboTooltips();
		
		final Runnable task = new FrontendChangeTask (this, e, _frontendNumberParameter);
		// For syncEvent the task runs inline on the calling thread; any other event queues it on
		// the shared thread pool.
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
