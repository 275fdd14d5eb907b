/*
 * Shows a warning sheet on the main frame with update instructions. They are built from four texts
 * of the DemuxConfigDialog bundle.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Displays the update instructions.
 */
final class ShowUpdateInstructionsDialogTask implements Runnable {
     /**
      * @see java.lang.Runnable#run()
      */
     public final void run() {
          // build message text
          StringBuilder buffer =new StringBuilder();
          buffer.append(DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.test.upd1"));
          // The double newline leaves an empty line after the first text. The other three texts
          // follow on separate lines joined by single newlines.
          buffer.append("\n\n");
          buffer.append(DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.test.upd2"));
          buffer.append("\n");
          buffer.append(DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.test.upd3"));
          buffer.append("\n");
          buffer.append(DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.test.upd4"));

          // WARNING_MESSAGE selects the warning icon, and DEFAULT_OPTION gives the pane only an OK
          // button.
          JOptionPane optionPane =new JOptionPane(buffer.toString(), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
          USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
     }

     /**
      * Creates an instance of <code>ShowUpdateInstructionsDialogTask</code>.
      */
     ShowUpdateInstructionsDialogTask(DemuxConfigDialog global) {
     }
     
}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowUpdateInstructionsDialogTask
