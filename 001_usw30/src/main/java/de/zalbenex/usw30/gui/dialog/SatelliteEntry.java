package de.zalbenex.usw30.gui.dialog;

/**
* Helper class for the counting of the satellites programs
*
*/
final class SatelliteEntry
{
    /**
     * Count fields start at 0, so kinds with no program list show 0.
     */
    public String name;
    public int digitalTvCount;
    public int analogTvCount;
    public int digitalRadioCount;
    public int analogRadioCount;
}
