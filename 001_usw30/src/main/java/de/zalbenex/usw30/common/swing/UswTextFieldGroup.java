package de.zalbenex.usw30.common.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

/**
 * TextFeld-Gruppe bestehend aus Label, TextFeld und Einheit.
 */
public class UswTextFieldGroup extends JPanel {

    /**
     * Titel
     */
    private final JLabel titleLabel = new JLabel();

    /**
     * Das Textfeld
     */
    private final JFormattedTextField textField = new JFormattedTextField();

    /**
     * Einheit
     */
    private final JLabel unitLabel = new JLabel();

    /**
     * Listener des TExtFelds
     */
    private TextFieldFocusListener focusHandler;
    /**
     * Package-visible so TextFieldFocusListener can forward events to it. While it is null, focus
     * events go nowhere.
     */
    FocusListener focusListener;
    private PropertyChangeListener propertyChangeListener;

    /** Hilfsvariable, um zu erkennen ob eine Änderung nun von Nutzer oder von Code gemacht wurde. */
    private boolean propertyChangeReady = true;

    /**
     * Erzeugt Textgruppe mit übergebenem Titel und Einheit.
     *
     * @param title Titel
     * @param unit  Einheit
     */
    public UswTextFieldGroup(final String title, final String unit) {
        // The internal handler is registered once and forwards to the focusListener current at
        // event time.
        super(new GridBagLayout());
        layoutComponents(title, unit, true);
        focusHandler = new TextFieldFocusListener(this);
        textField.addFocusListener(focusHandler);
    }

    /**
     * Erzeugt Textgruppe mit übergebenem Titel, ohne Einheit.
     *
     * @param title        Titel
     */
    public UswTextFieldGroup(final String title) {
        super(new GridBagLayout());
        // With showUnit false, the unit label is never added to the layout.
        layoutComponents(title, null, false);
        focusHandler = new TextFieldFocusListener(this);
        textField.addFocusListener(focusHandler);
    }

    private void layoutComponents(final String title, final String unit, final boolean showUnit) {
        if (title == null) {
            titleLabel.setText(" ");
        } else {
            titleLabel.setText(title);
        }
        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        titleLabel.setPreferredSize(new Dimension(110, 21));

        if (unit == null) {
            unitLabel.setText(" ");
        } else {
            unitLabel.setText(unit);
        }
        unitLabel.setHorizontalAlignment(SwingConstants.LEFT);
        unitLabel.setPreferredSize(new Dimension(40, 21));

        textField.setPreferredSize(new Dimension(80, 21));
        // The field starts white and read-only. setEditable(true) is needed before the user can
        // type.
        textField.setBackground(Color.white);
        textField.setEditable(false);

        // ------------------------------------
        final int row = GridBagConstraints.BOTH;

        // Insets
        add(titleLabel, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, row, new Insets(0, 5, 0, 5), 0, 0));
        add(textField, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, row, new Insets(0, 5, 0, 5), 0, 0));
        if (showUnit) {
            add(unitLabel, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, row, new Insets(0, 5, 0, 0), 0, 0));
        }

        validate();
    }

    /**
     * Setzt das Hilfsflag wieder auf true, wenn kein PropertyChangeListener
     * gesetzt ist oder das Flag zurückgesetzt war.
     */
    public void notifyPropertyChange() {
        // Whenever this returns, the flag is true.
        if (propertyChangeListener == null || propertyChangeReady == false) {
            propertyChangeReady = true;
        }
    }

    /**
     * Setzt den Text im Textfeld der Textfeldgruppe.
     *
     * @param value Parameter
     */
    public void setText(final String value) {
        textField.setText(value);
    }

    /**
     * Holt den Text aus der der Textfeldgruppe.
     *
     * @return Wert aus dem Textfeld
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Aktiviert bzw. deaktiviert alle Komponenten der Gruppe.
     *
     * @param enabled aktiviert/deaktiviert
     */
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        unitLabel.setEnabled(enabled);
    }

    /**
     * Setzt das TextFeld auf editierbar oder nicht editierbar.
     *
     * @param editable editierbar
     */
    public void setEditable(final boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * Setzt den FocusListener
     *
     * @param listenerArg Listener
     */
    public void setFocusListener(FocusListener listenerArg) {
        focusListener = listenerArg;
    }

    /**
     * Getter für den FocusListener
     *
     * @return den Focuslistener
     */
    public FocusListener getFocusListener() {
        return focusListener;
    }

    /** Setzt den PropertyChangeListener.
     *
     * @param listener Listener zu PropertyChangeEvents
     */
    public void setPropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeListener = listener;
    }

    /** Removes the unit label. */
    @SuppressWarnings({"UnusedDeclaration"})
    public void removeUnit() {
        remove(unitLabel);
    }


    /** Setzt die bevorzugte Breite des TextFelds.
     *
     * @param width Bevorzugte Breite
     */
    public void setPreferredWidth(final int width) {
        // The height is always reset to 21, whatever it was before.
        textField.setPreferredSize(new Dimension(width, 21));
    }

    /**
     * Setzt die bevorzugte H&ouml;he des TextFelds
     *
     * @param height Bevorzugte H&ouml;he
     */
    public void setPreferredHeight(int height) {
        if (textField != null) {
            textField.setPreferredSize(new Dimension(textField.getPreferredSize().width, height));
        }
    }

    /**
     * Setzt die Größe des TextFelds
     *
     * @param dim Größe
     */
    public void setPreferredSize(Dimension dim) {
        if (textField != null) {
            // A non-positive width or height falls back to 21. The passed Dimension is modified,
            // and only the text field's size is set.
            if (dim.width <= 0) {
                dim.width = 21;
            }
            if (dim.height <= 0) {
                dim.height = 21;
            }
            textField.setPreferredSize(dim);
        }
    }

    /** Setzt den Anzeigetext des Titellabels.
     * @param text Anzeigetext
     */
    public void setLabelText(final String text) {
        titleLabel.setText(text);
    }

    /** Setzt die Textfarbe.
     * @param color Textfarbe
     */
    public void setTextColor(final Color color) {
        textField.setForeground(color);
    }

    /** Setzt Dokument des Textfelds.
     * @param document Dokument des Textfelds
     */
    public void setTextDocument(final Document document) {
        // After this call, the text shown is whatever the new document holds.
        textField.setDocument(document);
    }

    /** Setzt auf alle Separate Controls den Tooltip.
     * @param text Toolitpext
     */
    public void setToolTipText(final String text) {
        super.setToolTipText(text);
        // The fields are assigned only after the JPanel constructor returns, so these checks cover
        // any call made while it runs.
        if (titleLabel != null) {
            titleLabel.setToolTipText(text);
        }
        if (textField != null) {
            textField.setToolTipText(text);
        }
        if (unitLabel != null) {
            unitLabel.setToolTipText(text);
        }
    }

    /**
     * Verwendete Resourcen freigeben
     */
    public void dispose() {
        // This leaves the panel without layout or children. The final fields stay assigned, so
        // later setters act on detached components.
        removeAll();
        setLayout(null);
        titleLabel.setText(null);
        textField.removeFocusListener(focusHandler);
        textField.setText(null);
        textField.setForeground(null);
        focusHandler = null;
        focusListener = null;
        propertyChangeListener = null;
    }
}
