/*
 * Shows an error sheet on the main frame with the given message and button labels, and the chosen
 * button index goes to the listener; the application argument is not stored.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

import javax.swing.JOptionPane;

final class KeepAliveDialogTask implements Runnable
{

    private StringBuilder messageBuilder;

    private String[] options;

    private IPressButtonListener listener;

    KeepAliveDialogTask(USW30Application application, StringBuilder messageBuilder, String[] options, IPressButtonListener listener)
    {
        this.messageBuilder = messageBuilder;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // The builder is turned into text only here, when the task runs; with three options, the
        // listener receives indexes 0 to 2.
        final JOptionPane optionPane =
                new JOptionPane(messageBuilder.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options);
        USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, listener);
    }

}
