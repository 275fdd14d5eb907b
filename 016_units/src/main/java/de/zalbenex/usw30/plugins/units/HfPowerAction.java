package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class handles the selection of a HF power event in the HF power combo
 * box of the plugin GUI.
 * 
 */
final class HfPowerAction extends AbstractAction
{
    private GUIElement.TWIN twin;
    private UfoCompactControllerUFO313 controller;

    /**
     * Constructor.
     * 
     * @param ufo
     *            The controller of the referenced Ufo compact
     * @param twin
     *            The twin where the combo box that received an action
     *            command
     */
    HfPowerAction( UfoCompactControllerUFO313 ufo, GUIElement.TWIN twin )
    {
	this.controller = ufo;
	this.twin = twin;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed( ActionEvent e )
    {
	// While this twin's busy counter is non-zero, selections are ignored and nothing is
	// transferred.
	if ( controller.busyCounters[ twin.getIndex() ] != 0 )
	{
	    return;
	}
	// asyncEvent is false only for syncEvent and is passed on to transferToChannelUnit.
	boolean asyncEvent = !UfoCompactControllerUFO313.syncEvent.equals( e );
	int selectedIndex = controller.frame.getHfPowerCombo( twin ).getSelectedIndex();
	Parameter hfPwr = controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.HFPOWER.getName( twin.getName() ) );
	// The combo index itself is the stored byte, so entry order must match the value coding; no
	// selection gives -1.
	hfPwr.setValue( Byte.valueOf( ( byte ) selectedIndex ) );
	hfPwr.transferToChannelUnit( controller, asyncEvent );
    }
}
