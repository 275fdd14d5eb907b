/*
 * Shows a read-only original identifier next to a replacement identifier that can be typed in and
 * switched on or off with a check box, inside a titled border. The check box selection, the
 * enabled state of the replacement field and the enabled state of the side label are kept in step
 * by setEditorEnabled. Auto-generation mode has no flag of its own: it exists only as the side
 * label's text, which setAutoGenMode writes and isAutoGenModeOn compares. Once dispose has run,
 * every field is null, so any later call on this panel throws NullPointerException.
 */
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
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class EditIdentifierPanelView extends JPanel
{
	public static final Logger LOGGER = Logger.getLogger(EditIdentifierPanelView.class);
	
	/**
	 * The bundle name is the fixed prefix plus the language from the preferences, read once when
	 * the class loads, so later language changes do not reach this class.
	 */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	
	private JFormattedTextField 	originalIdentifierField;
	private JLabel 					originalLabel = new JLabel(resourceBundle.getString("extras.identifier.original"));
	private JCheckBox 				editCheckBox = new JCheckBox(resourceBundle.getString("ChannelUnit.replace"));
	private JFormattedTextField 	setIdentifierField;
	private JLabel 					autoGenLabel = new JLabel();
	/**
	 * Used as the marker text: isAutoGenModeOn compares the label against this exact string.
	 */
	private static final String 	autoGenText = "(" + resourceBundle.getString("extras.identifier.auto") + ")";
	
	public EditIdentifierPanelView(final String borderTitle)
	{
		super(new GridBagLayout());
		
		// Giving the label a fixed size keeps the row's width the same whether the label holds
		// this text or is empty.
		autoGenLabel.setMinimumSize(new Dimension(100,21));
		autoGenLabel.setPreferredSize(new Dimension(100,21));
		
		originalIdentifierField = new JFormattedTextField();
		originalIdentifierField.setPreferredSize(new Dimension(80,21));
		originalIdentifierField.setBackground(Color.white);
		originalIdentifierField.setEditable(false);
		
		setIdentifierField = new JFormattedTextField();
		// The replacement field gets a TextFilterUtility document built from the hexadecimal digit
		// characters and the number 4 in place of its default document.
		setIdentifierField.setDocument(new TextFilterUtility("0123456789abcdefABCDEF", 4));
		setIdentifierField.setPreferredSize(new Dimension(80,21));
		setIdentifierField.setBackground(Color.white);
		setIdentifierField.setEditable(true);
		
		setBorder(BorderFactory.createTitledBorder(borderTitle));
		
		add(originalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,0,0), 0, 0));
		add(originalIdentifierField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,8,0,0), 0, 0));
		add(editCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,6,6,0), 0, 0));
		add(setIdentifierField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,8,6,0), 0, 0));
		add(autoGenLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,8,6,10), 0, 0));
		// An empty filler in column 3 with weightx 1.0 takes all extra width, because every other
		// cell has weight 0, so the labels and fields stay packed to the left.
		add(new JPanel(), new GridBagConstraints(3, 0, 1, 3, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// The panel starts with the box unchecked and the field and label disabled.
		setEditorEnabled(false);
		
	}
	
	/**
	 * Being final, this cannot be overridden, so the constructor's call always runs this version.
	 */
	public final void setEditorEnabled(boolean state)
	{
		// A programmatic setSelected does not fire an ActionEvent, so a listener added through
		// setEditCheckBoxActionListener is not called from here.
		editCheckBox.setSelected(state);
		setIdentifierField.setEnabled(state);
		autoGenLabel.setEnabled(state);
	}
	
	public boolean isEditorEnabled()
	{
		// A user click changes this selection without enabling the field; only setEditorEnabled
		// changes both together.
		return editCheckBox.isSelected();
	}
	
	public void dispose()
	{
		originalIdentifierField = null;
		editCheckBox = null;
		setIdentifierField = null;
		originalLabel = null;
		autoGenLabel = null;
		
		removeAll();
	}
	
	public final void setAutoGenMode(boolean state)
	{
		if (state)
		{
			autoGenLabel.setText(autoGenText);
		}
		else
		{
			autoGenLabel.setText("");
		}
	}
	
	/**
	 * Returns true if set text in autoGenLabel equals the automatically generated text.
	 */
	public boolean isAutoGenModeOn()
	{
		return autoGenLabel.getText().equals(autoGenText);
	}
	
	public void setEditCheckBoxActionListener(ActionListener actionListener)
	{
		// Each call adds another listener rather than replacing one, so calling it twice means
		// both listeners run.
		editCheckBox.addActionListener(actionListener);
	}
	
	public void setEditFieldFocusListener(FocusListener focusListener)
	{
		setIdentifierField.addFocusListener(focusListener);
	}
	
	public void setOriginalIdentifierText(String text)
	{
		originalIdentifierField.setText(text);
	}
	
	public void setSetIdentiferText(String text)
	{
		setIdentifierField.setText(text);
	}
	
	public String getSetIdentiferText()
	{
		return setIdentifierField.getText();
	}
	
	public String getOriginalIdentifierText()
	{
		return originalIdentifierField.getText();
	}
	
	/**
	 * Turns all five components on or off together, without consulting the check box selection.
	 */
	public void setPanelEnabled(boolean enabled)
	{
		originalIdentifierField.setEnabled(enabled);
		originalLabel.setEnabled(enabled);
		editCheckBox.setEnabled(enabled);
		setIdentifierField.setEnabled(enabled);
		autoGenLabel.setEnabled(enabled);
	}
	
	public boolean isPanelEnabled()
	{
		// The panel's state is read from the original label alone.
		return originalLabel.isEnabled();
	}
	
}
