package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * This class is responsible for initializing frames (create GUI) for UFO 364, including the TS priority settings
 * for the channelUnit card.
 */
public class UfoCompactFrameUFO364 extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame {
	
    /**
     * The eight models belong to this frame, and init() hands each one to its combo group. The
     * TWIN-based methods test only for TWIN.A, so any other value, null included, selects the B
     * model.
     */
    private final DefaultComboBoxModel tsPriorityModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel tsPriorityModelB = new DefaultComboBoxModel();
    private final DefaultComboBoxModel programModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel languageModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel subtitleModelA = new DefaultComboBoxModel();
    private final DefaultComboBoxModel programModelB = new DefaultComboBoxModel();
    private final DefaultComboBoxModel languageModelB = new DefaultComboBoxModel();
    private final DefaultComboBoxModel subtitleModelB = new DefaultComboBoxModel();
    /**
     * dispose() sets this to null. Arrays.sort then falls back to the natural order of the
     * strings, so program lists added after dispose() are no longer sorted with this comparator.
     */
    private Comparator sortComparator = new CaseInsensitiveComparator();
    
    /**
     * Create a new UfoCompactFrameUFO364 instance according to specified parameters
     *
     * @param unit the channel unit shown by this frame
     */
    public UfoCompactFrameUFO364(ChannelUnit unit) {
        super(unit, true);
    }

    /**
     * Binds each combo group to a model of this frame. The add methods write through the combo
     * group, while the size, get and remove methods read the models directly, so the two agree
     * only after this has run.
     */
    public void init() {
        //--------------------------------------------------------------------------------------------------------------
        // Initialize TS priority
        //--------------------------------------------------------------------------------------------------------------
        GUIElement guiElement = unit.getGUIElement("tsPriorityComboA");
        // Each of these GUI objects must be a UswComboGroup; any other type fails here with a
        // ClassCastException.
        UswComboGroup comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, tsPriorityModelA);
        
