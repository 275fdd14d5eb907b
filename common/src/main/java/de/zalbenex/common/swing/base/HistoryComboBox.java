package de.zalbenex.common.swing.base;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * An editable combo box that remembers the texts entered in it, the latest on top.
 * <p>
 * {@link #addHistoryEntry(String)} puts a text on top of the list, dropping an earlier equal
 * entry; the list keeps the latest {@value #MAX_ENTRIES} entries.
 */
public class HistoryComboBox extends JComboBox<String> {
    /** Number of entries kept. */
    public static final int MAX_ENTRIES = 20;

    /** Whether entries differing only in case are different entries. */
    private final boolean caseSensitive;

    /** The entries, the latest first. */
    private final DefaultComboBoxModel<String> history = new DefaultComboBoxModel<String>();

    /**
     * Creates an empty, editable history combo box.
     *
     * @param caseSensitive whether entries differing only in case are kept apart
     */
    public HistoryComboBox(final boolean caseSensitive) {
        super();
        this.caseSensitive = caseSensitive;
        setModel(history);
        setEditable(true);
    }

    /**
     * Puts the text on top of the history and selects it.
     *
     * @param entry the text entered
     */
    public void addHistoryEntry(final String entry) {
        for (int i = history.getSize() - 1; i >= 0; i--) {
            final String old = history.getElementAt(i);
            if (caseSensitive ? old.equals(entry) : old.equalsIgnoreCase(entry)) {
                history.removeElementAt(i);
            }
        }
        history.insertElementAt(entry, 0);
        while (history.getSize() > MAX_ENTRIES) {
            history.removeElementAt(history.getSize() - 1);
        }
        history.setSelectedItem(entry);
    }

    /** Forgets all entries. */
    public void clearHistory() {
        history.removeAllElements();
    }

    /** Forgets all entries and lets go of the action listeners, when the box is no longer used. */
    public void dispose() {
        clearHistory();
        for (final ActionListener listener : getActionListeners()) {
            removeActionListener(listener);
        }
    }
}
