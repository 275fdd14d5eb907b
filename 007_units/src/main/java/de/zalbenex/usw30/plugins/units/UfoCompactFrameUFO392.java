package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * Holds the program, language and subtitle combo models for twins A and B. In every method, a twin
 * flag of true selects A and false selects B.
 */
public class UfoCompactFrameUFO392 extends AbstractUfoCompactFrameBaseV1 {
    /**
     * Combobox A: Programm set.
     */
    private final DefaultComboBoxModel programModelA = new DefaultComboBoxModel();

    /**
     * Combobox A: Sprache.
     */
    private final DefaultComboBoxModel languageModelA = new DefaultComboBoxModel();

    /**
     * Combobox A: Untertitel.
     */
    private final DefaultComboBoxModel subtitleModelA = new DefaultComboBoxModel();

    /**
     * Combobox B: Programm set.
     */
    private final DefaultComboBoxModel programModelB = new DefaultComboBoxModel();

    /**
     * Combobox B: Sprache.
     */
    private final DefaultComboBoxModel languageModelB = new DefaultComboBoxModel();

    /**
     * Combobox B: Untertitel.
     */
    private final DefaultComboBoxModel subtitleModelB = new DefaultComboBoxModel();

    /**
     * Der Konstruktor.
     *
     * @param unit
     *            Die Kanaleinheit.
     */
    public UfoCompactFrameUFO392(final ChannelUnit unit) {
        super(unit, true);
    }

    /**
     * Binds each model to its combo group by element name. The add methods write through the
     * group, but the get and size methods read these models directly, so the two only agree once
     * init has run.
     */
    public void init() {
        ((UswComboGroup) this.unit.getGUIElement("programComboA").getGUIObject()).setComboModel(false, this.programModelA);
        ((UswComboGroup) this.unit.getGUIElement("programComboB").getGUIObject()).setComboModel(false, this.programModelB);

        ((UswComboGroup) this.unit.getGUIElement("languageComboA").getGUIObject()).setComboModel(false, this.languageModelA);
        ((UswComboGroup) this.unit.getGUIElement("languageComboB").getGUIObject()).setComboModel(false, this.languageModelB);

        ((UswComboGroup) this.unit.getGUIElement("subtitleComboA").getGUIObject()).setComboModel(false, this.subtitleModelA);
        ((UswComboGroup) this.unit.getGUIElement("subtitleComboB").getGUIObject()).setComboModel(false, this.subtitleModelB);
    }

    @Override
    public void dispose() {
        // Clears all six models before the base class is disposed. Clearing an empty model does
        // nothing; clearing a filled one first suppresses the combo's next action.
        this.removeAllProgramComboElements(true);
        this.removeAllLanguageComboElements(true);

        this.removeAllProgramComboElements(false);
        this.removeAllLanguageComboElements(false);

        this.removeAllSubtitleComboElements(true);
        this.removeAllSubtitleComboElements(false);

        super.dispose();
    }

    /**
     * Fuegt der [Programm][A|B]-Combo ein Element an.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param text Das Element, das zu der [Programm][A|B]-Combo
     * 				   hinzugefuegt werden soll.
     */
    public void addProgramComboElement(final boolean twin, final String text) {
    	// The element name is the base name followed by the twin name. There is no null check
    	// here, so a missing element raises a NullPointerException.
    	final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
    	final UswComboGroup programCombo = (UswComboGroup) this.unit.getGUIElement("programCombo" + twinName).getGUIObject();
    	programCombo.addComboElement(false, text);
    }

    /**
     * Gibt das Element an der uebergebenen Stelle der
     * entsprechenden Combo zurueck.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param index Der Index des gewuenschten Elementes.
     */
    public String getProgramComboElement(final boolean twin, final int index) {
        // An index outside 0 to size minus 1 yields null from DefaultComboBoxModel. A non-String
        // element raises a ClassCastException.
        if (twin) {
            return (String) this.programModelA.getElementAt(index);
        } else {
            return (String) this.programModelB.getElementAt(index);
        }
    }

    /**
     * Fuegt der [Programm][A|B]-Combo Elemente an.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param elements Die Elemente, die zu der [Programm][A|B]-Combo
     * 				   hinzugefuegt werden sollen.
     */
    public void addProgramComboElements(final boolean twin, final Collection elements) {
        // A non-String entry raises an ArrayStoreException here, before anything is added. An
        // empty collection adds nothing.
        final String[] list = (String[]) elements.toArray(new String[elements.size()]);
        final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
        final UswComboGroup comboGroup = (UswComboGroup) this.unit.getGUIElement("programCombo" + twinName).getGUIObject();

        for (final String element : list) {
            comboGroup.addComboElement(false, element);
        }
    }

