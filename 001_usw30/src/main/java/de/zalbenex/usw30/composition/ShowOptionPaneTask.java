/*
 * Runnable that shows an error message as a sheet on the main frame with caller-supplied button
 * labels, reporting the pressed button to the given listener.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

    final class ShowOptionPaneTask implements Runnable {
        private StringBuilder message;
        private String[] options;
        private IPressButtonListener listener;

        ShowOptionPaneTask(USW30PortController portController, StringBuilder message, String[] options,
                IPressButtonListener listener) {
            this.message = message;
            this.options = options;
            this.listener = listener;
        }

        @Override
        public final void run() {
            // The builder is read only here, so text appended before run is included; the options
            // array supplies the buttons.
            JOptionPane optionPane = new JOptionPane(message.toString(), JOptionPane.ERROR_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION, null, options);
            USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, listener);
        }
    }
