/*
 * Shows an information sheet on the main frame with two reset texts from the DemuxConfigDialog
 * bundle.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Displays the reset information message dialog.
 */
final class ShowResetWarningDialogTask implements Runnable {
     /**
      * @see java.lang.Runnable#run()
      */
     public final void run() {
          // build message text
          String msgText[] = new String[2];
          msgText[0] = DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.reset.common.text1");
          msgText[1] = DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.reset.common.text2");

          // When the message is a String array, JOptionPane stacks the elements vertically. That
          // is why these two texts need no newline, unlike the other dialog tasks here.
          JOptionPane optionPane =new JOptionPane(msgText, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
          USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
     }

     /**
      * Creates an instance of <code>ShowResetWarningDialogTask</code>.
      */
     ShowResetWarningDialogTask(DemuxConfigDialog global) {
     }
}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowResetWarningDialogTask
