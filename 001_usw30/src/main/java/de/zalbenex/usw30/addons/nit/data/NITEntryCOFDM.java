package de.zalbenex.usw30.addons.nit.data;

import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.addons.nit.process.NITCofdmTypes;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NITEntryCOFDM extends AbstractNITEntry implements Cloneable
{
    /**
     * These hold descriptions, not codes. Each must match a description known to its NITCofdmTypes
     * lookup for getDataSet, and none may be null, because equals and hashCode dereference them.
     */
    private String constellation, hierarchyInfo;
    private String codeRateHP, codeRateLP;
    private String guardInterval;
    private String transmissionMode;
    private String otherFreqFlag;
    private String sysDescriptor;
    private String bandwidth;
    private String priority;
    private String timeSlicingIndicator;
    private String mpeFecIndicator;

    public NITEntryCOFDM(float aOutputFrequency, String aConstellation, String aHierarchyInfo,
                         String aCodeRateHP, String aCodeRateLP, String aGuardInterval,
                         String aTransmissionMode, String aOtherFreqFlag, String aSysDescriptor,
                         String aBandwidth, String aPriority, String aTimeSlicingIndicator,
                         String aMpeFecIndicator, int aTsId, int aOnId, int aCarrier, int aPort, int aTwin)
    {
        // The base constructor also sets the original TS-ID and ON-ID to the values given here.
        super(aOutputFrequency, aTsId, aOnId, aCarrier, aPort, aTwin);

        constellation = aConstellation;
        hierarchyInfo = aHierarchyInfo;
        codeRateHP = aCodeRateHP;
        codeRateLP = aCodeRateLP;
        guardInterval = aGuardInterval;
        transmissionMode = aTransmissionMode;
        otherFreqFlag = aOtherFreqFlag;
        sysDescriptor = aSysDescriptor;
        bandwidth = aBandwidth;
        priority = aPriority;
        timeSlicingIndicator = aTimeSlicingIndicator;
        mpeFecIndicator = aMpeFecIndicator;
    }

    public String toString()
    {
        StringBuilder strb = new StringBuilder();
        strb.append(super.toString());
        strb.append(", constellation: " + constellation);
        strb.append(", hierarcy info: " + hierarchyInfo);
        strb.append(", code rate HP: " + codeRateHP);
        strb.append(", code rate LP: " + codeRateLP);
        strb.append(", guard interval: " + guardInterval);
        strb.append(", transmission mode: " + transmissionMode);
        strb.append(", other freq flag: " + otherFreqFlag);
        strb.append(", system descriptor: " + sysDescriptor);
        strb.append(", bandwidth: " + bandwidth);
        strb.append(", priority: " + priority);
        strb.append(", time slicing indicator: " + timeSlicingIndicator);
        strb.append(", MPE-FEC indicator: " + mpeFecIndicator);

        return strb.toString();
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        // super.equals has already required the same runtime class, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;

        NITEntryCOFDM other = (NITEntryCOFDM) obj;

        // The non-short-circuit & evaluates all twelve comparisons even after one fails. Any null
        // field on this side throws a NullPointerException.
        return constellation.equals(other.constellation) &
               hierarchyInfo.equals(other.hierarchyInfo) &
               codeRateHP.equals(other.codeRateHP) &
               codeRateLP.equals(other.codeRateLP) &
               guardInterval.equals(other.guardInterval) &
               transmissionMode.equals(other.transmissionMode) &
               otherFreqFlag.equals(other.otherFreqFlag) &
               sysDescriptor.equals(other.sysDescriptor) &
               bandwidth.equals(other.bandwidth) &
               priority.equals(other.priority) &
               timeSlicingIndicator.equals(other.timeSlicingIndicator) &
               mpeFecIndicator.equals(other.mpeFecIndicator);
    }

    public int hashCode()
    {
        // Adds each string's hash to the base hash, which covers frequency and IDs.
        int hcode = super.hashCode();
        hcode += constellation.hashCode();
        hcode += hierarchyInfo.hashCode();
        hcode += codeRateHP.hashCode();
        hcode += codeRateLP.hashCode();
        hcode += guardInterval.hashCode();
        hcode += transmissionMode.hashCode();
        hcode += otherFreqFlag.hashCode();
        hcode += sysDescriptor.hashCode();
        hcode += bandwidth.hashCode();
        hcode += priority.hashCode();
        hcode += timeSlicingIndicator.hashCode();
        hcode += mpeFecIndicator.hashCode();

        return hcode;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // super.clone already copies these references and deep-copies the LCN list. Sharing the
        // strings is harmless because they are immutable.
        NITEntryCOFDM c = (NITEntryCOFDM) super.clone();

        c.constellation = constellation;
        c.hierarchyInfo = hierarchyInfo;
        c.codeRateHP = codeRateHP;
        c.codeRateLP = codeRateLP;
        c.guardInterval = guardInterval;
        c.transmissionMode = transmissionMode;
        c.otherFreqFlag = otherFreqFlag;
        c.sysDescriptor = sysDescriptor;
        c.bandwidth = bandwidth;
        c.priority = priority;
        c.timeSlicingIndicator = timeSlicingIndicator;
        c.mpeFecIndicator = mpeFecIndicator;

        return c;
    }

    public Element toDOMElement(Document aDoc)
    {
        Element entryCofdmElement = aDoc.createElement("entryCofdm");

        // Writes the common attributes first, then the COFDM parameters, then the LCN children, so
        // lcnentry elements always follow the attributes of this element.
        addCommonAttributes(entryCofdmElement);

        entryCofdmElement.setAttribute("constellation", constellation);
        entryCofdmElement.setAttribute("hierarchyInfo", hierarchyInfo);
        entryCofdmElement.setAttribute("codeRateHP", codeRateHP);
        entryCofdmElement.setAttribute("codeRateLP", codeRateLP);
        entryCofdmElement.setAttribute("guardInterval", guardInterval);
        entryCofdmElement.setAttribute("transmissionMode", transmissionMode);
        entryCofdmElement.setAttribute("otherFreqFlag", otherFreqFlag);
        entryCofdmElement.setAttribute("sysDescriptor", sysDescriptor);
        entryCofdmElement.setAttribute("bandwidth", bandwidth);
        entryCofdmElement.setAttribute("priority", priority);
        entryCofdmElement.setAttribute("timeSlicingIndicator", timeSlicingIndicator);
        entryCofdmElement.setAttribute("mpeFecIndicator", mpeFecIndicator);

        addLcnElements(aDoc, entryCofdmElement);

        return entryCofdmElement;
    }

    public String getConstellation()
    {
        return constellation;
    }

    public String getHierarchyInfo()
    {
        return hierarchyInfo;
    }

    public String getCodeRateHP()
    {
        return codeRateHP;
    }

    public String getCodeRateLP()
    {
        return codeRateLP;
    }

    public String getGuardInterval()
    {
        return guardInterval;
    }

    public String getTransmissionMode()
    {
        return transmissionMode;
    }

    public String getOtherFreqFlag()
    {
        return otherFreqFlag;
    }

    public String getSysDescriptor()
    {
        return sysDescriptor;
    }

    public String getBandwidth()
    {
        return bandwidth;
    }

    public String getPriority()
    {
        return priority;
    }

    public String getTimeSlicingIndicator()
    {
        return timeSlicingIndicator;
    }

    public String getMpeFecIndicator()
    {
        return mpeFecIndicator;
    }

    public void setConstellation(String aConstellation)
    {
        constellation = aConstellation;
    }

    public void setHierarchyInfo(String aHierarchyInfo)
    {
        hierarchyInfo = aHierarchyInfo;
    }

    public void setCodeRateHP(String aCodeRateHP)
    {
        codeRateHP = aCodeRateHP;
    }

    public void setCodeRateLP(String aCodeRateLP)
    {
        codeRateLP = aCodeRateLP;
    }

    public void setGuardInterval(String aGuardInterval)
    {
        guardInterval = aGuardInterval;
    }

    public void setTransmissionMode(String aTransmissionMode)
    {
        transmissionMode = aTransmissionMode;
    }

    public void setOtherFreqFlag(String aOtherFreqFlag)
    {
        otherFreqFlag = aOtherFreqFlag;
    }

    public void setSysDescriptor(String aSysDescriptor)
    {
        sysDescriptor = aSysDescriptor;
    }

    public void setBandwidth(String aBandwidth)
    {
        bandwidth = aBandwidth;
    }

    public void setPriority(String aPriority)
    {
        priority = aPriority;
    }

    public void setTimeSlicingIndicator(String aTimeSlicingIndicator)
    {
        timeSlicingIndicator = aTimeSlicingIndicator;
    }

    public void setMpeFecIndicator(String aMpeFecIndicator)
    {
        mpeFecIndicator = aMpeFecIndicator;
    }

    /**
     * The array starts zeroed, so the |= steps below build each packed byte from 0. None of the
     * codes are masked, so each must fit its bit field or it spills into the neighbouring field.
     */
    public byte[] getDataSet()
    {
        byte[] bytes = new byte[11];

        // Bytes 0–3 hold the frequency times 1000 as a little-endian integer, with any fraction
        // truncated. For example, 474.0 gives 474000 = 0x00073B90, which is stored as 0x90, 0x3B,
        // 0x07, 0x00.
        float freq = getOutputFrequency() * 1000;
        bytes[0] = (byte) freq;
        bytes[1] = (byte) ((int) freq >> 8);
        bytes[2] = (byte) ((int) freq >> 16);
        bytes[3] = (byte) ((int) freq >>> 24);

        // Byte 4 packs the constellation into bits 6–7, the hierarchy info into bits 3–5 and the
        // high-priority code rate into bits 0–2.
        bytes[4] |= (byte) (NITCofdmTypes.CONSTELLATION.getElementByDescription(constellation).getValue() << 6);
        bytes[4] |= (byte) (NITCofdmTypes.HIERARCHY_INFO.getElementByDescription(hierarchyInfo).getValue() << 3);
        bytes[4] |= (byte) (NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getElementByDescription(codeRateHP).getValue());

        // Byte 5 packs the low-priority code rate into bits 5–7, the guard interval into bits 3–4,
        // the transmission mode into bits 1–2 and the other-frequency flag into bit 0.
        bytes[5] |= (byte) (NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getElementByDescription(codeRateLP).getValue() << 5);
        bytes[5] |= (byte) (NITCofdmTypes.GUARD_INTERVAL.getElementByDescription(guardInterval).getValue() << 3);
        bytes[5] |= (byte) (NITCofdmTypes.TRANSMISSION_MODE.getElementByDescription(transmissionMode).getValue() << 1);
        bytes[5] |= (byte) (NITCofdmTypes.OTHER_FREQUENCY_FLAG.getElementByDescription(otherFreqFlag).getValue());

        // Byte 6 packs the system descriptor into bits 6–7, the bandwidth into bits 3–5, the
        // priority into bit 2, the time slicing indicator into bit 1 and the MPE-FEC indicator
        // into bit 0.
        bytes[6] |= (byte) (NITCofdmTypes.SYSTEM_DESCRIPTOR.getElementByDescription(sysDescriptor).getValue() << 6);
        bytes[6] |= (byte) (NITCofdmTypes.BANDWIDTH.getElementByDescription(bandwidth).getValue() << 3);
        bytes[6] |= (byte) (NITCofdmTypes.PRIORITY.getElementByDescription(priority).getValue() << 2);
        bytes[6] |= (byte) (NITCofdmTypes.TIME_SLICING_INDICATOR.getElementByDescription(timeSlicingIndicator).getValue() << 1);
        bytes[6] |= (byte) (NITCofdmTypes.MPE_FEC_INDICATOR.getElementByDescription(mpeFecIndicator).getValue());

        // The current TS-ID and ON-ID are written getLSB first, which is the opposite order from
        // the SID in LCNEntry.getDataSet. The original IDs are not included in this record.
        bytes[7] = LogicalUtility.getLSB(getTsId());
        bytes[8] = LogicalUtility.getMSB(getTsId());
        bytes[9] = LogicalUtility.getLSB(getOnId());
        bytes[10] = LogicalUtility.getMSB(getOnId());

        return bytes;
    }

    public boolean isTPTypeSupported(ChannelUnit.TP_TYPE aTpType)
    {
        return ChannelUnit.TP_TYPE.COFDM.equals(aTpType);
    }
}