        guiElement = unit.getGUIElement("tsPriorityComboB");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, tsPriorityModelB);
        
        //--------------------------------------------------------------------------------------------------------------
        // Initialize program, language, and subtitle
        //--------------------------------------------------------------------------------------------------------------
        guiElement = unit.getGUIElement("programComboA");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, programModelA);

        guiElement = unit.getGUIElement("programComboB");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, programModelB);

        guiElement = unit.getGUIElement("languageComboA");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, languageModelA);

        guiElement = unit.getGUIElement("languageComboB");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, languageModelB);

        guiElement = unit.getGUIElement("subtitleComboA");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, subtitleModelA);

        guiElement = unit.getGUIElement("subtitleComboB");
        comboGroup = (UswComboGroup)guiElement.getGUIObject();
        comboGroup.setComboModel(false, subtitleModelB);
        
    }
    
    @Override
    public void dispose() {
        // Program, language and subtitle models are cleared through their remove helpers, which
        // call ignoreNextAction on the GUI element first. The TS priority models have no such
        // helper and are cleared directly.
        tsPriorityModelA.removeAllElements();
        tsPriorityModelB.removeAllElements();
        removeAllProgramComboElements(TWIN.A);
        removeAllLanguageComboElements(TWIN.A);
        removeAllProgramComboElements(TWIN.B);
        removeAllLanguageComboElements(TWIN.B);
        removeAllSubtitleComboElements(TWIN.A);
        removeAllSubtitleComboElements(TWIN.B);
        sortComparator = null;
        super.dispose();
    }
    
    /**
     * Clears the TS priority values
     *
     * @param twin <b>TWIN.A</b> if values of the tab A should be cleared, or <b>TWIN.B</b> if the values of twin B should be cleared.
     */
    public void clearTsPriorityCombo(final TWIN twin) {
        // Clearing leaves exactly one entry, the localized none text, so getSizeOfTsPriorityCombo
        // reports 1 afterwards, not 0.
        if (TWIN.A.equals(twin)) {
            tsPriorityModelA.removeAllElements();
            tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
        } else {
            tsPriorityModelB.removeAllElements();
            tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
        }
    }

    /**
     * Adds default values to the TS priority combo box values
     *
     * @param twin <b>TWIN.A</b> if values of the tab A should be filled, or <b>TWIN.B</b> if the values of twin B should be filled.
     */
    public void fillTsPriorityCombo(final TWIN twin) {
        // Replaces the content with high at index 0 and low at index 1, giving a size of 2.
        // SetTsPriorityComboBTask selects by index, so this order decides what its value means.
        if (TWIN.A.equals(twin)) {
            tsPriorityModelA.removeAllElements();
            tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
            tsPriorityModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
        } else {
            tsPriorityModelB.removeAllElements();
            tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
            tsPriorityModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
        }
    }

    /**
     * Get the number of TS priority combo box elements
     *
     * @return the number of TS priority combo box elements
     */
    public int getSizeOfTsPriorityCombo(TWIN twin) {
        return (TWIN.A.equals(twin) ? tsPriorityModelA.getSize() : tsPriorityModelB.getSize());
    }
    
    /**
     * Adds a new element to the appropriate program combo box
     *
     * @param twin <b>TWIN.A</b> if the new element has to be added to the program combo A, or <b>TWIN.B</b> if it has to be added to the
     *             program combo B.
     */
    public void addProgramComboElement(final TWIN twin, final String nameOfElementToAdd) {
        // The lookup key is built from the twin name and must match a name bound in init(), such
        // as programComboA. Duplicates are not filtered.
        final GUIElement guiElement = unit.getGUIElement("programCombo" + twin.getName());
        final UswComboGroup comboGroup = (UswComboGroup) guiElement.getGUIObject();
        comboGroup.addComboElement(false, nameOfElementToAdd);
    }

    /**
     * Returns the name of a program combo elements with the specified index.
     *
     * @param twin  <b>TWIN.A</b> if a program of the tab A should be returned, or <b>TWIN.B</b> if a program of the tab B should be returned.
     * @param index the index of the element to be returned
     * @return the name of the combo box element at the specified index.
     */
    public String getProgramComboElement(TWIN twin, int index) {
        // Elements must be Strings. An index outside the model yields null, because
        // DefaultComboBoxModel.getElementAt returns null there instead of throwing.
        return (TWIN.A.equals(twin) ? (String) programModelA.getElementAt(index) : (String) programModelB.getElementAt(index));
    }
        
    /**
     * Adds a collection of new programs to the appropriate combo box
     *
     * @param twin     <b>TWIN.A</b> if the values have to be added to the tab A, or <b>TWIN.B</b> if they have to be added to the tab B.
     * @param programs the collection of programs to be added
     */
    public void addProgramComboElements(final TWIN twin, final Collection programs) {
        // Copying into an array leaves the caller's collection untouched. Every element must be a
        // String, or toArray throws an ArrayStoreException. An empty collection adds nothing.
        final String[] stringArray = (String[]) programs.toArray(new String[programs.size()]);
        Arrays.sort(stringArray, sortComparator);
        // The sorted names are appended after any existing entries. Nothing is cleared first, so a
        // reload must call removeAllProgramComboElements beforehand.
        final GUIElement guiElement = unit.getGUIElement("programCombo" + twin.getName());
        final UswComboGroup comboGroup = (UswComboGroup) guiElement.getGUIObject();
        for (final String element : stringArray) {
            comboGroup.addComboElement(false, element);
        }
    }

    /**
     * Remove all elements from the appropriate program combo box
     *
     * @param twin <b>TWIN.A</b> if the values have to be removed from the program combo A, or <b>TWIN.B</b> if they have to be removed from
     *             the program combo B.
     */
    public void removeAllProgramComboElements(TWIN twin) {
        // DefaultComboBoxModel fires no removal event for an empty model. Returning here means
        // ignoreNextAction is called only when the removal below actually removes something.
        final DefaultComboBoxModel programModel = (TWIN.A.equals(twin) ? programModelA : programModelB);
        if (programModel.getSize() == 0) {
            return;
        }
        final GUIElement guiElement = unit.getGUIElement("programCombo" + twin.getName());
        // A missing GUI element does not stop the clearing; the model is emptied either way.
        if (guiElement != null) {
            guiElement.ignoreNextAction();
        }
        // Runs after ignoreNextAction, so that call is made before the removal events fire.
        programModel.removeAllElements();
    }
   
    /**
     * Get the number of program combo box elements
     *
     * @param twin <b>TWIN.A</b> if size of the program tab A should be returned, or <b>TWIN.B</b> if size of the program tab B should be returned.
     * @return the number of program combo box elements
     */
    public int getSizeOfProgramCombo(TWIN twin) {
        return (TWIN.A.equals(twin) ? programModelA.getSize() : programModelB.getSize());
    }   
      
    /**
     * Disables the specified program combo and adds the specified value.
     *
     * @param twin       <b>TWIN.A</b> if the specified value should be added to the program combo A, or <b>TWIN.B</b> if the specified value
     *                   should be added to the program combo B.
     * @param nameOfItem the text that should appear in the combo box
     */
    public void disableProgramCombo(TWIN twin, String nameOfItem) {
        // Order is clear, add the single item, disable, then select index 0. Since the model was
        // just emptied, index 0 is nameOfItem. With null the combo ends up empty and disabled,
        // with no selection set.
        removeAllProgramComboElements(twin);
        if (nameOfItem != null) {
            addProgramComboElement(twin, nameOfItem);
        }
        unit.getGUIElement("programCombo" + twin.getName()).setEnabled(false);
        if (nameOfItem != null) {
            unit.getGUIElement("programCombo" + twin.getName()).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
        }
    }
    
    /**
     * Adds a new element to the appropriate language combo box
     *
     * @param twin <b>TWIN.A</b> if the new element has to be added to the language combo A, or <b>TWIN.B</b> if it has to be added to the
     *             language combo B.
     */
    public void addLanguageComboElement(final TWIN twin, final String nameOfElementToAdd) {
        final GUIElement guiElement = unit.getGUIElement("languageCombo" + twin.getName());
        final UswComboGroup comboGroup = (UswComboGroup) guiElement.getGUIObject();
        comboGroup.addComboElement(false, nameOfElementToAdd);
    }
    
    /**
     * Returns the name of a language combo elements with the specified index.
     *
     * @param isTabA <code>true</code> if a language of the tab A should be returned, otherwise <code>false</code>.
     * @param index  the index of the element to be returned
     * @return the name of the combo box element at the specified index.
     */
    public String getLanguageComboElement(boolean isTabA, int index) {
        // Unlike its siblings this takes a boolean: true reads model A, false reads model B.
        return (isTabA ? (String) languageModelA.getElementAt(index) : (String) languageModelB.getElementAt(index));
    }

    /**
     * Remove all elements from the appropriate language combo box
     *
     * @param twin <b>TWIN.A</b> if the values have to be removed from the language combo A, or <b>TWIN.B</b> if they have to be removed from
     *             the language combo B.
     */
    public void removeAllLanguageComboElements(TWIN twin) {
        // Same early return and ordering as removeAllProgramComboElements.
        final DefaultComboBoxModel languageModel = (TWIN.A.equals(twin) ? languageModelA : languageModelB);
        if (languageModel.getSize() == 0) {
            return;
        }
        final GUIElement guiElement = unit.getGUIElement("languageCombo" + twin.getName());
        if (guiElement != null) {
            guiElement.ignoreNextAction();
        }
        languageModel.removeAllElements();
    }
     
    /**
     * Get the number of language combo box elements
     *
     * @param twin <b>TWIN.A</b> if size of the language tab A should be returned, or <b>TWIN.B</b> if size of the language tab B should be returned.
     * @return the number of language combo box elements
     */
    public int getSizeOfLanguageCombo(TWIN twin) {
        return (TWIN.A.equals(twin) ? languageModelA.getSize() : languageModelB.getSize());
    }
      
    /**
     * Disables the specified language combo and adds the specified value.
     *
     * @param twin       <b>TWIN.A</b> if the specified value should be added to the language combo A, or <b>TWIN.B</b> if the specified value
     *                   should be added to the language combo B.
     * @param nameOfItem the text that should appear in the combo box
     */
    public void disableLanguageCombo(TWIN twin, String nameOfItem) {
        // Same sequence as disableProgramCombo; index 0 is nameOfItem because the model was
        // emptied first.
        removeAllLanguageComboElements(twin);
        if (nameOfItem != null) {
            addLanguageComboElement(twin, nameOfItem);
        }
        unit.getGUIElement("languageCombo" + twin.getName()).setEnabled(false);
        if (nameOfItem != null) {
            unit.getGUIElement("languageCombo" + twin.getName()).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
        }
    }
   
    /**
     * Adds a new element to the appropriate subtitle combo box
     *
     * @param twin <b>TWIN.A</b> if the new element has to be added to the subtitle combo A, or <b>TWIN.B</b> if it has to be added to the
     *             subtitle combo B.
     */
    public void addSubtitleComboElement(TWIN twin, final String nameOfElementToAdd) {
        final GUIElement guiElement = unit.getGUIElement("subtitleCombo" + twin.getName());
        final UswComboGroup comboGroup = (UswComboGroup) guiElement.getGUIObject();
        comboGroup.addComboElement(false, nameOfElementToAdd);
    }

    /**
     * Returns the name of a subtitle combo elements with the specified index.
     *
     * @param twin  <b>TWIN.A</b> if a subtitle of the tab A should be returned, or <b>TWIN.B</b> if a subtitle of the tab B should be returned.
     * @param index the index of the element to be returned
     * @return the name of the combo box element at the specified index.
     */
    public String getSubtitleComboElement(TWIN twin, int index) {
        return (TWIN.A.equals(twin) ? (String) subtitleModelA.getElementAt(index) : (String) subtitleModelB.getElementAt(index));
    }
    
    /**
     * Remove all elements from the appropriate subtitle combo box
     *
     * @param twin <b>TWIN.A</b> if the values have to be removed from the subtitle combo A, or <b>TWIN.B</b> if they have to be removed from
     *             the subtitle combo B.
     */
    public void removeAllSubtitleComboElements(TWIN twin) {
        // Same early return and ordering as removeAllProgramComboElements.
        final DefaultComboBoxModel subtitleModel = (TWIN.A.equals(twin) ? subtitleModelA : subtitleModelB);
        if (subtitleModel.getSize() == 0) {
            return;
        }
        final GUIElement guiElement = unit.getGUIElement("subtitleCombo" + twin.getName());
        if (guiElement != null) {
            guiElement.ignoreNextAction();
        }
        subtitleModel.removeAllElements();       
    }
   
    /**
     * Get the number of subtitle combo box elements
     *
     * @param twin <b>TWIN.A</b> if size of the subtitle tab A should be returned, or <b>TWIN.B</b> if size of the subtitle tab B should be returned.
     * @return the number of subtitle combo box elements
     */
    public int getSizeOfSubtitleCombo(TWIN twin) {
        return (TWIN.A.equals(twin) ? subtitleModelA.getSize() : subtitleModelB.getSize());
    }
       
    /**
     * Disables the specified subtitle combo and adds the specified value.
     *
     * @param twin       <b>TWIN.A</b> if the specified value should be added to the subtitle combo A, or <b>TWIN.B</b> if the specified value
     *                   should be added to the subtitle combo B.
     * @param nameOfItem the text that should appear in the combo box
     */
    public void disableSubtitleCombo(TWIN twin, String nameOfItem) {
        // Same sequence as disableProgramCombo; index 0 is nameOfItem because the model was
        // emptied first.
        removeAllSubtitleComboElements(twin);
        if (nameOfItem != null) {
            addSubtitleComboElement(twin, nameOfItem);
        }
        unit.getGUIElement("subtitleCombo" + twin.getName()).setEnabled(false);
        if (nameOfItem != null) {
            unit.getGUIElement("subtitleCombo" + twin.getName()).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
        }
    }
    
    /**
     * Creates and returns the extra panel for one tab, stacking the given panels vertically.
     *
     * @param epgPanel                           the panel that shows the current and next EPG programs
     * @param programAndOnlineServicesPanel      the program and online services panel, that has to be displayed on the extras panel
     * @param languagePanel                      the language panel, that has to be displayed on the extras panel
     * @param subtitlePanelAndCurrentOnlinePanel the panel containing subtitle and current online service panels
     * @param vctAndPATPanel                     the panel contains the VCT & PAT panel
     * @return the current extras panel for one tab
     */
    public JPanel createExtrasPanel(JPanel epgPanel, JPanel programAndOnlineServicesPanel, JPanel languagePanel, JPanel subtitlePanelAndCurrentOnlinePanel, JPanel vctAndPATPanel) {
    	
	 	// Rows 0 to 4 have weightx 1.0 and weighty 0.0, so the panels stretch in width only. The
	 	// filler at gridy 10 holds all the vertical weight and keeps the rows at the top. Empty
	 	// rows 5 to 9 take no space in GridBagLayout.
	 	final JPanel panel = new JPanel(new GridBagLayout());
        panel.add(epgPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(programAndOnlineServicesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(languagePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(subtitlePanelAndCurrentOnlinePanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(vctAndPATPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Filler panel that takes up the remaining space below
        panel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        return panel;
    }
}
