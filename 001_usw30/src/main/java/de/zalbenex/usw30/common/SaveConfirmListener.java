package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

import java.io.File;

/**
 * This listener will be used to verify user decision before overwriting an existing file.
 */
final class SaveConfirmListener implements AnimatedSheetableJFrame.IPressButtonListener
{
	/** file to overwrite with some data */
	private File																file;
	/** further listener to notify after the user has decided, may be <code>null</code> */
	private AnimatedSheetableJFrame.IPressButtonListener	listener;
	/** controller which stores the data */
	private SaveController																controller;

	/**
	 * Saves specified file for later use.
	 * 
	 * @param file
	 *            file to overwrite
	 */
	SaveConfirmListener(SaveController controller, File file, AnimatedSheetableJFrame.IPressButtonListener listener)
	{
		this.controller = controller;
		this.file = file;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
	 */
	@Override
	public final void buttonPressed(int option)
	{
		// Only option 0 writes the file; any other option leaves the controller and its dirty
		// state untouched.
		if (option == 0)
		{
			// set new file and store data in it
			controller.setFile(file);
			// setFile runs before the save, which writes to controller.currentFile rather than to
			// file directly.
			controller.saveToXML(controller.currentFile);
			controller.setIsDirty(false);

			// enable modification of file
			GuiEnDisabler.getInstance().update();
		}

		// pass the decision on if needed
		if (listener != null)
		{
			// The follow-up listener gets every option, including a decline, and only after the
			// save has finished.
			listener.buttonPressed(option);
		}
	}
}
