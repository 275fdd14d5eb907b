package de.zalbenex.usw30.addons.export;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Interface for all objects that are exportable to a special document.
 * 
 */
public interface IExportableChannelUnit
{
    /**
     * Get the unit type.
     * 
     * @return The unit type
     */
    public int getUnitType();

    /**
     * Gets the name of the channel unit. Maybe the displayed name for this
     * channel unit.
     * 
     * @return The name of the channel unit
     */
    public String getName();

    /**
     * Checks if the given twin is declared to be used.
     * 
     * @param twin
     *            The twin to check
     * @return <code>true</code> if the twin is declared to be used, otherwise
     *         <code>false</code>
     */
    public boolean isHFEnabled(final GUIElement.TWIN twin);

    /**
     * Get the input frequency as string, perhaps with suffixes for compressors.
     * 
     * @param twin
     *            The twin to get the input frequency from
     * @return The input frequency as string
     */
    public String getInputFrequency(final GUIElement.TWIN twin);

    /**
     * Get the output frequency as string, perhaps with suffixes for synthesizers.
     * 
     * @param twin
     *            The twin to get the output frequency from
     * @return The output frequency as string
     */
    public String getOutputFrequency(final GUIElement.TWIN twin);

    /**
     * Get the program name.
     * 
     * @param twin
     *            The twin to get the program from
     * @return The program name
     */
    public String getProgramName(final GUIElement.TWIN twin);
    
    /**
     * Get the output channel (only for COFDM umsetzer).
     * 
     * @param twin
     *            The twin to get the output channel from
     * @return The output channel string
     */
    public String getOutputChannel(final GUIElement.TWIN twin);

}
