/*
 * Lays out a titled radio-text panel in a GridBagLayout with a status combo group, an optional
 * language combo group and a text-field group. The language combo lists the character conversion
 * sets, and its selected index picks the set that setText uses to convert text before showing it.
 * Callers wire listeners through the setters, read selections through the getters, and call
 * dispose to detach listeners and empty the panel.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class RadioTextPanelView extends JPanel {

	private static final Logger log = Logger.getLogger(RadioTextPanelView.class);

	private static final ZalbenexResourceBundle resources =
		ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Default document installed on the text group in the constructor; setTextGroupDocument can
	 * swap it out.
	 */
	private final Document textFilter = new TextFilterUtility(null, 24);
	
	private final boolean showLanguage;
	
	private String[] statusLabels;

	private UswComboGroup statusGroup;

	private UswComboGroup languageGroup;

	private UswTextFieldGroup textGroup;

	private int statusEditIndex;

	public RadioTextPanelView(boolean isLanguagePanel) {
		super(new GridBagLayout());

		this.showLanguage = isLanguagePanel;
		
		// The three status entries are fixed here, and statusEditIndex 2 points at the third, the
		// editing entry.
		this.statusLabels =
			new String[] {resources.getString("ChannelUnit.off"), resources.getString("ChannelUnit.auto"),
						  resources.getString("extras.radiotext.edit")};
		this.statusEditIndex = 2;

		ICharConversionSet[] comboLabels = CharConversionSetBuilder.getInstance().getCharConversionSets();
		// The model holds the conversion sets themselves, so a language selection index is the
		// position of a set in the array returned above.
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel(comboLabels);		

		this.statusGroup =
			new UswComboGroup(resources.getString("extras.radiotext.title"), "", this.statusLabels);
		this.statusGroup.removeUnit();
		this.statusGroup.setPreferredWidth(90);
		// The language group is created even when it is not shown, because setText always reads
		// its selection.
		this.languageGroup =
			new UswComboGroup(resources.getString("ChannelUnit.language"), "", comboModel);
		this.languageGroup.removeUnit();
		this.languageGroup.setPreferredWidth(210);
		this.textGroup =
			new UswTextFieldGroup(resources.getString("extras.radiotext.text"), "");
		this.textGroup.removeUnit();
		this.textGroup.setPreferredWidth(210);
		this.textGroup.setTextDocument(this.textFilter);
		
		this.setBorder(BorderFactory.createTitledBorder(resources.getString("extras.radiotext.title")));
		this.add(this.statusGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
														  GridBagConstraints.NONE, new Insets(7, 10, 0, 10), 0, 0));
		// Row 1 stays empty when the language group is hidden; the text group keeps row 2 either
		// way.
		if (this.showLanguage) {	
			this.add(this.languageGroup, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(8, 10, 0, 10), 0, 0));
		}
		this.add(this.textGroup, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
														GridBagConstraints.NONE, new Insets(8, 10, 6, 10), 0, 0));
		// A weighted empty filler in row 3 spanning two columns takes all spare space, so the
		// groups stay packed at the top left.
		this.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
													  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public int getSelectedStatus() {
		return this.statusGroup.getSelection();
	}

	public void setSelectedStatus(int selectedStatus) {
		this.statusGroup.setSelection(false, selectedStatus);
	}

	/**
	 * The selection index is narrowed to a byte, so an index above 127 wraps, e.g. 200 becomes
	 * -56.
	 */
	public byte getSelectedLanguage() {
		return (byte) this.languageGroup.getSelection();
	}

	public void setSelectedLanguage(byte selectedLanguage) {
		this.languageGroup.setSelection(false, selectedLanguage);
	}	
	
	public String getText() {
		return this.textGroup.getText();
	}

	public void setText(String text) {
		ICharConversionSet charConversionSet;
		// The set is chosen by the current language selection, so setSelectedLanguage has to come
		// before setText for the text to be converted with that language's set.
		byte language = (byte) this.languageGroup.getSelection();

		charConversionSet = CharConversionSetBuilder.getInstance().getCharConversionSet(language);
		// When no set matches the index, the error is logged and the text is shown unconverted.
		if (charConversionSet == null) {
			log.error("RadioTextPanelView.setText(...): Unable to find character conversion set for index "+language+"!");
		}
		else
			text = charConversionSet.verifyAscii(text, true);

		this.textGroup.setText(text);
	}

	public void setEnabledStatusGroup(boolean enabled) {
		this.statusGroup.setEnabled(enabled);
		
	}

	public void setEnabledLanguageGroup(boolean enabled) {
		this.languageGroup.setEnabled(enabled);
		
	}

	public void setEnabledTextGroup(boolean enabled) {
		this.textGroup.setEnabled(enabled);
	}
	
	public void setEditableTextGroup(boolean editable) {
		this.textGroup.setEditable(editable);
	}
	
	public void setTextGroupDocument(Document document) {
		this.textGroup.setTextDocument(document);
	}

	public int getStatusEditIndex() {
		return this.statusEditIndex;
	}

	public void setStatusListener(ActionListener statusListener) {
		this.statusGroup.setActionListener(statusListener);
	}

	public ActionListener getStatusListener() {
		return this.statusGroup.getActionListener();
	}
	
	public void setLanguageListener(ActionListener languageListener) {
		this.languageGroup.setActionListener(languageListener);
	}
	
	public ActionListener getLanguageListener() {
		return this.languageGroup.getActionListener();
	}

	public void setTextFocusListener(FocusListener textFocusListener) {
		this.textGroup.setFocusListener(textFocusListener);
	}

	public FocusListener getTextFocusListener() {
		return this.textGroup.getFocusListener();
	}

	public void dispose() {
		// Listeners are cleared before the group references are nulled, because the setters call
		// into the groups; removeAll then drops every child from the panel.
		setStatusListener(null);
		setLanguageListener(null);
		setTextFocusListener(null);
		this.statusLabels = null;
		this.statusGroup = null;
		this.languageGroup = null;
		this.textGroup = null;
		this.statusEditIndex = 0;
		this.removeAll();
	}

}
