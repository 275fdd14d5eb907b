package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.InvocationUtility;

import javax.swing.JOptionPane;

/**
 * <code>Runnable</code>, um das Anzeigen des Erfolgs-Dialoges auf dem AWT-Event
 * Dispatch-Thread durchzuführen.
 */
final class FinishDialogShower implements Runnable{
	// Anzuzeigender Dialog
	final JOptionPane pane;

	/**
	 * C'tor
	 *
	 * @param cnt Controller, welcher die Anzeige anfordert
	 * @param aPane Anzuzeigender Dialog
	 */
	FinishDialogShower(NITSaveWizardPageController cnt, JOptionPane aPane){
		// The controller argument is not kept; only the pane is stored, for the sheet task to
		// read.
		pane = aPane;
	}

	@Override
	public final void run(){
		// Called via the application's executeRunnable; the actual display is handed on to the
		// event thread.
		InvocationUtility.invokeASAP(new FinishDialogSheetTask(this));
	}

}
