/*
 * Reacts to an action on the CAT operator id view by writing a byte derived from the editor's
 * enabled state into a parameter and transferring it through the controller's plugin.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CATOperatorIdListener implements ActionListener
{
	private CATOperatorIdPanelController controller;

	CATOperatorIdListener(CATOperatorIdPanelController controller)
	{
		this.controller = controller;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e)
	{
        boolean enabled = controller.view.isEditorEnabled();
        
        //update view
        controller.view.setEditorEnabled(enabled);
        
        // Enabled gives 0x02 and disabled gives 0x00; the value is set before the transfer so the
        // transfer carries it.
        Byte value = enabled ? (byte) 0x02 : (byte) 0x00;
        controller.insertIntoCatParameter.setValue(value);
        controller.insertIntoCatParameter.transferToChannelUnit(controller.plugin);
	}	
}
