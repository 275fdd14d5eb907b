/*
 * Owns the program, language and subtitle combo models for the UFO391CI frame and lets tasks fill,
 * read, clear and disable those combos. bindComboModels hands each model to the matching
 * UswComboGroup, so it must run after construction and before the combos are used. After that, the
 * getters read the same models the groups were given. The twin argument is not read by any method
 * here, and every call acts on the single set of combos.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;

/**
 * class UfoCompactFrameUFO391CI
 * concrete implementation of the generic 'UfoCompactFrameBase' for device UFO391CI.
 */
@SuppressWarnings({"unchecked"})
public class UfoCompactFrameUFO391CI extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame {

    /**
     * combo box models
     */
    private final DefaultComboBoxModel programComboModel = new DefaultComboBoxModel();
    private final DefaultComboBoxModel languageComboModel = new DefaultComboBoxModel();
    private final DefaultComboBoxModel subtitleComboModel = new DefaultComboBoxModel();
    // Orders names case-insensitively for addProgramComboElements, and dispose sets it to null.
    private Comparator comparator = new CaseInsensitiveComparator();

    // Fetches each GUI element from the unit and casts its object to UswComboGroup, so an object
    // of any other type throws ClassCastException.
    final void bindComboModels() {
        ((UswComboGroup) unit.getGUIElement("programCombo").getGUIObject()).setComboModel(false, programComboModel);
        ((UswComboGroup) unit.getGUIElement("languageCombo").getGUIObject()).setComboModel(false,
                languageComboModel);
        ((UswComboGroup) unit.getGUIElement("subtitleCombo").getGUIObject()).setComboModel(false, subtitleComboModel);
    }

    /**
     * Constructor
     *
     */
    UfoCompactFrameUFO391CI(ChannelUnit unit) {
        super(unit, true);
    }

    // Clears all three combos first, and each clear arms ignoreNextAction only when its model had
    // entries. It then drops the comparator before the base class disposes.
    @Override
    public void dispose() {
        removeAllProgramComboElements(GUIElement.TWIN.A);
        removeAllLanguageComboElements(GUIElement.TWIN.A);
        removeAllSubtitleComboElements(GUIElement.TWIN.A);
        comparator = null;
        super.dispose();
    }

    // The entry is appended through the combo group rather than through the model field, so it
    // lands in whichever model the group has bound.
    public void addProgramComboElement(GUIElement.TWIN twinA, String element) {

        UswComboGroup combo = (UswComboGroup) (unit.getGUIElement("programCombo").getGUIObject());
        combo.addComboElement(false, element);
    }

    // DefaultComboBoxModel returns null for an index outside 0 to size-1 instead of throwing.
    public String getProgramComboElement(int index) {
        return (String) (programComboModel.getElementAt(index));
    }

    // Unlike the single add, this method sorts first and does not clear existing entries. For
    // elements beta, Alpha and gamma, the order appended is Alpha, beta, gamma.
    public void addProgramComboElements(GUIElement.TWIN twin, Collection elements) {
        // A non-String element throws ArrayStoreException here.
        String[] dataSource = (String[]) elements.toArray(new String[elements.size()]);
        Arrays.sort(dataSource, comparator);
        UswComboGroup combo = (UswComboGroup) (unit.getGUIElement("programCombo").getGUIObject());
        for (int i = 0; i < dataSource.length; i++) {
            combo.addComboElement(false, dataSource[i]);
        }
    }

    // Returning early on an empty model keeps ignoreNextAction from being armed when no removal
    // takes place.
    public void removeAllProgramComboElements(GUIElement.TWIN twinA) {
        /*
        * Clearing the combo may fire an action to the event handling thread,
        * so the next action of the combo is ignored.
        */
        if (programComboModel.getSize() == 0) return;
        if (null != unit.getGUIElement("programCombo")) {
            unit.getGUIElement("programCombo").ignoreNextAction();
        }
        programComboModel.removeAllElements();
    }


    public int getSizeOfProgramCombo() {
        return programComboModel.getSize();
    }

    // The sequence is: clear, add txt as the only entry, disable, then select index 0 with false
    // passed. With txt null the combo ends empty and disabled, and no selection is made because
    // index 0 would not exist. For example, txt "---" leaves a disabled combo showing "---".
    public void disableProgramCombo(GUIElement.TWIN twinA, String txt) {
        removeAllProgramComboElements(twinA);
        if (txt != null) {
            addProgramComboElement(twinA, txt);
        }
        unit.getGUIElement("programCombo").setEnabled(false);
        if (txt != null) {
            unit.getGUIElement("programCombo").setGUIObjectValue(0,
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
    }

    public void addLanguageComboElement(GUIElement.TWIN twinA, String element) {

        UswComboGroup combo = (UswComboGroup) (unit.getGUIElement("languageCombo").getGUIObject());
        combo.addComboElement(false, element);
    }

    public String getLanguageComboElement(int index) {
        return (String) (languageComboModel.getElementAt(index));
    }

    // Uses the same early return and ignore-arming as the program combo.
    public void removeAllLanguageComboElements(GUIElement.TWIN twinA) {
        if (languageComboModel.getSize() == 0) return;
        if (null != unit.getGUIElement("languageCombo")) {
            unit.getGUIElement("languageCombo").ignoreNextAction();
        }
        languageComboModel.removeAllElements();
    }

    public int getSizeOfLanguageCombo() {
        return languageComboModel.getSize();
    }

    // Follows the same sequence as disableProgramCombo.
    public void disableLanguageCombo(GUIElement.TWIN twinA, String txt) {
        removeAllLanguageComboElements(twinA);
        if (txt != null) {
            addLanguageComboElement(twinA, txt);
        }
        unit.getGUIElement("languageCombo").setEnabled(false);
        if (txt != null) {
            unit.getGUIElement("languageCombo").setGUIObjectValue(0,
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
    }

    public void addSubtitleComboElement(GUIElement.TWIN twinA, String element) {

        UswComboGroup combo = (UswComboGroup) (unit.getGUIElement("subtitleCombo").getGUIObject());
        combo.addComboElement(false, element);
    }

    public String getSubtitleComboElement(int index) {
        return (String) (subtitleComboModel.getElementAt(index));
    }

    public void removeAllSubtitleComboElements(GUIElement.TWIN twinA) {
        if (subtitleComboModel.getSize() == 0) return;
        if (null != unit.getGUIElement("subtitleCombo")) {
            unit.getGUIElement("subtitleCombo").ignoreNextAction();
        }
        subtitleComboModel.removeAllElements();
    }

    public int getSizeOfSubtitleCombo() {
        return subtitleComboModel.getSize();
    }

    // Follows the same sequence. The subtitle tasks call it with "---" or with the acquisition
    // text.
    public void disableSubtitleCombo(GUIElement.TWIN twinA, String txt) {
        removeAllSubtitleComboElements(twinA);
        if (txt != null) {
            addSubtitleComboElement(twinA, txt);
        }
        unit.getGUIElement("subtitleCombo").setEnabled(false);
        if (txt != null) {
            unit.getGUIElement("subtitleCombo").setGUIObjectValue(0,
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
    }
}
