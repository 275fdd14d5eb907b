/*
 * Stores one logical channel number assignment for a service: number, name, TS-ID, ON-ID, service
 * ID, original SID, visibility, service type and an optional warning text. Owning NIT entries keep
 * these in lists, clone them and write them as lcnentry XML elements. getDataSet packs the SID,
 * number and visibility into four bytes for the device. equals and hashCode cover every field
 * except the warning.
 */
package de.zalbenex.usw30.addons.nit.data;

import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.common.xml.XMLStringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dateninhalt Logical Channel Number (LCN)
 */
public class LCNEntry implements Cloneable
{
    private int number;                 // LCN
    private String name;                // Sendername
    private int tsId, onId, sid;        // TS-ID, ON-ID, Service ID
    private int origSid;                // ursprüngliche SID
    private boolean visible;            // sichtbar?
    private ServiceType serviceType;    // Service type

    // Warn-Message
    private String warnMessage;

    /**
     * Leaves number at 0 and visible false, so removeUnassignedLcnEntries drops the entry until
     * setNumber gives it a positive value. tsId and onId stay at 0.
     */
    public LCNEntry(String name, ServiceType serviceType, int origSid, int sid)
    {
        this.name = name;
        this.serviceType = serviceType;
        this.origSid = origSid;
        this.sid = sid;
        this.number = 0;
        this.visible = false;
        this.warnMessage = null;
    }

    /**
     * Erzeugt einen LCN-Entry.
     *
     * @param aOrigSid  ursprüngliche SID (wird auch als SID übernommen)
     * @param aVisible  sichtbar?
     * @param aNumber   LCN
     * @param aServiceType Service type of this entry
     */
    public LCNEntry(int aOrigSid, boolean aVisible, int aNumber, ServiceType aServiceType)
    {
        // The name becomes "" and tsId and onId stay 0. If visible is also false and the SID is 0,
        // isEmpty reports true.
        origSid = aOrigSid;
        visible = aVisible;
        number = aNumber;
        serviceType = aServiceType;
        name = "";
        sid = aOrigSid;
        warnMessage = null;
    }

    /**
     * Erzeugt einen LCN-Entry.
     *
     * @param aTsId TS-ID des Service
     * @param aOnId ON-ID des Service
     * @param aNumber LCN
     * @param aName Sendername des Service
     * @param aSid Service-ID des Service
     * @param aOrigSid ursprüngliche SID
     * @param aVisible sichtbar?
     * @param aServiceType Service type of this entry
     */
    public LCNEntry(int aTsId, int aOnId, int aNumber, String aName, int aSid, int aOrigSid, boolean aVisible, ServiceType aServiceType)
    {
        tsId = aTsId;
        onId = aOnId;
        number = aNumber;
        name = aName;
        sid = aSid;
        origSid = aOrigSid;
        visible = aVisible;
        serviceType = aServiceType;
        warnMessage = null;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int aNumber)
    {
        number = aNumber;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String aName)
    {
        name = aName;
    }

    public int getTsId()
    {
        return tsId;
    }

    public void setTsId(int aTsId)
    {
        tsId = aTsId;
    }

    public int getOnId()
    {
        return onId;
    }

    public void setOnId(int aOnId)
    {
        onId = aOnId;
    }

    public int getSid()
    {
        return sid;
    }

    public void setSid(int aSid)
    {
        sid = aSid;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean aVisible)
    {
        visible = aVisible;
    }

    public String getWarnMessage()
    {
        return warnMessage;
    }

    public void setWarnMessage(String aMessage)
    {
        warnMessage = aMessage;
    }

    public int getOrigSid()
    {
        return origSid;
    }

    public void setOrigSid(int aOrigSid)
    {
        origSid = aOrigSid;
    }

    public ServiceType getServiceType()
    {
        return serviceType;
    }

    /**
     * serviceType must be non-null here, because toString is called on it directly, whereas equals
     * and hashCode accept null.
     */
    public String toString()
    {
        StringBuilder strb = new StringBuilder();
        strb.append("LCN number: ");
        strb.append(number);
        strb.append(", Name: ");
        strb.append(name);
        strb.append(", TS-ID: ");
        strb.append(tsId);
        strb.append(", ON-ID: ");
        strb.append(onId);
        strb.append(", SID: ");
        strb.append(sid);
        strb.append(", Orig SID: ");
        strb.append(origSid);
        strb.append(", Visible: ");
        strb.append(visible);
        strb.append(", Service type: ");
        strb.append(serviceType.toString());

        if (warnMessage != null)
        {
            strb.append(", Warn: ");
            strb.append(warnMessage);
        }
        return strb.toString();
    }

