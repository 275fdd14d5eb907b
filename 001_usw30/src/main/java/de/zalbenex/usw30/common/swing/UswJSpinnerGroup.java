package de.zalbenex.usw30.common.swing;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.SpinnerNumberRangeModel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.Range;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Spinner-Gruppe bestehend aus Titel, Spinnerfeld und Einheit.
 * layout = GridBagLayout
 */
public class UswJSpinnerGroup extends JPanel {

    final static Logger logger = Logger.getLogger(UswJSpinnerGroup.class);
    private final static ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30"
        + GeneralPrefs.getInstance().getLanguage());

    /**
     * Read once from the default locale. formatPattern and formatValue search for this character,
     * so it must match what NumberFormat.getInstance and the DecimalFormat print.
     */
    private final static char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
    /**
     * Titel
     */
    private JLabel titleLabel = new JLabel();

    /**
     * Der Spinner
     */
    JSpinner spinner;
    /**
     * The spinner editor's own text field. The focus, key and property listeners read and write it
     * directly, which is why it is package-visible.
     */
    JFormattedTextField textField;

    /**
     * Einheit
     */
    private JLabel unitLabel = new JLabel();

    /**
     * Liste enthält alle Wertebereiche, außerhalb derer das TextFeld rot hinterlegt wird. Dadurch kann die Hintergrundfarbe des TextFelds
     * gesetzt werden.
     */
    private final List rangeList = new ArrayList();

    /**
     * Notify-Zweig
     */
    boolean changeNotificationEnabled = true;

    /**
     * ChangeListener
     */
    ChangeListener changeListener;

    /** Optional component that is added behind the unit. */
    private Component afterUnitComponent;

    /** Format für die Darstellung der Werte, die Anzahl der Nachkommastellen
     * richtet sich nach der Schrittweite.
     */
    private DecimalFormat decimalFormat;

    /**
     * Normale Hintergrundfarbe des TextFields. Wird beim Überschreiten der Grenzen rot eingefärbt.
     */
    Color defaultBackground;

    /**
     * Listener des Spinners
     */
    private SpinnerFocusListener focusHandler;
    private SpinnerKeyListener keyHandler;
    private SpinnerPropertyChangeListener propertyHandler;

    /**
     * Konstruktor. Erzeugt Spinner-Gruppe mit übergebenem Titel.
     * Achtung: Ranges dürfen sich nicht überlappen!
     *
     * @param title     Titel
     * @param initValue Startwert
     * @param unit      Einheit
     * @param ranges    Gültige Wertebereiche von min bis max
     */
    public UswJSpinnerGroup(String title, String unit, double initValue, List ranges) {
        super(new GridBagLayout());

        // A null list is rejected. An empty list is accepted and replaced by the single range 0 to
        // 1, both for the model here and for rangeList below.
        AssertUtil.assertTrue(ranges != null);

        List rangeModels = new ArrayList();
        if (ranges.isEmpty()) {
            rangeModels.add(new SpinnerNumberRangeModel.Range(Double.valueOf(0.0), Double.valueOf(1.0)));
        } else {
            for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
                Range range = (Range) iterator.next();
                rangeModels.add(new SpinnerNumberRangeModel.Range(Double.valueOf(range.getMinimum()), Double.valueOf(range.getMaximum())));
            }
        }

        // The model starts at the minimum of the first range, so the ranges are used in the order
        // given.
        SpinnerNumberRangeModel spinnerNumberRangeModel = new SpinnerNumberRangeModel(
            ((SpinnerNumberRangeModel.Range) rangeModels.get(0)).getMinimum(), rangeModels, initValue);
        spinner = new JSpinner(spinnerNumberRangeModel);
        {
            // Every editor JSpinner creates on its own derives from DefaultEditor, so this cast
            // holds while no custom editor is set.
            final JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) spinner.getEditor();
            textField = defaultEditor.getTextField();
        }

        titleLabel.setText(title);
        unitLabel.setText(unit);
        spinner.setBorder(new BevelBorder(BevelBorder.LOWERED));
        {
            // COMMIT applies a parseable edit when focus leaves. Unparseable text stays in the
            // field until SpinnerFocusListener puts the model value back.
            textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
            textField.setEditable(true);
            // Aber zum prüfen auf definierten Min und Max-Bereich soll der Sepinner verwendet werden
        }

        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // The spinner has not been sized yet, so the height passed here is 0. The row height comes
        // from the spinner.
        titleLabel.setPreferredSize(new Dimension(110, spinner.getHeight()));

        unitLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // rangeList only drives the red background. It gets the same 0 to 1 fallback as the model
        // when no ranges are given.
        rangeList.clear();
        if (ranges.isEmpty()) {
            rangeList.add(new Range(0, 1));
        } else {
            rangeList.addAll(ranges);
        }

        // Captured before any red colouring, so updateBackground and the editValid handler can
        // restore it.
        defaultBackground = textField.getBackground();

        // Im Konstruktor muss das decimalFormat gesetzt werden, da es in updateToolTip verwendet wird.
        decimalFormat = new DecimalFormat(formatPattern(initValue));
        ((NumberFormatter) textField.getFormatter()).setFormat(decimalFormat);
        // Runs after decimalFormat is set. Its decimals follow initValue, e.g. 2.5 gives
        // "###,##0.0" until setStep replaces it.
        updateToolTip();

        // ------------------------------------
        // Insets
        add(titleLabel, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        // Columns 5 to 8 of row 5 fix the order: title, spinner, unit, then the optional component
        // from addAfterUnit.
        add(spinner, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        add(unitLabel, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        // ------------------------------------
        // Den notwendigen Platz für den Spinner wieder richtig anpassen
        {
            // Keeps the spinner's current preferred height and fixes only the width at 80.
            final Dimension preferredSize = new Dimension(80, spinner.getPreferredSize().height);
            doLayout();
            spinner.setPreferredSize(preferredSize);
        }

        // ------------------------------------
        // Listener hinzufügen
        {
            focusHandler = new SpinnerFocusListener(this);
            keyHandler = new SpinnerKeyListener(this);
            propertyHandler = new SpinnerPropertyChangeListener(this);

            // The listeners sit on the editor text field, not on the spinner. dispose removes
            // these same three instances.
            textField.addFocusListener(focusHandler);
            textField.addKeyListener(keyHandler);
            textField.addPropertyChangeListener(propertyHandler);
        }
    }

    /**
     * Konstruktor, es wird nur ein Bereich akzeptiert
     *
     * @param title     Titel
     * @param initValue Startwert
     * @param unit      Einheit
     * @param min       Minimalwert
     * @param max       Maximalwert
     */
    public UswJSpinnerGroup(String title, String unit, double initValue, double min, double max) {
        this(title, unit, initValue, Arrays.asList(new Range[] {new Range(min, max)}));
    }

    /**
     * Aktiviert bzw. deaktiviert alle Komponenten der Spinner-Gruppe.
     *
     * @param enabled aktiv/deaktiv
     */
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so only the child components change state, not the panel
        // itself.
        spinner.setEnabled(enabled);
        unitLabel.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        textField.setEnabled(enabled);
        if (afterUnitComponent != null) {
            afterUnitComponent.setEnabled(enabled);
        }
    }

    /**
     * DefaultEditor entsprechend einstellen.
     *
     * @param editable editierbar oder nicht
     */
    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * Setzt den ChangeListener
     *
     * @param listener Listener
     */
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Setzt einen neuen Wert f&uuml;r das Spinnerfeld
     *
     * @param value Neuer Wert
     */
    public void setValue(double value) {
        setValue(true, value);
    }

    /**
     * Setzt einen neuen Wert f&uuml;r das Spinnerfeld
     *
     * @param notifyChange true, Listener benachrichtigen
     * @param value        Neuer Wert
     */
    public void setValue(boolean notifyChange, double value) {
        // Mutes the ChangeListener only for this one set. Afterwards the flag is set back to true,
        // not to its previous value.
        changeNotificationEnabled = notifyChange;
        // The new model value reaches the text field as a "value" property change, which
        // SpinnerPropertyChangeListener checks against changeNotificationEnabled.
        spinner.setValue(value);
        // Hintergrundfarbe für den neuen Wert aktualisieren
        updateBackground();
        changeNotificationEnabled = true;
    }

    /**
     * L&auml;dt den Wert des Spinnerfeldes
     *
     * @return Wert
     */
    public float getValue() {
        // Narrowed to float, so values held as double by the model can lose precision.
        return ((Number) spinner.getValue()).floatValue();
    }

    /**
     * Liefert den Spinner
     *
     * @return Spinner
     */
    public JSpinner getSpinner() {
        return spinner;
    }

    /**
     * Set Range of this spinner
     *
     * @param ranges List of Range (ranges must NOT be overlapped)
     */
    public void setRanges(List ranges) {
        AssertUtil.assertTrue(ranges != null);
        // Unlike the constructor, an empty list is rejected here instead of falling back to 0 to
        // 1.
        AssertUtil.assertTrue(!ranges.isEmpty());

        List rangeModels = new ArrayList();
        for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
            Range range = (Range) iterator.next();
            rangeModels.add(new SpinnerNumberRangeModel.Range(Double.valueOf(range.getMinimum()), Double.valueOf(range.getMaximum())));
        }
        ((SpinnerNumberRangeModel) spinner.getModel()).setRanges(rangeModels);

        rangeList.clear();
        rangeList.addAll(ranges);
        // Rechecks the current value against the new ranges and rebuilds the tooltip, which lists
        // them.
        updateBackground();
        updateToolTip();
    }

    /**
     * Min- und Maximalwert der Spinner-Combo setzen.
     *
     * @param minValue Minimalwert
     * @param maxValue Maximalwert
     */
    public void setMinMaxValues(double minValue, double maxValue) {
        setRanges(Arrays.asList(new Range[] {new Range(minValue, maxValue)}));
    }

    /**
     * Liefert Min Wert, wenn max. nur 1 Wertebereich erlaubt ist.
     *
     * @return Min Wert
     */
    public double getMinValue() {
        // The lowest value comes from the first range, which assumes the ranges are ascending and
        // do not overlap.
        final List rangeModels = ((SpinnerNumberRangeModel) spinner.getModel()).getRanges();
        if (rangeModels.isEmpty()) {
            return Double.NEGATIVE_INFINITY;
        }

        final Number minimum = ((SpinnerNumberRangeModel.Range) rangeModels.get(0)).getMinimum();

        return minimum == null ? Double.NEGATIVE_INFINITY : minimum.doubleValue();
    }

    /**
     * Liefert Max Wert, wenn max. nur 1 Wertebereich erlaubt ist.
     *
     * @return Max Wert
     */
    public double getMaxValue() {
        final List rangeModels = ((SpinnerNumberRangeModel) spinner.getModel()).getRanges();
        if (rangeModels.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }

        // Likewise, the highest value comes from the last range.
        final Number maximum = ((SpinnerNumberRangeModel.Range) rangeModels.get(rangeModels.size() - 1)).getMaximum();

        return maximum == null ? Double.POSITIVE_INFINITY : maximum.doubleValue();
    }

    /**
     * Setzt Schrittweite [dB]
     *
     * @param newStep Neuer Wert
     */
    public void setStep(double newStep) {
        // The step's decimals set the display format, e.g. a step of 0.25 shows two decimals.
        decimalFormat = new DecimalFormat(formatPattern(newStep));
        ((NumberFormatter) textField.getFormatter()).setFormat(decimalFormat);

        ((SpinnerNumberRangeModel) spinner.getModel()).setStepSize(newStep);
        updateToolTip();
    }

    /**
     * Setzt untere Grenze f&uuml;r die Rotf&auml;rbung des Spinnerfeldes. Obere Grenze bleibt unver&auml;ndert.
     *
     * @param minValue Untere Grenze [dB]
     */
    public void setRedIndicatorMinValue(double minValue) {
        // Collapses all colouring ranges into one, keeping the maximum of the last range, or 1 if
        // there is none. The model's ranges stay unchanged.
        final double maxValue = rangeList.isEmpty() ? 1 : ((Range) rangeList.get(rangeList.size() - 1)).getMaximum();
        rangeList.clear();
        rangeList.add(new Range(minValue, maxValue));
        updateBackground();
    }

    /**
     * Setzt obere Grenze f&uuml;r die Rotf&auml;rbung des Spinnerfeldes. Untere Grenze bleibt unver&auml;ndert.
     *
     * @param maxValue Obere Grenze [dB]
     */
    public void setRedIndicatorMaxValue(double maxValue) {
        // Collapses all colouring ranges into one, keeping the minimum of the first range, or 0 if
        // there is none. The model's ranges stay unchanged.
        final double minValue = rangeList.isEmpty() ? 0 : ((Range) rangeList.get(0)).getMinimum();
        rangeList.clear();
        rangeList.add(new Range(minValue, maxValue));
        updateBackground();
    }

    /**
     * Setzt die bevorzugte Breite des Spinnerfeldes
     *
     * @param width Bevorzugte Breite
     */
    public void setPreferredWidth(int width) {
        if (spinner != null) {
            spinner.setPreferredSize(new Dimension(width, (int) spinner.getPreferredSize().getHeight()));
        }
    }

    /**
     * Setzt die bevorzugte H&ouml;he des Spinnerfeldes
     *
     * @param height Bevorzugte H&ouml;he
     */
    public void setPreferredHeight(int height) {
        if (spinner != null) {
            spinner.setPreferredSize(new Dimension((int) spinner.getPreferredSize().getWidth(), height));
        }
    }

    /**
     * Setzt die Größe des Spinnerfeldes
     *
     * @param dim Größe
     */
    public void setPreferredSize(Dimension dim) {
        if (spinner != null) {
            // A non-positive width or height keeps the spinner's current value. The passed
            // Dimension is modified, and only the spinner's size is set, never the panel's.
            if (dim.width <= 0) {
                dim.width = (int) spinner.getPreferredSize().getWidth();
            }
            if (dim.height <= 0) {
                dim.height = (int) spinner.getPreferredSize().getHeight();
            }
            spinner.setPreferredSize(dim);
        }
    }

    /**
     * Färbt den Hintergrund rot, wenn der Wert außerhalb der angegebenen Wertebereiche liegt, sonst wird die normale
     * Hintergrundfarbe gesetzt.
     */
    public void updateBackground() {
        // The value is valid if it lies in any one range, with both bounds inclusive.
        double value = ((Number) (spinner.getValue())).doubleValue();
        boolean inside = false;
        // solange iterieren, bis ein Bereich in Ordnung ist oder alle Bereiche geprüft wurden.
        for (Iterator iterator = rangeList.iterator(); iterator.hasNext() && !inside;) {
            Range range = (Range) iterator.next();
            inside = (range.getMinimum() <= value && value <= range.getMaximum());
        }

        if (inside) {
            textField.setBackground(defaultBackground);
        } else {
            textField.setBackground(Color.red);
        }
    }

    /** Removes the unit label. */
    public void removeUnit() {
        // This only removes the label from the layout. Its text still supplies the unit in the
        // tooltip.
        remove(unitLabel);
    }

    /** Adds an component after the unit label.
     *
     * @param comp Component.
     */
    public void addAfterUnit(final Component comp) {
        AssertUtil.assertTrue(comp != null);
        // Column 8 puts the component right of the unit. Only the last component added follows
        // setEnabled.
        add(comp, new GridBagConstraints(8, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
        afterUnitComponent = comp;
        validate();
    }

    /** Erstellt aus einer Zahl den Formatstring für einen Decimalformat.
     * Die Anzahl der Nachkommastellen entspricht der der übergebenen Zahl.
     */
    private static String formatPattern(final double step) {
        // Counts the decimals as the default format prints them, e.g. 0.25 gives "0.25" and
        // "###,##0.00", while 1 gives "###,##0". At most three fraction digits appear, so 0.0001
        // yields no decimals.
        final String str = NumberFormat.getInstance().format(step);
        final int commaPosition = str.indexOf(decimalSeparator);
        if (commaPosition >= 0) {
            final StringBuffer sb = new StringBuffer("###,##0.");
            for (int k = 1; k < (str.length() - commaPosition); k++) {
                sb.append('0');
            }
            return sb.toString();
        }
        return "###,##0";
    }

    /**
     * Built from the model's ranges and step, not from rangeList, so red-indicator limits never
     * appear here.
     */
    private void updateToolTip() {
        final String unit = unitLabel.getText();
        final Number step = ((SpinnerNumberRangeModel) spinner.getModel()).getStepSize();
        final StringBuilder toolTipText = new StringBuilder();
        toolTipText.append(resourceBundle.getString("JSpinnerDialog.text1"));

        boolean firstRange = true;
        for (Iterator iterator = ((SpinnerNumberRangeModel) spinner.getModel()).getRanges().iterator(); iterator.hasNext();) {
            if (!firstRange) {
                toolTipText.append("/");
            }
            SpinnerNumberRangeModel.Range range = (SpinnerNumberRangeModel.Range) iterator.next();

            toolTipText.append(" ");
            toolTipText.append(formatValue(range.getMinimum().doubleValue()));
            toolTipText.append(" ");
            toolTipText.append(unit);
            toolTipText.append(" ");
            toolTipText.append(resourceBundle.getString("JSpinnerDialog.text2"));
            toolTipText.append(" ");
            toolTipText.append(formatValue(range.getMaximum().doubleValue()));
            toolTipText.append(" ");
            toolTipText.append(unit);
            toolTipText.append(" ");
            firstRange = false;
        }

        toolTipText.append(resourceBundle.getString("JSpinnerDialog.text3"));
        toolTipText.append(" ");
        toolTipText.append(formatValue(step.doubleValue()));
        toolTipText.append(" ");
        toolTipText.append(unit);
        toolTipText.append(".");

        textField.setToolTipText(toolTipText.toString());
    }

    /**
     * Ein Wert wird nach dem decimalFormat formatiert zurückgegeben.
     * Nullen am Ende der Nachkommastellen werden entfernt, wobei
     * mindestens eine Nachkommastelle erhalten bleibt.
     */
    private String formatValue(final double value) {
        // Falls back to plain double text while no format is set.
        if (decimalFormat == null) {
            return String.valueOf(value);
        }

        final String result = decimalFormat.format(value);
        final int commaPosition = result.indexOf(decimalSeparator);
        if (commaPosition < 0) {
            return result;
        }

        String ret = result;
        // Strips trailing zeros but keeps one decimal, e.g. "12.500" becomes "12.5" and "12.000"
        // becomes "12.0".
        while (ret.length() > commaPosition + 2 && ret.lastIndexOf('0') == ret.length() - 1) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * Verwendete Resourcen freigeben
     */
    public void dispose() {
        // The listeners are detached before the fields they use are nulled. After dispose, every
        // method that touches spinner or textField fails, so dispose must be the last call.
        textField.removeFocusListener(focusHandler);
        textField.removeKeyListener(keyHandler);
        textField.removePropertyChangeListener(propertyHandler);

        removeAll();
        setLayout(null);
        titleLabel.setPreferredSize(null);
        unitLabel.setPreferredSize(null);
        spinner.setBorder(null);
        spinner.setPreferredSize(null);
        rangeList.clear();
        spinner = null;
        titleLabel = null;
        unitLabel = null;
        textField = null;
        changeListener = null;
        defaultBackground = null;
        focusHandler = null;
        keyHandler = null;
        propertyHandler = null;
        afterUnitComponent = null;
    }
}
