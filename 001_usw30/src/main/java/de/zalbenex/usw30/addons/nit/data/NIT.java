/*
 * Gathers a network ID and name, both kept as strings, with a list of NIT entries of any subtype.
 * addEntry rejects entries equal to one already held. getQamEntries and getCofdmEntries return
 * fresh filtered lists, and removeLcnData strips LCN data from every entry in place. equals and
 * hashCode ignore entry order.
 */
package de.zalbenex.usw30.addons.nit.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NIT
{
    private String networkID, networkName;
    /**
     * Final reference, but the list itself is mutable and handed out by getAllEntries.
     */
    private final List entries;

    public NIT()
    {
        entries = new ArrayList();
    }

    public void setNetworkID(String aNetworkID)
    {
        networkID = aNetworkID;
    }

    public String getNetworkID()
    {
        return networkID;
    }

    public void setNetworkName(String aNetworkName)
    {
        networkName = aNetworkName;
    }

    public String getNetworkName()
    {
        return networkName;
    }

    /**
     * contains relies on the entry equals, which checks the exact class, frequency and IDs, plus
     * the modulation strings for COFDM entries. An entry that differs only in carrier, port or
     * twin therefore counts as a duplicate and is silently dropped. Each add is a linear scan.
     */
    public void addEntry(AbstractNITEntry aNITEntry)
    {
        if (!entries.contains(aNITEntry))
            entries.add(aNITEntry);
    }

    /**
     * Returns the live list. Adding through it skips the duplicate check in addEntry.
     */
    public List getAllEntries()
    {
        return entries;
    }

    /**
     * Builds a new list on each call and keeps the original order. Changes to the returned list do
     * not affect this NIT, but the entries themselves are shared.
     */
    public List getQamEntries()
    {
        List qamList = new ArrayList();

        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            AbstractNITEntry entry = (AbstractNITEntry) iterator.next();
            if (entry instanceof NITEntryQAM)
            {
                NITEntryQAM e = (NITEntryQAM) entry;
                qamList.add(e);
            }
        }

        return qamList;
    }

    public List getCofdmEntries()
    {
        List cofdmList = new ArrayList();

        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            AbstractNITEntry entry = (AbstractNITEntry) iterator.next();
            if (entry instanceof NITEntryCOFDM)
            {
                NITEntryCOFDM e = (NITEntryCOFDM) entry;
                cofdmList.add(e);
            }
        }

        return cofdmList;
    }

    /**
     * Clears each entry's list in place. This works because getLcnEntries returns the entry's own
     * list, not a copy.
     */
    public void removeLcnData()
    {
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            AbstractNITEntry entry = (AbstractNITEntry) iterator.next();
            entry.getLcnEntries().clear();
        }
    }

    //Darstellung von NIT

    public String toString()
    {
        StringBuilder strb = new StringBuilder();
        strb.append("Network ID: ");
        strb.append(networkID);
        strb.append(", Network name: ");
        strb.append(networkName);
        strb.append(", Entries:");
        strb.append("\n");
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            AbstractNITEntry entry = (AbstractNITEntry) iterator.next();
            strb.append("  Entry: ");
            strb.append(entry.toString());
            strb.append("\n");
        }

        return strb.toString();
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        
        if (obj == null)
            return false;
        
        if (getClass() != obj.getClass())
            return false;
        
        NIT other = (NIT) obj;
        
        // A size check plus containsAll ignores order. When both lists are free of duplicates, as
        // addEntry keeps them, this means both NITs hold the same entries.
        if ((networkID == null ? other.networkID == null : networkID.equals(other.networkID)) &&
            (networkName == null ? other.networkName == null : networkName.equals(other.networkName)) &&
            entries.size() == other.entries.size() && 
            entries.containsAll(other.entries))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Summing makes the hash independent of entry order, which matches equals.
     */
    public int hashCode()
    {
        int result = networkID == null ? 0 : networkID.hashCode();
        result += (networkName == null ? 0 : networkName.hashCode());
        
        for (Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            AbstractNITEntry entry = (AbstractNITEntry) iterator.next();
            result += entry.hashCode(); 
        }
        
        return result;
    }
}
