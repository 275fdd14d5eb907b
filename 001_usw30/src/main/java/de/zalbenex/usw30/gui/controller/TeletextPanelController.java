/*
 * Builds a teletext view whose status listener refers back to this controller, exposes the view as
 * a panel, shows a bound parameter's byte as the selected status and drops its references on
 * dispose.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.gui.view.TeletextPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import javax.swing.JPanel;

public class TeletextPanelController
{
	AbstractUfoCompactControllerBase controller;
	TeletextPanelView view;
	Parameter parameter;
	
	public TeletextPanelController(AbstractUfoCompactControllerBase controller)
	{
            this.controller = controller;
			view = new TeletextPanelView();
			view.setStatusListener(new TeletextStatusListener(this));
	}
	
	public JPanel getPanel()
	{
		return view;
	}
	
	public void setParameter(Parameter parameter)
	{
	    this.parameter = parameter;
		// The parameter's value must be a non-null Byte, or the cast or unboxing throws.
		Byte value = (Byte) this.parameter.getValue();
		view.setSelectedStatus(value.byteValue());
	}
	
	public void dispose()
	{
		// The view is disposed before references are cleared; the controller cannot be used
		// afterwards.
		view.dispose();
		view = null;
		controller = null;
		parameter = null;
	}
}
