package de.zalbenex.usw30.common.swing;

import javax.swing.DefaultComboBoxModel;

/**
 * EventDispatchThread: Erlaubt es ein Element einer Combobox hinzuzufügen.
 * Benötigt um Zugriffe auf UI-Komponenten aus nicht EDT-Threads heraus zu erlauben.
 */
final class AddElementRunnable implements Runnable {
    private Object item;
    private UswComboGroup comboGroup;

    /** Standardkonstruktor mit gewünschter Gruppe und Listenelement. */
    AddElementRunnable(UswComboGroup comboGroup, Object item) {
        // run expects a DefaultComboBoxModel and has to be executed on the event dispatch thread,
        // e.g. through SwingUtilities.invokeLater.
        this.comboGroup = comboGroup;
        this.item = item;
    }
    
    /** Fügt das gewünschte Element zur Combobox hinzu. */    
    public final void run() {
        ((DefaultComboBoxModel)comboGroup.comboBox.getModel()).addElement(item);
    }

} // AddElementRunnable
