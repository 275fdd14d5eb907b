/*
 * Checks the file name only in PDF mode: an empty field or a path naming an existing directory
 * turns the field red and returns with dialogResult unchanged; otherwise dialogResult becomes
 * APPROVE_OPTION and the dialog is hidden. A nonexistent path or an existing regular file passes.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class NotesOkListener implements ActionListener
{
    private NotesDialog m_Dialog;

    NotesOkListener (final NotesDialog dialog)
    {
        m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        if (m_Dialog.pdfMode)
        {
            final String filePath = m_Dialog.fileNameField.getText();

            // No filename specified.
            if (filePath.length() <= 0)
            {
                m_Dialog.fileNameField.setBackground(Color.RED);
                return;
            }

            final File file = new File(filePath);

            // Specified path is already an existing Directory.
            if (file.exists() && file.isDirectory())
            {
                m_Dialog.fileNameField.setBackground(Color.RED);
                // Unlike the empty-name branch, this one also calls setVisible(true) before
                // returning.
                m_Dialog.setVisible(true);
                return;
            }
        }

        // result: OK
        m_Dialog.dialogResult = NotesDialog.APPROVE_OPTION;
        m_Dialog.setVisible(false);
    }
}
