/*
 * Holds the COFDM-specific transponder settings on top of the common TransponderParameters. Each
 * setting is kept as a raw byte code and starts at the default that the matching NITCofdmTypes
 * entry reports. Setters store a code exactly as given, with no range check. Getters never return
 * the byte itself: each one looks the code up in its NITCofdmTypes entry and returns that
 * element's description text. A caller therefore writes numbers in and reads display strings back.
 */
package de.zalbenex.usw30.addons.nit.process;

final class CofdmParameters extends TransponderParameters
{
    /**
     * These field initialisers run at construction, so every instance starts with each type's
     * default code before any setter is called.
     */
    private byte constellation = NITCofdmTypes.CONSTELLATION.getDefaultValue().getValue();
    private byte hierarchyInfo = NITCofdmTypes.HIERARCHY_INFO.getDefaultValue().getValue();
    private byte codeRateHighPriority = NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getDefaultValue().getValue();
    private byte codeRateLowPriority = NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getDefaultValue().getValue();
    private byte guardInterval = NITCofdmTypes.GUARD_INTERVAL.getDefaultValue().getValue();
    private byte transmissionMode = NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue().getValue();
    private byte otherFrequencyFlag = NITCofdmTypes.OTHER_FREQUENCY_FLAG.getDefaultValue().getValue();
    private byte systemDescriptor = NITCofdmTypes.SYSTEM_DESCRIPTOR.getDefaultValue().getValue();
    private byte bandwidth = NITCofdmTypes.BANDWIDTH.getDefaultValue().getValue();
    private byte priority = NITCofdmTypes.PRIORITY.getDefaultValue().getValue();
    private byte timeSlicingIndicator = NITCofdmTypes.TIME_SLICING_INDICATOR.getDefaultValue().getValue();
    private byte mpeFecIndicator = NITCofdmTypes.MPE_FEC_INDICATOR.getDefaultValue().getValue();

    public final String getConstellation()
    {
        // The lookup runs on every call, so the text always matches the current byte; the other
        // getters follow the same pattern with their own type.
        return NITCofdmTypes.CONSTELLATION.getElementByValue(constellation).getDescription();
    }

    public final String getHierarchyInfo()
    {
        return NITCofdmTypes.HIERARCHY_INFO.getElementByValue(hierarchyInfo).getDescription();
    }

    public final String getCodeRateHighPriority()
    {
        return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getElementByValue(codeRateHighPriority).getDescription();
    }

    public final String getCodeRateLowPriority()
    {
        return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getElementByValue(codeRateLowPriority).getDescription();
    }

    public final String getGuardInterval()
    {
        return NITCofdmTypes.GUARD_INTERVAL.getElementByValue(guardInterval).getDescription();
    }

    public final String getTransmissionMode()
    {
        return NITCofdmTypes.TRANSMISSION_MODE.getElementByValue(transmissionMode).getDescription();
    }

    public final String getOtherFrequencyFlag()
    {
        return NITCofdmTypes.OTHER_FREQUENCY_FLAG.getElementByValue(otherFrequencyFlag).getDescription();
    }

    public final String getSystemDescriptor()
    {
        return NITCofdmTypes.SYSTEM_DESCRIPTOR.getElementByValue(systemDescriptor).getDescription();
    }

    public final String getBandwidth()
    {
        return NITCofdmTypes.BANDWIDTH.getElementByValue(bandwidth).getDescription();
    }

    public final String getPriority()
    {
        return NITCofdmTypes.PRIORITY.getElementByValue(priority).getDescription();
    }

    public final String getTimeSlicingIndicator()
    {
        return NITCofdmTypes.TIME_SLICING_INDICATOR.getElementByValue(timeSlicingIndicator).getDescription();
    }

    public final String getMpeFecIndicator()
    {
        return NITCofdmTypes.MPE_FEC_INDICATOR.getElementByValue(mpeFecIndicator).getDescription();
    }

    /**
     * Takes any byte; nothing is checked here, and the value is only interpreted when the matching
     * getter looks it up.
     */
    public final void setConstellation(final byte constellation)
    {
        this.constellation = constellation;
    }

    public final void setHierarchyInfo(final byte hierarchyInfo)
    {
        this.hierarchyInfo = hierarchyInfo;
    }

    public final void setCodeRateHighPriority(final byte codeRateHighPriority)
    {
        this.codeRateHighPriority = codeRateHighPriority;
    }

    public final void setCodeRateLowPriority(final byte codeRateLowPriority)
    {
        this.codeRateLowPriority = codeRateLowPriority;
    }

    public final void setGuardInterval(final byte guardInterval)
    {
        this.guardInterval = guardInterval;
    }

    public final void setTransmissionMode(final byte transmissionMode)
    {
        this.transmissionMode = transmissionMode;
    }

    public final void setOtherFrequencyFlag(final byte otherFrequencyFlag)
    {
        this.otherFrequencyFlag = otherFrequencyFlag;
    }

    public final void setSystemDescriptor(final byte systemDescriptor)
    {
        this.systemDescriptor = systemDescriptor;
    }

    public final void setBandwidth(final byte bandwidth)
    {
        this.bandwidth = bandwidth;
    }

    public final void setPriority(final byte priority)
    {
        this.priority = priority;
    }

    public final void setTimeSlicingIndicator(final byte timeSlicingIndicator)
    {
        this.timeSlicingIndicator = timeSlicingIndicator;
    }

    /**
     * Setting a code does not change any other field; each setter touches only its own byte.
     */
    public final void setMpeFecIndicator(final byte mpeFecIndicator)
    {
        this.mpeFecIndicator = mpeFecIndicator;
    }
}
