package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Manages the graphical stream view group which contains the program and speech
 * list.
 * 
 * 
 */
public class UfoCompactFrameUFO353CI$StreamPanel {

    private JPanel drawingPanel;
    /**
     * programModel and speechModel are filled separately and only shown once attached through
     * addProgramBoxToGUIElement or addSpeechBoxToGUIElement.
     */
    private DefaultComboBoxModel programModel;
    private DefaultComboBoxModel speechModel;
    private UswComboGroup tvRadioSwitch;
    private UswTextFieldGroup omegaStateLabel;
    private UswComboGroup programList;
    private UswComboGroup speechList;
    
    /**
     * Widgets are built here and laid out in createFrame. The two lists start with empty models of
     * their own, not programModel or speechModel.
     */
    public UfoCompactFrameUFO353CI$StreamPanel() {
        this.drawingPanel = new JPanel();
        this.programModel = new DefaultComboBoxModel<String>();
        this.speechModel = new DefaultComboBoxModel<String>();
        this.tvRadioSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.operatingmode"), null,
                new String[]{"TV", "Radio"});
        this.tvRadioSwitch.setPreferredWidth(105);
        this.omegaStateLabel = new UswTextFieldGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.state"), null);
        this.omegaStateLabel.setPreferredWidth(105);
        this.programList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.program"), null,
                new DefaultComboBoxModel());
        this.speechList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.language"), null,
                new DefaultComboBoxModel());
        this.programList.setPreferredWidth(200);
        this.speechList.setPreferredWidth(200);
    }
    
    /**
     * Lays out two columns: operating mode and state, then program and language.
     */
    public void createFrame() {
        this.programList.removeUnit();
        this.speechList.removeUnit();
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        this.drawingPanel.setLayout(new GridBagLayout());
        {
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.tvRadioSwitch, gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(8, 5, 8, 5);
            this.drawingPanel.add(this.omegaStateLabel, gridBagConstraints);
        }
        {
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.programList, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(8, 5, 8, 5);
            this.drawingPanel.add(this.speechList, gridBagConstraints);
        }
    }
    
    public JPanel getDrawingPanel() {
        return this.drawingPanel;
    }
    
    public UswComboGroup getProgramList() {
        return this.programList;
    }
    
    public UswComboGroup getSpeechList() {
        return this.speechList;
    }
    
    public UswComboGroup getTVRadioSwitch() {
        return this.tvRadioSwitch;
    }
    
    public UswTextFieldGroup getOmegaStateLabel() {
        return this.omegaStateLabel;
    }
    
    /**
     * Elements added here appear in the list only after addProgramBoxToGUIElement.
     */
    public void addProgramBoxElement(String value) {
        this.programModel.addElement(value);
    }
    
    /**
     * An index outside 0 to size-1 yields null, as DefaultComboBoxModel returns null there.
     */
    public String getProgramBoxElement(int index) {
        return (String) this.programModel.getElementAt(index);
    }
    
    public void removeAllProgramBoxElements() {
        this.programModel.removeAllElements();
    }
    
    public int getSizeOfProgramBox() {
        return this.programModel.getSize();
    }
    
    public void addSpeechBoxElement(String value) {
        this.speechModel.addElement(value);
    }
    
    /**
     * An index outside 0 to size-1 yields null.
     */
    public String getSpeechBoxElement(int index) {
        return (String) this.speechModel.getElementAt(index);
    }
    
    public void removeAllSpeechBoxElements() {
        this.speechModel.removeAllElements();
    }
    
    public int getSizeOfSpeechBox() {
        return this.speechModel.getSize();
    }
    
    public void addSpeechBoxToGUIElement() {
        this.speechList.setComboModel(false, this.speechModel);
    }
    
    public void addProgramBoxToGUIElement() {
        this.programList.setComboModel(false, this.programModel);
    }
    
    /**
     * disposes the allocated resources.
     */
    public void dispose() {
        // The models are detached from the lists before being emptied, then all widgets are
        // disposed. Call once: afterwards every field is null.
        this.drawingPanel.removeAll();
        this.drawingPanel.setLayout(null);
        this.programList.setComboModel(false, null);
        this.speechList.setComboModel(false, null);
        this.removeAllProgramBoxElements();
        this.removeAllSpeechBoxElements();
        this.tvRadioSwitch.dispose();
        this.omegaStateLabel.dispose();
        this.programList.dispose();
        this.speechList.dispose();
        this.drawingPanel = null;
        this.programModel = null;
        this.speechModel = null;
        this.tvRadioSwitch = null;
        this.omegaStateLabel = null;
        this.programList = null;
        this.speechList = null;
    }
}