    /**
     * Enfernt alle Elemente der uebergebenen [Programm][A|B]-Combo.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     */
    public void removeAllProgramComboElements(final boolean twin) {
        final DefaultComboBoxModel _model = twin ? this.programModelA : this.programModelB;

        // An empty model returns before ignoreNextAction, so no later action is suppressed when
        // nothing is removed.
        if (_model.getSize() == 0) {
            return;
        }

    	final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
    	// The element may be absent. If present, its next action is ignored so that the change
    	// caused by clearing is not handled as a selection.
    	if (this.unit.getGUIElement("programCombo" + twinName) != null) {
    		this.unit.getGUIElement("programCombo" + twinName).ignoreNextAction();
    	}
        _model.removeAllElements();
    }

    /**
     * Gibt die Groesse der uebergebenen [Programm][A|B]-Combo
     * zurueck.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     */
    public int getSizeOfProgramCombo(final boolean twin) {
        if (twin) {
            return this.programModelA.getSize();
        } else {
            return this.programModelB.getSize();
        }
    }

    /**
     * Fuegt der Sprach-[A|B]-Combobox ein Element an.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param text Das Element, das zu der
     * Sprach-[A|B]-Combobox hinzugefuegt werden soll.
     */
    public void addLanguageComboElement(final boolean twin, final String text) {
		// Same name scheme as the program combo, and likewise no null check.
		final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
		((UswComboGroup) this.unit.getGUIElement("languageCombo" + twinName).getGUIObject()).addComboElement(false, text);
    }

    /**
     * Gibt das Element an der uebergebenen Stelle der
     * entsprechenden Combo zurueck.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param index Der Index des gewuenschten Elementes.
     */
    public String getLanguageComboElement(final boolean twin, final int index) {
        // Same bounds rule as getProgramComboElement: out-of-range gives null.
        if (twin) {
            return (String) this.languageModelA.getElementAt(index);
        } else {
            return (String) this.languageModelB.getElementAt(index);
        }
    }

    /**
     * Enfernt alle Elemente der uebergebenen Sprach-[A|B]-Combo.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     */
    public void removeAllLanguageComboElements(final boolean twin) {
        // Same rules as removeAllProgramComboElements: empty returns early, and a present element
        // has its next action ignored.
        final DefaultComboBoxModel _model = twin ? this.languageModelA : this.languageModelB;

        if (_model.getSize() == 0) {
            return;
        }

    	final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
    	if (this.unit.getGUIElement("languageCombo" + twinName) != null) {
    		this.unit.getGUIElement("languageCombo" + twinName).ignoreNextAction();
    	}
        _model.removeAllElements();
    }

    /**
     * Gibt die Groesse der uebergebenen Sprach-[A|B]-Combo
     * zurueck.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     */
    public int getSizeOfLanguageCombo(final boolean twin) {
        if (twin) {
            return this.languageModelA.getSize();
        } else {
            return this.languageModelB.getSize();
        }
    }

    /**
     * Fuegt der Untertitel-[A|B]-Combobox ein Element an.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param text Das Element, das zu der Untertitel-[A|B]-Combobox
     * 				   hinzugefuegt werden soll.
     */
    public void addSubtitleComboElement(final boolean twin, final String text) {
		// Same name scheme as the program combo, and likewise no null check.
		final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
		((UswComboGroup) this.unit.getGUIElement("subtitleCombo" + twinName).getGUIObject()).addComboElement(false, text);
    }

    /**
     * Gibt das Element an der uebergebenen Stelle der
     * entsprechenden Combo zurueck.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     * @param index Der Index des gewuenschten Elementes.
     */
    public String getSubtitleComboElement(final boolean twin, final int index) {
        // Out-of-range gives null, as for the other combos.
        if (twin) {
            return (String) this.subtitleModelA.getElementAt(index);
        } else {
            return (String) this.subtitleModelB.getElementAt(index);
        }
    }

    /**
     * Enfernt alle Elemente der uebergebenen Untertitel-[A|B]-Combobox.
     *
     * @param twin {@code true}, falls A, {@code false} sonst.
     */
    public void removeAllSubtitleComboElements(final boolean twin) {
        // Same rules as removeAllProgramComboElements.
        final DefaultComboBoxModel _model = twin ? this.subtitleModelA : this.subtitleModelB;

        if (_model.getSize() == 0) {
            return;
        }

    	final String twinName = twin ? TWIN.A.getName() : TWIN.B.getName();
    	if (this.unit.getGUIElement("subtitleCombo" + twinName) != null) {
    		this.unit.getGUIElement("subtitleCombo" + twinName).ignoreNextAction();
    	}

        _model.removeAllElements();
    }

    /**
     * Gibt die Groesse der uebergebenen Untertitel-[A|B]-Combobox
     * zurueck.
     *
     * @param twinA {@code true}, falls A, {@code false} sonst.
     */
    public int getSizeOfSubtitleCombo(final boolean twinA) {
        // twinA follows the same convention as twin elsewhere.
        if (twinA) {
            return this.subtitleModelA.getSize();
        } else {
            return this.subtitleModelB.getSize();
        }
    }
}
