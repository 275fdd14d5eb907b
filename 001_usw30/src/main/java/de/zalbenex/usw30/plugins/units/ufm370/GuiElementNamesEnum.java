package de.zalbenex.usw30.plugins.units.ufm370;

/**
 * Contains the different names of the GUI elements.
 *
 */
public enum GuiElementNamesEnum {
    /**
     * Input switch combobox.
     */
    INPUTSWITCHCOMBO("inputSwitchCombo"),
    /**
     * Lock State field.
     */
    LOCKSTATEFIELD("lockStateField"),
    /**
     * QAM mode combobox.
     */
    QAMMODECOMBO("qamModeCombo"),
    /**
     * QAM modulation combobox.
     */
    QAMMODULATIONCOMBO("qamModulationCombo"),
    /**
     * Output symbol rate spinner.
     */
    OUTPUTSYMBOLRATESPINNER("outputSymbolRateSpinner"),
    /**
     * Output level combobox.
     */
    OUTPUTLEVELCOMBO("outputLevelCombo"),
    /**
     * HF Power combobox.
     */
    HFPOWERCOMBO("hfPowerCombo"),
    /**
     * Data rate utilization field.
     */
    DATARATEUTILIZATIONFIELD("dataRateUtilizationField"),
    /**
     * Data rate utilization field button.
     */
    DATARATEUTILIZATIONFIELDBUTTON("dataRateUtilizationFieldButton"),
    /**
     * Nit Insert Mode field.
     */
    NITINSERTMODEFIELD("nitInsertModeField"),
    /**
     * Output channel control frequency element.
     */
    OUTPUTCHANNELCONTOLFREQUENCY("outputChannelControlFreq");
    /**
     * Constant for representing the name of the gui element.
     */
    private final String name;

    /**
     * Constructor which initialises the enum with the specific gui element
     * name.
     *
     * @param aname elements name
     */
    GuiElementNamesEnum(final String aname) {
        // The base name is fixed per constant; suffixes are only added by getName, so the stored
        // name never changes.
        this.name = aname;
    }

    /**
     * Returns the gui element name concatenated with suffixes, e.g. the twin
     * name for an element of twin A or twin B.
     *
     * @param suffixes suffixes which will be concatenated with base name
     * @return enums name concatenated with passed suffixes
     */
    public final String getName(final String... suffixes) {
        // Suffixes are appended in the given order with no separator, e.g.
        // QAMMODECOMBO.getName("A") gives "qamModeComboA". With no suffixes the base name is
        // returned unchanged, and a null suffix is appended as the text "null".
        final StringBuilder gui = new StringBuilder(this.name);

        for (final String s : suffixes) {
            gui.append(s);
        }

        return gui.toString();
    }

    @Override
    public final String toString() {
        // Returns the bare name without any suffix, the same as getName() with no arguments.
        return getName();
    }
}
