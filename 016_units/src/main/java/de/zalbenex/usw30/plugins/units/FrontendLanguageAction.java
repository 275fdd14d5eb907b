/*
 * Handles a language selection for one twin. It stores the chosen entry in the twin's
 * current-language parameter. It then copies that value into the current-language parameter of the
 * frontend selected for the twin. A DeferredLanguageTransfer sends the value to the channel unit.
 * It runs at once for the sync event and on the shared thread pool otherwise.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class handles the selection of a language event in the language combo
 * box of the plugin GUI.
 * 
 */
final class FrontendLanguageAction extends AbstractAction
{

    private GUIElement.TWIN twin;
    /**
     * Package-visible because DeferredLanguageTransfer reaches the controller through this action.
     */
    final UfoCompactControllerUFO313 controller;

    /**
     * Constructor.
     * 
     * @param ufo
     *            The controller of the referenced Ufo compact
     * @param twin
     *            The twin where the combo box that received an action
     *            command
     */
    FrontendLanguageAction( UfoCompactControllerUFO313 ufo, GUIElement.TWIN twin )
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
	// While the twin's busy counter is non-zero, selections are ignored and nothing is stored or
	// sent.
	if ( controller.busyCounters[ twin.getIndex() ] != 0 )
	{
	    return;
	}
	// This byte indexes twinSuffixes below; for example, frontend number 0 selects
	// twinSuffixes[0].
	byte selectedFrontendNumber = ( ( Byte ) controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName(
	            twin.getName() ) ).getValue() ).byteValue();
	Parameter twinCurrentLanguage = controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName( twin
	            .getName() ) );
	String selectedLanguageFormatted;
	// The selected item is read only when the combo is non-empty. Placeholder entries for
	// acquisition or no languages are skipped. In those cases the twin parameter keeps its
	// previous value, which is still copied below.
	if ( controller.frame.getSizeOfLanguageCombo( twin ) > 0
	        && !( selectedLanguageFormatted = ( String ) controller.frame.getLanguageCombo( twin ).getSelectedItem() ).equals(
	                AbstractUfoCompactControllerBase.DO_ACQUISITION ) && !selectedLanguageFormatted
	                .equals( AbstractUfoCompactControllerBase.NO_LANGUAGES ) )
	{
	    twinCurrentLanguage.setValue( selectedLanguageFormatted );
	}
	Parameter currentLanguage = controller.getUnit().getParameter( UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName(
	        UfoCompactControllerUFO313.twinSuffixes[ selectedFrontendNumber ], twin.getName() ) );
	currentLanguage.setValue( twinCurrentLanguage.getValue() );
	Runnable command = new DeferredLanguageTransfer( this, e, currentLanguage );
	// The sync event runs the transfer on the calling thread, so it finishes before this method
	// returns.
	if ( UfoCompactControllerUFO313.syncEvent.equals( e ) )
	{
	    command.run();
	}
	else
	{
	    AbstractUfoCompactControllerBase.THREAD_POOL.execute( command );
	}

    }
}
