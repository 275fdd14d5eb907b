package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

/**
 * A data object for a demultiplexer.
 */
public class ConfigurableDemultiplexer
    implements Cloneable
    {

    /** the localized resource bundle. */
    private static final ZalbenexResourceBundle bundle =
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.demuxconfig"
            + GeneralPrefs.getInstance().getLanguage());

    /** possible modes for the IP addresses displayed as array. */
    static final String[] modeNames =
        {
        bundle.getString("demuxconfig.table.mode.manual"), bundle.getString("demuxconfig.table.mode.dhcp"),
            bundle.getString("demuxconfig.table.mode.zeroconf") };

    /** the display name of the off mode. */
    static final String modeOff = bundle.getString("demuxconfig.table.mode.off");

    /** the demultiplexer address. */
    private byte address;

    /** the serial number of the demultiplexer. */
    private String serial;

    /** the name of the demultiplexer. */
    private String name;

    /** the position of the demultiplexer in the list. */
    private int sortKey;

    /** the IP addressing mode (manual, dhcp, zeroconf or off). */
    private int mode;

    /** the current IP address. */
    private String currentIPAddress;

    /** the current netmask. */
    private String currentNetmask;

    /** the current gateway. */
    private String currentGateway;

    /** the group ID of the demultiplexer. */
    private int groupID;


    // ************************************************************************
    // Public methods
    // ************************************************************************

    /**
     * Sets the address.
     * 
     * @param addr the Address to set.
     */
    public void setAddress(byte addr)
        {
        // Every setter stores the value as given, with no validation, so null and empty strings
        // are kept.
        address = addr;
        }


    /**
     * Returns the address.
     * 
     * @return Returns the address.
     */
    public byte getAddress()
        {
        return address;
        }


    /**
     * Sets the name.
     * 
     * @param newName the name to set.
     */
    public void setName(String newName)
        {
        name = newName;
        }


    /**
     * Returns the name.
     * 
     * @return Returns the name.
     */
    public String getName()
        {
        return name;
        }


    /**
     * Sets the sort key.
     * 
     * @param newSortKey the sortKey to set.
     */
    public void setSortKey(int newSortKey)
        {
        sortKey = newSortKey;
        }


    /**
     * Returns the sortKey.
     * 
     * @return Returns the sortKey.
     */
    public int getSortKey()
        {
        return sortKey;
        }


    /**
     * Sets the serial number.
     * 
     * @param newSerial the serial number to set.
     */
    public void setSerial(String newSerial)
        {
        serial = newSerial;
        }


    /**
     * Returns the serial number.
     * 
     * @return Returns the serial number.
     */
    public String getSerial()
        {
        return serial;
        }


    /**
     * Sets the mode.
     * 
     * @param newMode the mode to set.
     */
    public void setMode(int newMode)
        {
        mode = newMode;
        }


    /**
     * Returns the mode.
     * 
     * @return Returns the mode.
     */
    public int getMode()
        {
        return mode;
        }


    /**
     * Sets the mode, when the method gets the mode as String.
     * 
     * @param newMode the mode to set.
     */
    public void setModeAsString(String newMode)
        {
        // Any string that matches none of the display names, including null, falls back to the OFF
        // mode.
        mode = IpAddressingModes.OFF.getValue();

        // check for Manual, DHCP and Zeroconf
        for (int i = 0; i < modeNames.length; i++)
            if (modeNames[i].equals(newMode))
                {
                // The stored mode is the array position plus one, so the order of modeNames fixes
                // the numbers. Manual is 1, DHCP is 2 and zeroconf is 3.
                mode = i + 1;
                // Only the first matching name counts. If two localized names were equal, the
                // lower mode would win.
                break;
                }
        }


    /**
     * Returns the mode as string.
     * 
     * @return String Returns the mode as string.
     */
    public String getModeAsString()
        {
        // This is the inverse of setModeAsString: mode 2 gives index 1, the DHCP name. Any mode
        // outside 1 to 3 is shown as modeOff.
        int id = mode - 1;
        if ((id >= 0) && (id < modeNames.length))
            return modeNames[id];
        else
            return modeOff;
        }


    /**
     * Set the current IP address of the demultiplexer.
     * 
     * @param newAddress The IP address.
     */
    public void setCurrentIPAddress(String newAddress)
        {
        currentIPAddress = newAddress;
        }


    /**
     * Get the current IP address of the demultiplexer.
     * 
     * @return The IP address.
     */
    public String getCurrentIPAddress()
        {
        return currentIPAddress;
        }


    /**
     * Set the current subnet mask of the demultiplexer.
     * 
     * @param newNetMask The IP subnet mask.
     */
    public void setCurrentNetmask(String newNetMask)
        {
        currentNetmask = newNetMask;
        }


    /**
     * Get the current Netmask.
     * 
     * @return the subnet mask.
     */
    public String getCurrentNetmask()
        {
        return currentNetmask;
        }


    /**
     * Sets the current gateway.
     * 
     * @param newGW the gateway to set.
     */
    public void setCurrentGateway(String newGW)
        {
        currentGateway = newGW;
        }


    /**
     * Get the current gateway.
     * 
     * @return the gateway.
     */
    public String getCurrentGateway()
        {
        return currentGateway;
        }


    /**
     * Sets the groupID.
     * 
     * @param id the groupID to set.
     */
    public void setGroupID(int id)
        {
        groupID = id;
        }


    /**
     * Returns the groupID.
     * 
     * @return Returns the groupID.
     */
    public int getGroupID()
        {
        return groupID;
        }


    /**
     * Clones a object.
     * 
     * @return a cloned object
     *         
     * @throws CloneNotSupportedException
     */
    public Object clone()
        throws CloneNotSupportedException
        {
        // The clone is shallow. The String fields are shared, which is harmless because strings
        // are immutable.
        ConfigurableDemultiplexer obj;
        // super.clone already copies every field. The setter calls below write the same values
        // again.
        obj = (ConfigurableDemultiplexer) super.clone();
        obj.setAddress(address);
        obj.setCurrentGateway(currentGateway);
        obj.setCurrentIPAddress(currentIPAddress);
        obj.setCurrentNetmask(currentNetmask);
        obj.setSerial(serial);
        obj.setMode(mode);
        obj.setName(name);
        obj.setSortKey(sortKey);
        // A field added to this class only needs a line here if it is a mutable object that must
        // not be shared.
        obj.setGroupID(groupID);
        return obj;
        }

    }
