package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class handles the selection of an audio mode event in the audio mode
 * combo box of the plugin GUI.
 * 
 * 
 */
final class AudioModeAction extends AbstractAction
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
    AudioModeAction( UfoCompactControllerUFO313 ufo, GUIElement.TWIN twin )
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
	int selectedIndex = controller.frame.getAudioModeCombo( twin ).getSelectedIndex();
	Parameter audioMode = controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.AUDIOMODE.getName( twin.getName() ) );
	// The combo index itself is the stored byte, so entry order must match the mode coding; no
	// selection gives -1.
	audioMode.setValue( Byte.valueOf( ( byte ) selectedIndex ) );
	audioMode.transferToChannelUnit( controller, asyncEvent );

    }
}
