package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * The transponder info stores the status of the transponder unit as well as the unit indices.
 */
final class TransponderInfo
{
    /** The slot number of the transponder. */
    private final int carrierIndex;

    /** The index of the target unit. */
    private final int targetUnitIndex;

    /** true if the transponder unit shall be used for the NIT. */
    private boolean selected = false;

    /** true if the transponder unit is currently used. */
    private boolean active = false;

    /** A status text which is used to describe the issues while configuring the NIT. */
    private String statusText = "";

    /** The type name of the card. */
    private String typeName = "Twin";

    /** {@link ChannelUnit.TP_TYPE#COFDM DVBT}, {@link ChannelUnit.TP_TYPE#QAM DVBC}, or other. */
    private final ChannelUnit.TP_TYPE tpType;

    protected final String getTypeName()
    {
        return this.typeName;
    }

    protected final void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    /**
     * slot becomes the carrier index and controller the target unit index. Logs print the target
     * index plus one.
     */
    public TransponderInfo(int slot, int controller, ChannelUnit.TP_TYPE tpType)
    {
        this.carrierIndex = slot;
        this.targetUnitIndex = controller;
        this.tpType = tpType;
    }

    public final int getCarrierIndex()
    {
        return carrierIndex;
    }

    public final int getTargetUnitIndex()
    {
        return targetUnitIndex;
    }

    /**
     * Starts as false, so a unit takes part in storing, resetting or activating only after
     * setSelected(true).
     */
    public final boolean isSelected()
    {
        return selected;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final void setActive(boolean active)
    {
        this.active = active;
    }

    public final String getStatusText()
    {
        return statusText;
    }

    /**
     * Texts are joined with "/". For example, "A" followed by "B" gives "A/B". Appending "" to an
     * empty text keeps it empty, so the next text gets no leading "/".
     */
    public final void appendStatusText(final String statusText)
    {
        // Beginn der Status-Texte
        if (this.statusText.length() <= 0)
        {
            this.statusText += statusText;
        }
        // Mehrere Status-Texte werden mit "/" getrennt
        else
        {
            this.statusText += ("/" + statusText);
        }
    }

    public final ChannelUnit.TP_TYPE getTpType()
    {
        return tpType;
    }
}
