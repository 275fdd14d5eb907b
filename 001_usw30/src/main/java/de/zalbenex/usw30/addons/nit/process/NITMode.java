package de.zalbenex.usw30.addons.nit.process;

/**
 * The transmission standards a NIT is built for, as a bit mask: bit 0 (value 1) stands for DVB-C
 * (QAM), bit 1 (value 2) for DVB-T/H (COFDM). Value 3 enables both.
 */
public final class NITMode
{
    /** The bit mask of the enabled standards. */
    private final int nitModeValue;

    /**
     * Creates a NIT mode.
     *
     * @param nitModeValue the bit mask of the enabled standards
     */
    public NITMode(final int nitModeValue)
    {
        this.nitModeValue = nitModeValue;
    }

    /**
     * @return the bit mask of the enabled standards: 1 DVB-C, 2 DVB-T/H
     */
    public int getNitModeValue()
    {
        return this.nitModeValue;
    }
}
