package de.zalbenex.usw30.addons.usw1000servicelists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener to the select button that opens the destination file chooser
 * dialog and saves the selected file name to the corresponding
 * text field.
 *
 */
final class DestinationFileChooserListener implements ActionListener {
    private ConversionFrame frame;

    /**
     * Creates a new instance of DestinationFileChooserListener with
     * the given owner frame to which this listener belongs.
     *
     * @param   frame   the frame in which this action listener
     *                  will be installed as button action
     *                  listener.
     */
    DestinationFileChooserListener(ConversionFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The dialog is parented to the frame and blocks until closed.
        int returnValue = this.frame.destiFileChooser.showOpenDialog(this.frame);
        // Cancelling leaves the destination field unchanged; only an approved choice overwrites
        // it.
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File dir = this.frame.destiFileChooser.getSelectedFile();
            if (dir != null) {
                this.frame.destinationField.setText(dir.getAbsolutePath());
            } else {
                // An approved dialog with no selection clears the field.
                this.frame.destinationField.setText("");
            }
        }
    }
}
