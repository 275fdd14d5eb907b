/*
 * Holds one transport stream entry of a NIT: output frequency, current and original TS-ID and
 * ON-ID, carrier, port, twin and a list of LCNEntry objects. Subclasses supply the binary data
 * set, the supported transponder type and the DOM element. They call addCommonAttributes and
 * addLcnElements to write the shared part. Equality and hashing use only the frequency and the
 * four IDs. Cloning gives the copy its own cloned LCN list.
 */
package de.zalbenex.usw30.addons.nit.data;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractNITEntry implements Cloneable
{
    private float outputFrequency;
    private int tsId, onId, originalTsId, originalOnId;
    private int carrier, port, twin;

    // LCN stuff
    private List lcnEntries;

    /**
     * Only read and written through its accessors; equals, hashCode, toString and the DOM output
     * ignore it.
     */
    private boolean conflict;

    public boolean isConflict()
    {
        return conflict;
    }

    public void setConflict(boolean aConflict)
    {
        conflict = aConflict;
    }


    /**
     * Package-private, so only subclasses in this package create entries. The original IDs start
     * equal to the current ones, so addCommonAttributes writes no orig_* attributes until a setter
     * makes them differ.
     */
    AbstractNITEntry(float aOutputFrequency, int aTsId, int aOnId, int aCarrier, int aPort, int aTwin)
    {
        lcnEntries = new ArrayList();
        outputFrequency = aOutputFrequency;
        tsId = aTsId;
        onId = aOnId;
        originalTsId = aTsId;
        originalOnId = aOnId;
        carrier = aCarrier;
        port = aPort;
        twin = aTwin;
    }

    public void setOutputFrequency(float aOutputFrequency)
    {
        outputFrequency = aOutputFrequency;
    }

    public float getOutputFrequency()
    {
        return outputFrequency;
    }

    public void setTsId(int aTsId)
    {
        tsId = aTsId;
    }

    public int getTsId()
    {
        return tsId;
    }

    public void setOnId(int aOnId)
    {
        onId = aOnId;
    }

    public int getOnId()
    {
        return onId;
    }

    public void setOriginalTsId(int aOriginalTsId)
    {
        originalTsId = aOriginalTsId;
    }

    public int getOriginalTsId()
    {
        return originalTsId;
    }

    public void setOriginalOnId(int aOriginalOnId)
    {
        originalOnId = aOriginalOnId;
    }

    public int getOriginalOnId()
    {
        return originalOnId;
    }

    public void setCarrier(int aCarrier)
    {
        carrier = aCarrier;
    }

    public int getCarrier()
    {
        return carrier;
    }

    public void setPort(int aPort)
    {
        port = aPort;
    }

    public int getPort()
    {
        return port;
    }

    public void setTwin(int aTwin)
    {
        twin = aTwin;
    }

    public int getTwin()
    {
        return twin;
    }

    public void addLcnEntry(LCNEntry aLcnEntry)
    {
        lcnEntries.add(aLcnEntry);
    }

    /**
     * Returns the live list, not a copy. NIT.removeLcnData, for example, clears it in place.
     */
    public List getLcnEntries()
    {
        return lcnEntries;
    }

    /**
     * Drops every entry whose number is zero or negative, such as one built by the
     * name/serviceType constructor and never numbered. Iterator.remove avoids the
     * ConcurrentModificationException a List.remove call during iteration would cause.
     */
    public void removeUnassignedLcnEntries()
    {
        Iterator i = getLcnEntries().iterator();
        while (i.hasNext())
        {
            LCNEntry e = (LCNEntry) i.next();
            if (e.getNumber() <= 0)
                i.remove();
        }
    }

    public String toString()
    {
        StringBuilder strb = new StringBuilder();
        strb.append("Frequency: ");
        strb.append(outputFrequency);
        strb.append(", TS-ID: ");
        strb.append(tsId);
        strb.append(", ON-ID: ");
        strb.append(onId);
        strb.append(", Carrier: ");
        strb.append(carrier);
        strb.append(", Port: ");
        strb.append(port);
        strb.append(", Twin: ");
        strb.append(twin);
        strb.append(", LCN entries: (");
        for (Iterator iterator = lcnEntries.iterator(); iterator.hasNext();)
        {
            LCNEntry lcnEntry = (LCNEntry) iterator.next();
            strb.append(lcnEntry.toString());
            strb.append("; ");
        }
        strb.append(")");

        return strb.toString();
    }

    /**
     * Requires the exact same runtime class, so a COFDM entry never equals an entry of another
     * subclass. Carrier, port, twin, the LCN list and the conflict flag are ignored, and the float
     * frequency is compared with ==.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        AbstractNITEntry other = (AbstractNITEntry) obj;

        if (outputFrequency == other.outputFrequency &&
            tsId == other.tsId &&
            onId == other.onId &&
            originalTsId == other.originalTsId &&
            originalOnId == other.originalOnId)
        {
            return true;
        }

        return false;
    }

    public int hashCode()
    {
        // Truncates the frequency before summing. For example, 474.5 with TS-ID 1, ON-ID 2 and
        // equal originals gives 474 + 1 + 2 + 1 + 2 = 480. Equal entries share all these fields,
        // so they always hash alike.
        return (int) outputFrequency + tsId + onId + originalTsId + originalOnId;
    }

    /**
     * super.clone already copies every field, including conflict. The step that matters is
     * replacing the shared list with a new list of cloned LCNEntry objects, so editing the clone's
     * LCNs leaves this entry unchanged.
     */
    public Object clone() throws CloneNotSupportedException
    {
        AbstractNITEntry c = (AbstractNITEntry) super.clone();

        c.outputFrequency = outputFrequency;
        c.tsId = tsId;
        c.onId = onId;
        c.originalTsId = originalTsId;
        c.originalOnId = originalOnId;
        c.carrier = carrier;
        c.port = port;
        c.twin = twin;

        c.lcnEntries = new ArrayList();
        for (Iterator e = lcnEntries.iterator(); e.hasNext();)
        {
            LCNEntry entry = (LCNEntry) e.next();
            c.addLcnEntry((LCNEntry) entry.clone());
        }

        return c;
    }

    // abstract stuff below

    public abstract byte[] getDataSet();

    /**
     * NITEntryCOFDM returns true for COFDM only.
     */
    public abstract boolean isTPTypeSupported(ChannelUnit.TP_TYPE aTpType);

    // methods to support persistence of NIT data

    /**
     * Creates an Element for this NITEntry.
     *
     * @param aDoc The target Document to which the new Element is associated.
     * @return The newly created Element object.
     */
    public abstract Element toDOMElement(Document aDoc);

    /**
     * Adds common attributes to a given DOM Element.<br>
     * This includes everything from the base class AbstractNITEntry.
     *
     * @param aElement The element to which the attributes are to be added.
     */
    protected void addCommonAttributes(Element aElement)
    {
        aElement.setAttribute("frequency", String.valueOf(outputFrequency));
        aElement.setAttribute("tsid", String.valueOf(tsId));
        aElement.setAttribute("onid", String.valueOf(onId));
        // Original IDs are written only when either one differs. With tsid 5 and orig 5 but onid 7
        // and orig 9, both orig_tsid=5 and orig_onid=9 are written.
        if (tsId != originalTsId || onId != originalOnId)
        {
            aElement.setAttribute("orig_tsid", String.valueOf(originalTsId));
            aElement.setAttribute("orig_onid", String.valueOf(originalOnId));
        }
        aElement.setAttribute("carrier", String.valueOf(carrier));
        aElement.setAttribute("port", String.valueOf(port));
        aElement.setAttribute("twin", String.valueOf(twin));
    }

    /**
     * Appends one child element per LCN entry, in list order, after whatever the caller has
     * already added.
     */
    protected void addLcnElements(Document aDoc, Element aElement)
    {
        for (Iterator iterator = lcnEntries.iterator(); iterator.hasNext();)
        {
            LCNEntry lcnEntry = (LCNEntry) iterator.next();
            aElement.appendChild(lcnEntry.toDOMElement(aDoc));
        }
    }
}
