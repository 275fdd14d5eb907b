/*
 * Holds the combo models for a two-sided unit's TS hierarchy, program, language and subtitle
 * selectors, and offers add, get, size and clear operations for each side. init attaches the
 * models to the unit's UswComboGroup elements and has to run before the other methods are useful,
 * as CreateExtraTabsTask does right after construction. Adds go through the GUI element's combo
 * group, while reads, sizes and clears work on the models held here. One TS hierarchy model serves
 * both sides, so its A and B combos list the same entries.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import javax.swing.DefaultComboBoxModel;

public class UfoCompactFrameUFO354 extends AbstractUfoCompactFrameBaseV1 {

    /**
     * Attached to both tsHierarchyComboA and tsHierarchyComboB in init. Every other model belongs
     * to one side only.
     */
    private final DefaultComboBoxModel tsHierarchyModel = new DefaultComboBoxModel();
    private final DefaultComboBoxModel programModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel languageModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel subtitleModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel programModelB = new DefaultComboBoxModel();
    private final DefaultComboBoxModel languageModelB = new DefaultComboBoxModel();
    private final DefaultComboBoxModel subtitleModelB = new DefaultComboBoxModel();

    public UfoCompactFrameUFO354(ChannelUnit channelUnit) {
        super(channelUnit, true);
    }

    /**
     * Each step hands one model to one element's UswComboGroup. All eight elements must exist,
     * since the getGUIElement results are used without a null check.
     */
    public void init() {

        ((UswComboGroup) unit.getGUIElement("tsHierarchyComboA").getGUIObject())
                .setComboModel(false, tsHierarchyModel);
        ((UswComboGroup) unit.getGUIElement("tsHierarchyComboB").getGUIObject())
                .setComboModel(false, tsHierarchyModel);

        ((UswComboGroup) unit.getGUIElement("programComboA").getGUIObject())
                .setComboModel(false, programModelA);
        ((UswComboGroup) unit.getGUIElement("programComboB").getGUIObject())
                .setComboModel(false, programModelB);

        ((UswComboGroup) unit.getGUIElement("languageComboA").getGUIObject())
                .setComboModel(false, languageModelA);
        ((UswComboGroup) unit.getGUIElement("languageComboB").getGUIObject())
                .setComboModel(false, languageModelB);

        ((UswComboGroup) unit.getGUIElement("subtitleComboA").getGUIObject())
                .setComboModel(false, subtitleModelA);
        ((UswComboGroup) unit.getGUIElement("subtitleComboB").getGUIObject())
                .setComboModel(false, subtitleModelB);
    }

    @Override
    public void dispose() {

        // Clears every model on both sides before the base dispose runs. The TS hierarchy model is
        // cleared directly, while the others go through the per-side remove methods so their
        // elements get ignoreNextAction first.
        tsHierarchyModel.removeAllElements();
        removeAllProgramComboElements(true);
        removeAllLanguageComboElements(true);
        removeAllSubtitleComboElements(true);
        removeAllProgramComboElements(false);
        removeAllLanguageComboElements(false);
        removeAllSubtitleComboElements(false);

        super.dispose();
    }

    /**
     * Leaves exactly one entry, so getSizeOfTSHierarchyCombo returns 1 afterwards, compared with 2
     * after fillTSHierarchyCombo and 0 after dispose.
     */
    public void clearTSHierarchyCombo() {
        tsHierarchyModel.removeAllElements();
        tsHierarchyModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
    }

    public void fillTSHierarchyCombo() {
        tsHierarchyModel.removeAllElements();
        // High is added first, so it is index 0 and low is index 1. The order matters because
        // callers such as SyncTsHierarchyTask select these combos by index.
        tsHierarchyModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
        tsHierarchyModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
    }

    public int getSizeOfTSHierarchyCombo() {
        return tsHierarchyModel.getSize();
    }

    //
    // Program
    //

    public void addProgramComboElement(boolean sideA, String value) {
        // The side's TWIN name is appended to the base element name. Unlike the remove methods,
        // there is no null check here, so the element must exist.
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        UswComboGroup programCombo = (UswComboGroup) unit.getGUIElement("programCombo"
                + ab).getGUIObject();
        programCombo.addComboElement(false, value);
    }

    /**
     * Reads straight from the side's model, and DefaultComboBoxModel returns null for an index
     * outside 0 to size minus 1.
     */
    public String getProgramComboElement(boolean sideA, int index) {
        if (sideA) {
            return (String) programModelA.getElementAt(index);
        }
        return (String) programModelB.getElementAt(index);
    }

    public void removeAllProgramComboElements(boolean sideA) {
        DefaultComboBoxModel model = sideA ? programModelA : programModelB;
        // An already empty model returns at once, so ignoreNextAction is called only when elements
        // are actually removed.
        if (model.getSize() == 0) {
            return;
        }
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        // If the element is missing, the model is still cleared, just without the ignoreNextAction
        // call.
        if (unit.getGUIElement("programCombo" + ab) != null) {
            unit.getGUIElement("programCombo" + ab).ignoreNextAction();
        }
        model.removeAllElements();
    }

    public int getSizeOfProgramCombo(boolean sideA) {
        if (sideA) {
            return programModelA.getSize();
        }
        return programModelB.getSize();
    }

    //
    // Language
    //

    public void addLanguageComboElement(boolean sideA, String value) {
        // Uses the same lookup and add path as addProgramComboElement, applied to the language
        // element.
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        UswComboGroup languageCombo = (UswComboGroup) unit.getGUIElement("languageCombo"
                + ab).getGUIObject();
        languageCombo.addComboElement(false, value);
    }

    public String getLanguageComboElement(boolean sideA, int index) {
        if (sideA) {
            return (String) languageModelA.getElementAt(index);
        }
        return (String) languageModelB.getElementAt(index);
    }

    public void removeAllLanguageComboElements(boolean sideA) {
        DefaultComboBoxModel model = sideA ? languageModelA : languageModelB;
        // Follows the same empty check and order as the program variant: the element is marked
        // first, then the model is cleared.
        if (model.getSize() == 0) {
            return;
        }
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        if (unit.getGUIElement("languageCombo" + ab) != null) {
            unit.getGUIElement("languageCombo" + ab).ignoreNextAction();
        }
        model.removeAllElements();
    }

    public int getSizeOfLanguageCombo(boolean sideA) {
        if (sideA) {
            return languageModelA.getSize();
        }
        return languageModelB.getSize();
    }

    //
    // Subtitle
    //

    public void addSubtitleComboElement(boolean sideA, String value) {
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        UswComboGroup subtitleCombo = (UswComboGroup) unit.getGUIElement("subtitleCombo"
                + ab).getGUIObject();
        subtitleCombo.addComboElement(false, value);
    }

    public String getSubtitleComboElement(boolean sideA, int index) {
        if (sideA) {
            return (String) subtitleModelA.getElementAt(index);
        }
        return (String) subtitleModelB.getElementAt(index);
    }

    public void removeAllSubtitleComboElements(boolean sideA) {
        DefaultComboBoxModel model = sideA ? subtitleModelA : subtitleModelB;
        // As with program and language, nothing happens on an empty model, and the element, when
        // present, is marked before the model is cleared.
        if (model.getSize() == 0) {
            return;
        }
        String ab = sideA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        if (unit.getGUIElement("subtitleCombo" + ab) != null) {
            unit.getGUIElement("subtitleCombo" + ab).ignoreNextAction();
        }
        model.removeAllElements();
    }

    public int getSizeOfSubtitleCombo(boolean sideA) {
        if (sideA) {
            return subtitleModelA.getSize();
        }
        return subtitleModelB.getSize();
    }

}
