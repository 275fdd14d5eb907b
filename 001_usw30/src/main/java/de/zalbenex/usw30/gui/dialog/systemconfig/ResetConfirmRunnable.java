/*
 * Shows a reset confirmation sheet on the main frame and reports the pressed button to the
 * listener. It uses two localized lines from the resource bundle in an information message.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

final class ResetConfirmRunnable implements Runnable
{
	private IPressButtonListener listener;

	ResetConfirmRunnable(SystemConfigController controller,
			IPressButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		String resetConfirmDatasetText1 = SystemConfigController.resourceBundle
				.getString("demuxconfig.reset.common.text1");
		String resetConfirmDatasetText2 = SystemConfigController.resourceBundle
				.getString("demuxconfig.reset.common.text2");

		// Swing shows each element of an array message on its own line, so the two texts appear
		// stacked.
		String[] messages = new String[] { resetConfirmDatasetText1,
				resetConfirmDatasetText2 };
		// No option type is given, so the pane uses the default option set.
		JOptionPane p = new JOptionPane(messages,
				JOptionPane.INFORMATION_MESSAGE);
		USW30Frame.getInstance().showJOptionPaneAsSheet(p, listener);
	}
}
