package de.zalbenex.usw30.plugins.units.ufm370;

/**
 * Contains the different names of the unit parameters.
 *
 *
 */
public enum ParameterNamesEnum {
    /**
     * input switch parameter.
     */
    INPUTSWITCH("inputSwitch"),
    /**
     * QAM modulation parameter.
     */
    QAMMODULATION("qamModulation"),
    /**
     * output frequency parameter.
     */
    OUTPUTFREQUENCY("outputFrequency"),
    /**
     * output level parameter.
     */
    OUTPUTLEVEL("outputLevel"),
    /**
     * QAM mode parameter.
     */
    QAMMODE("qamMode"),
    /**
     * output symbol rate parameter.
     */
    OUTPUTSYMBOLRATE("outputSymbolRate"),
    /**
     * data rate utilization rate parameter.
     */
    UTILIZATION("utilization"),
    /**
     * data rate maximum utilization rate parameter.
     */
    MAXUTILIZATION("maxUtilization"),
    /**
     * Data rate reset maximum utilization rate parameter.
     */
    RESETMAXUTILIZATION("resetMaxUtilization"),
    /**
     * hf power parameter.
     */
    HFPOWER("hfPower"),
    /**
     * lock state parameter.
     */
    LOCKSTATE("lockState"),
    /**
     * ReadTsIdOnId
     */
    READTSIDONID("ReadTsIdOnId"),
    /**
     * NIT insertion mode
     */
    NITINSERTMODE("nitInsertMode"),
    /**
     * output channel parameter
     */
    OUTPUTCHANNEL("outputChannel");

    /**
     * Constant for representing the name of the parameter.
     */
    private final String name;

    /**
     * Constructor which initialises the enum with the specific parameter name.
     *
     * @param aname parameters name
     */
    ParameterNamesEnum(final String aname) {
        // The base name is fixed per constant; suffixes are only added by getName, so the stored
        // name never changes.
        this.name = aname;
    }

    /**
     * Returns the parameter name concatenated with suffixes, e.g. the twin
     * name for a parameter of twin A or twin B.
     *
     * @param suffixes suffixes which will be concatenated with base name
     * @return enums name concatenated with passed suffixes
     */
    public final String getName(final String... suffixes) {
        // Suffixes are appended in the given order with no separator, e.g.
        // OUTPUTFREQUENCY.getName("A") gives "outputFrequencyA". With no suffixes the base name is
        // returned unchanged, and a null suffix is appended as the text "null".
        final StringBuilder param = new StringBuilder(this.name);

        for (final String s : suffixes) {
            param.append(s);
        }

        return param.toString();
    }

    /**
     * Returns the description based on {@link #name}.
     *
     * @return name based on {@link #name}.
     */
    @Override
    public final String toString() {
        // Returns the bare name without any suffix, the same as getName() with no arguments.
        return getName();
    }
}
