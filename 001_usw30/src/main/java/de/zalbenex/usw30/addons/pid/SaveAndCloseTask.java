/*
 * Runs on a pool thread once the user answers yes: it saves without a second prompt (false),
 * reports the close with storing allowed (true), and then removes the frame.
 */
package de.zalbenex.usw30.addons.pid;

final class SaveAndCloseTask implements Runnable { 

	private SheetButtonListener sheetListener;
	
	SaveAndCloseTask(SheetButtonListener listener) {
		this.sheetListener = listener;
	}
	
	//------------------------------------------------------------------------------------------------
	
	@Override
	public void run() {
		sheetListener.dialog.listener.pressedPIDSaveButton(false);
		sheetListener.dialog.listener.pressedPIDCloseButton(true);
		sheetListener.dialog.removeFromDesktop();
	}
}
