package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.application.USW30Frame;

/**
 * Task zum Anzeigen des Dialoges auf dem AWT-Event Dispatch-Thread
 */
final class FinishDialogSheetTask implements Runnable{
	private FinishDialogShower shower;

	/**
	 * C'tor
	 *
	 * @param shower Das Anzeige durchführende Objekt
	 */
	FinishDialogSheetTask(FinishDialogShower shower){
		this.shower = shower;
	}

	@Override
	public final void run(){
		// Shows the stored success pane as a sheet of the main application frame.
		USW30Frame.getInstance().showJOptionPaneAsSheet(shower.pane, null);
	}

}
