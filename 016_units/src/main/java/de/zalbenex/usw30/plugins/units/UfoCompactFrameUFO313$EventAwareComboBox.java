package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;

/**
 * Combo box whose selection can be changed either with or without notifying listeners.
 */
public class UfoCompactFrameUFO313$EventAwareComboBox extends JComboBox
{
    public UfoCompactFrameUFO313$EventAwareComboBox(final ComboBoxModel comboBoxModel) {
        super(comboBoxModel);
    }

    public void setSelectedIndex(final int index, final boolean fireEvents) {
        synchronized (this) {
            if (fireEvents) {
                super.setSelectedIndex(index);
            }
            else {
                // swap in an empty listener list so the selection change notifies nobody
                final EventListenerList listenerList = this.listenerList;
                this.listenerList = new EventListenerList();
                // JComboBox.setSelectedIndex goes through the overridden setSelectedItem(Object).
                // That call re-enters this monitor and still sees the empty list, so the change
                // stays silent.
                super.setSelectedIndex(index);
                this.listenerList = listenerList;
            }
        }
    }
    
    /** @deprecated */
    @Override
    @Deprecated
    public void setSelectedIndex(final int index) {
        // This form always notifies listeners.
        this.setSelectedIndex(index, true);
    }
    
    public void setSelectedItem(final Object o, final boolean fireEvents) {
        synchronized (this) {
            if (fireEvents) {
                super.setSelectedItem(o);
            }
            else {
                // swap in an empty listener list so the selection change notifies nobody
                final EventListenerList listenerList = this.listenerList;
                this.listenerList = new EventListenerList();
                super.setSelectedItem(o);
                this.listenerList = listenerList;
            }
        }
    }
    
    /** @deprecated */
    @Override
    @Deprecated
    public void setSelectedItem(final Object o) {
        this.setSelectedItem(o, true);
    }
    
    /**
     * These lock the same monitor as the silent setters, so a listener cannot be added to the
     * temporary list and then lost when the original list is restored.
     */
    @Override
    public void addActionListener(final ActionListener actionListener) {
        synchronized (this) {
            super.addActionListener(actionListener);
        }
    }
    
    @Override
    public void removeActionListener(final ActionListener actionListener) {
        synchronized (this) {
            super.removeActionListener(actionListener);
        }
    }
}
