package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button: sets dialogResult to CANCEL_OPTION and hides the dialog.
 */
final class NotesCancelListener implements ActionListener
{
    private NotesDialog m_Dialog;

    NotesCancelListener (final NotesDialog dialog)
    {
        m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // result: cancel
        m_Dialog.dialogResult = NotesDialog.CANCEL_OPTION;
        m_Dialog.setVisible(false);
    }
}
