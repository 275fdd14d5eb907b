/*
 * Asks the dialog for a file and, if one is returned, writes its absolute path into fileNameField
 * and resets the background to white, clearing the red marking NotesOkListener sets; a null result
 * leaves the field untouched.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class NotesFileChooseListener implements ActionListener
{
    private NotesDialog m_Dialog;

    NotesFileChooseListener (final NotesDialog dialog)
    {
        m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        final File file = m_Dialog.askUserForFile();
        if (file != null)
        {
            m_Dialog.fileNameField.setBackground(Color.WHITE);
            m_Dialog.fileNameField.setText(file.getAbsolutePath());
        }
    }
}