    /**
     * warnMessage is not compared, so two entries that differ only in their warning are equal.
     */
    public boolean equals(Object aObject)
    {
        if (this == aObject)
            return true;

        if (aObject == null)
            return false;

        if (getClass() != aObject.getClass())
            return false;

        LCNEntry other = (LCNEntry) aObject;

        if (number == other.number &&
            (name == null ? other.name == null : name.equals(other.name)) &&
            tsId == other.tsId &&
            onId == other.onId &&
            sid == other.sid &&
            origSid == other.origSid &&
            visible == other.visible &&
            (serviceType == null ? other.serviceType == null : serviceType.equals(other.serviceType)))
        {
            return true;
        }

        return false;
    }

    /**
     * Plain sum of the fields, matching equals. For number 3, tsId 1, onId 1, sid 10, origSid 10,
     * null name, invisible and null type, the result is 25.
     */
    public int hashCode()
    {
        int hcode = number + tsId + onId + sid  + origSid;
        hcode += (name == null ? 0 : name.hashCode());
        hcode += (visible ? 1 : 0);
        hcode += (serviceType == null ? 0 : serviceType.hashCode());

        return hcode;
    }

    /**
     * A shallow copy is enough here: every field is a primitive, an immutable String or the shared
     * ServiceType reference.
     */
    public Object clone() throws CloneNotSupportedException
    {
        LCNEntry c = (LCNEntry) super.clone();

        c.number = number;
        c.name = name;
        c.tsId = tsId;
        c.onId = onId;
        c.sid = sid;
        c.origSid = origSid;
        c.visible = visible;
        c.serviceType = serviceType;
        c.warnMessage = warnMessage;

        return c;
    }

    /**
     * Ignores number, origSid and serviceType. A null name makes the result false, because
     * "".equals(null) is false.
     */
    public boolean isEmpty() {
        if ("".equals(name) &&
                tsId == 0 &&
                onId == 0 &&
                sid == 0 &&
                visible == false) {

            return true;
        }

        return false;
    }

    /**
     * orig_sid is written only when it differs from sid. The name goes through
     * XMLStringUtil.ensureCompliance, and service_type writes serviceType.getValue(), so
     * serviceType must not be null.
     */
    public Element toDOMElement(Document aDoc)
    {
        Element lcnEntryElement = aDoc.createElement("lcnentry");
        lcnEntryElement.setAttribute("number", String.valueOf(number));
        lcnEntryElement.setAttribute("name", XMLStringUtil.ensureCompliance(name));
        lcnEntryElement.setAttribute("sid", String.valueOf(sid));
        if (sid != origSid)
        {
            lcnEntryElement.setAttribute("orig_sid", String.valueOf(origSid));
        }
        lcnEntryElement.setAttribute("visible", String.valueOf(visible));
        lcnEntryElement.setAttribute("service_type", String.valueOf(serviceType.getValue()));

        return lcnEntryElement;
    }

    /**
     * Bytes 0 and 1 hold the chosen SID, from getMSB and then getLSB. Byte 3 holds getLSB(number).
     * Byte 2 carries bits 8–13 of the number, so only the low 14 bits (0–16383) are encoded. Bit 6
     * is always set, and bit 7 is the visible flag.
     */
    public byte[] getDataSet(boolean aUseOrigSid)
    {
        byte[] bytes = new byte[4];

        if (aUseOrigSid)
        {
            bytes[0] = LogicalUtility.getMSB(origSid);
            bytes[1] = LogicalUtility.getLSB(origSid);
        }
        else
        {
            bytes[0] = LogicalUtility.getMSB(sid);
            bytes[1] = LogicalUtility.getLSB(sid);
        }

        // >> binds tighter than &, so this is (number >> 8) & 0x3f. For number 300 (0x12C) this
        // gives 0x01, and then 0x41 after bit 6, or 0xC1 if visible.
        bytes[2] = (byte) (number >> 8 & 0x3f);
        bytes[2] |= (byte) (1 << 6);
        bytes[2] |= (byte) (((visible ? 1 : 0) << 7));
        bytes[3] = LogicalUtility.getLSB(number);

        return bytes;
    }
}
