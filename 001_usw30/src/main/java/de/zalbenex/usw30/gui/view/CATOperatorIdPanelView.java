package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Panel with an "insert into CAT" checkbox and an operator ID field.
 */
public class CATOperatorIdPanelView extends JPanel {

	/** Logger zum debuggen */
	public final static Logger LOGGER = Logger.getLogger(CATOperatorIdPanelView.class);

	/**
	 * The bundle name is the base name with the configured language appended. It is resolved once,
	 * when the class loads.
	 */
	private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
					+ GeneralPrefs.getInstance().getLanguage());
	private JCheckBox insertCheckBox = new JCheckBox(
			bundle.getString("ChannelUnit.catInsert"));
	private JFormattedTextField operatorIdField = new JFormattedTextField();

	public CATOperatorIdPanelView() {
		super(new GridBagLayout());

		// Only hex digits in either case are accepted, and at most two of them, matching one byte
		// such as "0A" or "f".
		operatorIdField.setDocument(new TextFilterUtility("0123456789abcdefABCDEF", 2));
		operatorIdField.setPreferredSize(new Dimension(80, 21));
		operatorIdField.setBackground(Color.white);
		operatorIdField.setEditable(true);

		this.setBorder(BorderFactory.createTitledBorder("Operator ID"));

		this.add(insertCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						6, 6, 0), 0, 0));
		this.add(operatorIdField, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						8, 6, 10), 0, 0));
		// The empty panel in column 2 takes all extra width (weightx 1), keeping the checkbox and
		// field at the left.
		this.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Selektiert die CheckBox und setzt das Operator Id Eingabefeld
	 * entsprechend auf enabled. Dadurch wird dem Benutzer das Eingeben der
	 * OpId ermöglicht.
	 */
	public final void setEditorEnabled(boolean enabled) {
		// The checkbox and the field are set together so they stay in step. This is the only place
		// that enables the field.
		this.insertCheckBox.setSelected(enabled);
		this.operatorIdField.setEnabled(enabled);
	}

	/**
	 * Zurückgeliefert wird, ob der Editor für die OperatorId aktiviert ist,
	 * bzw. entspricht dies dem Status der CheckBox "In CAT einfügen".
	 */
	public boolean isEditorEnabled() {
		return this.insertCheckBox.isSelected();
	}

	/**
	 * Setzt die CheckBox des Panels auf enabled. Entsprechend kann der
	 * Benutzer entweder die Checkbox selektieren, oder nicht.
	 */
	public void setPanelEnabled(boolean enabled) {
		// Affects only whether the checkbox can be toggled. The operator ID field's state is left
		// unchanged.
		this.insertCheckBox.setEnabled(enabled);
	}

	/**
	 * Zurückgeliefert wird, ob das Panel enabled ist, bzw.
	 * entspricht das der CheckBox "In CAT einfügen"
	 */
	public boolean isPanelEnabled() {
		return this.insertCheckBox.isEnabled();
	}

	/**
	 * Setzt den ActionListener auf die CheckBox, sodass ein Event ausgelöst
	 * werden kann, wenn der Benutzer das Kontrollfeld bedient.
	 */
	public void setInsertIntoCATCheckBoxListener(final ActionListener listener) {
		// Listeners are added, not replaced. Calling this twice registers both.
		this.insertCheckBox.addActionListener(listener);
	}

	/**
	 * Setzt den Focus Listener auf das OperatorId-Eingabefeld.
	 */
	public void setOperatorIdEditorFocusListener(final FocusListener listener) {
		this.operatorIdField.addFocusListener(listener);
	}

	/**
	 * Setzt den 1 Byte grossen Hex String in dem OperatorId-Eingabefeld.
	 * 
	 * @param text
	 *            in der Form (y)y
	 */
	public void setOperatorIdText(final String text) {
		this.operatorIdField.setText(text);
	}

	/**
	 * Zurückgeliefert wird der Text des OperatorId-Eingabefeldes.
	 * 
	 * @return ein Byte grosser Hex String der Form (y)y
	 */
	public String getOperatorIdText() {
		return this.operatorIdField.getText();
	}

	/**
	 * After dispose both components are null, so any later call to the other methods throws
	 * NullPointerException.
	 */
	public void dispose() {
		this.insertCheckBox = null;
		this.operatorIdField = null;

		this.removeAll();
	}
}
