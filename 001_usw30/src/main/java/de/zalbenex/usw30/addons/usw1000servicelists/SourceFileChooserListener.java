package de.zalbenex.usw30.addons.usw1000servicelists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener to the select button that opens the source file chooser
 * dialog and saves the selected file name to the corresponding
 * text field.
 *
 */
final class SourceFileChooserListener implements ActionListener {
    private ConversionFrame frame;

    /**
     * Creates a new instance of SourceFileChooserListener with
     * the given owner frame to which this listener belongs.
     *
     * @param   frame   the frame in which this action listener
     *                  will be installed as button action
     *                  listener.
     */
    SourceFileChooserListener(ConversionFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The dialog is modal and parented to the frame, so this blocks until the user closes it.
        int returnValue = this.frame.sourceFileChooser.showOpenDialog(this.frame);
        // Cancelling leaves the text field unchanged; only an approved choice overwrites it.
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File dir = this.frame.sourceFileChooser.getSelectedFile();
            if (dir != null) {
                this.frame.sourceField.setText(dir.getAbsolutePath());
            } else {
                // An approved dialog with no selected file clears the field instead of keeping the
                // old path.
                this.frame.sourceField.setText("");
            }
        }
    }
}
