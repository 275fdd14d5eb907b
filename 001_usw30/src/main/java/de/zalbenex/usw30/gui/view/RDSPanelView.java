/*
 * Creates, without laying them out, a status combo box and a service-name text field for RDS
 * settings, which callers fetch through the two getters and place themselves. The status labels
 * and the index of the entry that stands for editing are fixed at construction. Callers then drive
 * the controls through the setters, attach listeners, and call dispose when done. The text field
 * starts non-editable and with a character-filtering document, which setTextGroupDocument can
 * replace.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class RDSPanelView {

	private static final ZalbenexResourceBundle resources =
		ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Installed as the service-name field's document in the constructor, so typed or set text goes
	 * through this filter, which is built from a list of digits, space, ASCII letters and
	 * -_()[]{}.
	 */
	private final Document textFilter =
		new TextFilterUtility("0123456789 abcdefgehijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_()[]{}", 8);
	
	private String[] statusLabels;

	/**
	 * Index into statusLabels of the entry that stands for editing; fixed in the constructor and
	 * reset to 0 by dispose.
	 */
	private int statusEditIndex;

	private JComboBox statusComboBox;

	private JTextField serviceNameTextField;

	private FocusListener textFocusListener;

	public JComboBox getStatusComboBox() {
		return this.statusComboBox;
	}

	public JTextField getServiceNameTextField() {
		return this.serviceNameTextField;
	}

	public RDSPanelView(String[] statusLabels, Integer statusEditIndex) {
		// With no labels given, four defaults are used and the edit index defaults to 2; a larger
		// index is clamped to the last position, e.g. 5 becomes 3.
		if (statusLabels == null) {
			this.statusLabels =
				new String[] {resources.getString("ChannelUnit.off"), "SDT", resources.getString("extras.radiotext.edit"),
							  "Radiotext Plus"};
			if (statusEditIndex == null)
				this.statusEditIndex = 2;
			else
				this.statusEditIndex = statusEditIndex > this.statusLabels.length - 1 ? this.statusLabels.length - 1 : statusEditIndex;
		}
		else {
			// Caller labels are copied into a new array, so later writes to the caller's array do
			// not change this list; without an explicit index the last entry is taken (3 labels
			// give 2), and a given index is used as is.
			this.statusLabels = new String[statusLabels.length];
			System.arraycopy(statusLabels, 0, this.statusLabels, 0, statusLabels.length);
			if (statusEditIndex == null)
				this.statusEditIndex = statusLabels.length - 1;
			else
				this.statusEditIndex = statusEditIndex;
		}

		this.statusComboBox = new JComboBox(this.statusLabels);
		this.statusComboBox.setEnabled(true);
		this.statusComboBox.setEditable(false);
		this.statusComboBox.setBackground(Color.WHITE);
		this.statusComboBox.setPreferredSize(new Dimension(80, 21));

		this.serviceNameTextField = new JTextField("");
		this.serviceNameTextField.setEnabled(true);
		this.serviceNameTextField.setEditable(false);
		this.serviceNameTextField.setBackground(Color.WHITE);
		this.serviceNameTextField.setPreferredSize(new Dimension(80, 21));
		this.serviceNameTextField.setDocument(this.textFilter);
	}

	public int getSelectedStatus() {
		return this.statusComboBox.getSelectedIndex();
	}

	public void setSelectedStatus(int selectedStatus) {
		this.statusComboBox.setSelectedIndex(selectedStatus);
	}

	public String getText() {
		return this.serviceNameTextField.getText();
	}

	/**
	 * Only a trailing run of spaces and tabs is stripped, e.g. "RADIO  " becomes "RADIO" while
	 * inner blanks stay; a null text throws NullPointerException.
	 */
	public void setText(String text) {
		// simply remove blanks at the end of the text
		this.serviceNameTextField.setText(text.replaceAll("\\p{Blank}{1,}\\z", ""));
	}

	public void setEnabledStatusGroup(boolean enabled) {
		this.statusComboBox.setEnabled(enabled);
	}

	public void setEnabledTextGroup(boolean enabled) {
		this.serviceNameTextField.setEnabled(enabled);
	}

	public void setEditableTextGroup(boolean editable) {
		this.serviceNameTextField.setEditable(editable);
	}

	public void setTextGroupDocument(Document document) {
		this.serviceNameTextField.setDocument(document);
	}

	public int getStatusEditIndex() {
		return this.statusEditIndex;
	}

	public void setStatusListener(ActionListener statusListener) {
		// Every action listener is removed first, so at most one listener set through here stays
		// attached, and passing null leaves none.
		ActionListener[] listeners = this.statusComboBox.getActionListeners();
		for (ActionListener listener : listeners) {
			this.statusComboBox.removeActionListener(listener);
		}
		if (statusListener != null)
			this.statusComboBox.addActionListener(statusListener);
	}

	/**
	 * Returns the first registered listener, which after setStatusListener is the one set there;
	 * with none registered the array is empty and indexing it throws.
	 */
	public ActionListener getStatusListener() {
		return this.statusComboBox.getActionListeners()[0];
	}

	public void setTextFocusListener(FocusListener textFocusListener) {
		// Only the listener tracked in textFocusListener is removed, so focus listeners added by
		// other code stay attached.
		if (this.textFocusListener != null)
			this.serviceNameTextField.removeFocusListener(this.textFocusListener);
		this.textFocusListener = textFocusListener;
		if (textFocusListener != null)
			this.serviceNameTextField.addFocusListener(textFocusListener);
	}

	public FocusListener getTextFocusListener() {
		return this.textFocusListener;
	}

	public void dispose() {
		// Listeners are detached while the component references are still set, because both
		// setters dereference them; afterwards any accessor that touches a component throws
		// NullPointerException.
		setStatusListener(null);
		setTextFocusListener(null);
		this.statusLabels = null;
		this.statusComboBox = null;
		this.serviceNameTextField = null;
		this.statusEditIndex = 0;
	}

}
