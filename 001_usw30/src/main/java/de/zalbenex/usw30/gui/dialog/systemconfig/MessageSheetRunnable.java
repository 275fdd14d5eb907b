/*
 * Shows an error sheet on the main frame with the given option labels and reports the pressed
 * button index to the listener. The message builder is read only when run executes, so text
 * appended before then is included.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

final class MessageSheetRunnable implements Runnable
{
	private StringBuilder message;

	private String[] options;

	private IPressButtonListener listener;

	MessageSheetRunnable(SystemConfigController controller,
			StringBuilder message, String[] options,
			IPressButtonListener listener)
	{
		this.message = message;
		this.options = options;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		// An error icon with YES_NO_OPTION; the supplied options array provides the button labels.
		JOptionPane p = new JOptionPane(message.toString(),
				JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION,
				null, options);
		USW30Frame.getInstance().showJOptionPaneAsSheet(p, listener);
	}
}
