package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Holds the stream panel and the related gui components
 */
public class UfoCompactFrameUFO38XCI$StreamPanel {
    private JPanel padding;

    /**
     * These models are filled off-screen and appear in the combos only once
     * addProgramBoxToGUIElement or addSpeechBoxToGUIElement installs them.
     */
    private DefaultComboBoxModel programBoxModel;
    private DefaultComboBoxModel speechBoxModel;

    private UswComboGroup tvRadioSwitch;
    private UswTextFieldGroup omegaStateLabel;
    private UswComboGroup programList;
    private UswComboGroup speechList;

    /**
     * All widgets are built here, so the getters work even before createPanel only lays them out.
     */
    public UfoCompactFrameUFO38XCI$StreamPanel() {
        padding = new JPanel();

        programBoxModel = new DefaultComboBoxModel();
        speechBoxModel = new DefaultComboBoxModel();

        tvRadioSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode"),
                null,
                new String[]{"TV", "Radio"});
        tvRadioSwitch.setPreferredWidth(105);
        omegaStateLabel = new UswTextFieldGroup("Status", null);
        omegaStateLabel.setPreferredWidth(105);
        programList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                null,
                new DefaultComboBoxModel());
        speechList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                null,
                new DefaultComboBoxModel());
        programList.setPreferredWidth(200);
        speechList.setPreferredWidth(200);
    }
    
    public void createPanel() {
        programList.removeUnit();
        speechList.removeUnit();

        // all gui parts are initialized
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        padding.setLayout(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(tvRadioSwitch, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(8, 5, 8, 5);
        padding.add(omegaStateLabel, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(programList, gbc);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(8, 5, 8, 5);
        padding.add(speechList, gbc);
    }

    public JPanel getPadding() {
        return padding;
    }

    public UswComboGroup getProgramList() {
        return programList;
    }

    public UswComboGroup getSpeechList() {
        return speechList;
    }

    public UswComboGroup getTVRadioSwitch() {
        return tvRadioSwitch;
    }

    public UswTextFieldGroup getOmegaStateLabel() {
        return omegaStateLabel;
    }

    /**
     * DefaultComboBoxModel selects the first element added to an empty model when nothing is
     * selected.
     */
    public void addProgramBoxElement(String element) {
        programBoxModel.addElement(element);
    }

    /**
     * DefaultComboBoxModel returns null for an index outside 0 to size-1. Only Strings are ever
     * added, so the cast holds.
     */
    public String getProgramBoxElement(int index) {
        return (String)programBoxModel.getElementAt(index);
    }

    /**
     * The combo's model is set to null before clearing; call addProgramBoxToGUIElement again to
     * show new entries.
     */
    public void removeAllProgramBoxElements() {
        programList.setComboModel(false, null);
        programBoxModel.removeAllElements();
    }

    public int getSizeOfProgramBox() {
        return programBoxModel.getSize();
    }

    public void addSpeechBoxElement(String element) {
        speechBoxModel.addElement(element);
    }

    public String getSpeechBoxElement(int index) {
        return (String)speechBoxModel.getElementAt(index);
    }

    /**
     * The combo's model is set to null before clearing; call addSpeechBoxToGUIElement again to
     * show new entries.
     */
    public void removeAllSpeechBoxElements() {
        speechList.setComboModel(false, null);
        speechBoxModel.removeAllElements();
    }

    public int getSizeOfSpeechBox() {
        return speechBoxModel.getSize();
    }

    public void addSpeechBoxToGUIElement() {
        speechList.setComboModel(false, speechBoxModel);
    }

    public void addProgramBoxToGUIElement() {
        programList.setComboModel(false, programBoxModel);
    }

    /**
     * Only valid once; on a second call padding is null and removeAll throws NullPointerException.
     */
    public void dispose() {
        padding.removeAll();
        padding.setLayout(null);
        // The lists are cleared while programList and speechList still exist; moving this below
        // the nulling gives a NullPointerException.
        removeAllProgramBoxElements();
        removeAllSpeechBoxElements();
        tvRadioSwitch.dispose();
        omegaStateLabel.dispose();
        programList.dispose();
        speechList.dispose();
        padding = null;
        programBoxModel = null;
        speechBoxModel = null;
        tvRadioSwitch = null;
        omegaStateLabel = null;
        programList = null;
        speechList = null;
    }

}
