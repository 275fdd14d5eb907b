package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class handles the selection of a level event in the level combo box
 * of the plugin GUI.
 * 
 */
final class OutputLevelAction extends AbstractAction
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
    OutputLevelAction( UfoCompactControllerUFO313 ufo, GUIElement.TWIN twin )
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
	// The twin is looked up again from its index, and that result names the parameter.
	GUIElement.TWIN t = GUIElement.TWIN.getTwinForIndex( twin.getIndex() );
	int selectedIndex = controller.frame.getLevelCombo( twin ).getSelectedIndex();
	Parameter outLevel = controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.OUTPUTLEVEL.getName( t.getName() ) );
	// The combo index itself is the stored byte, so entry order must match the level coding; no
	// selection gives -1.
	outLevel.setValue( Byte.valueOf( ( byte ) selectedIndex ) );
	outLevel.transferToChannelUnit( controller, asyncEvent );
    }
}
