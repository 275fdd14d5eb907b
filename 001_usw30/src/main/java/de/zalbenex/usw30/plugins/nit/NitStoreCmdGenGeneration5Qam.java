/*
 * Builds the byte commands that store NIT data on a QAM device. First come delivery-descriptor
 * commands (tag 88), which pack each QAM entry's transport data and LCN records into payloads of
 * at most 254 bytes. After them come per-twin SID/LCN mapping commands (tags 92 and 93). Every
 * command starts with 1, 0, 13 and a length byte. Both passes change the entries they are given:
 * the first calls removeUnassignedLcnEntries and the second fills in origSid.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class NitStoreCmdGenGeneration5Qam implements INitStoreCommandGenerator {
    private static final Logger logger = Logger.getLogger(NitStoreCmdGenGeneration5Qam.class);
    protected ChannelUnit.TP_TYPE tpType = ChannelUnit.TP_TYPE.QAM;
    /**
     * Twin ids indexed by twin number: the mapping pass looks for entries whose getTwin() equals
     * the index and sends twinIds[index] in byte 6 of its commands.
     */
    private final int[] twinIds;

    public NitStoreCmdGenGeneration5Qam(final int... twinIds) {
        this.twinIds = twinIds;
    }

    /**
     * Frames a payload as 1, 0, 13, length, then the first payload byte, an inserted 0 and the
     * rest of the payload, so the frame is five bytes longer than data and the length byte is
     * data.length + 1. Example: a 14-byte payload gives a 19-byte frame with length 15. data must
     * hold at least one byte; the largest payload of 254 bytes gives length 255, which still fits.
     */
    private static byte[] wrapCommand(final byte[] data, boolean useNLCFunction) {
        final byte[] returnData = new byte[data.length + 5];
        returnData[0] = 0x01;
        returnData[1] = 0x00;
        returnData[2] = (byte)13;
        returnData[3] = (byte)(data.length + 1);
        returnData[4] = data[0];
        returnData[5] = 0x00;
        if (data.length > 1)
            System.arraycopy(data, 1, returnData, 6, data.length - 1);
        return returnData;
    }

    /**
     * Packs each QAM entry as slot, TS id, ON id, type, frequency, symbol rate and QAM byte (13
     * bytes), then its LCN records, into 254-byte little-endian payloads that start with tag 88. A
     * payload is flushed through wrapCommand when the next entry header or LCN record no longer
     * fits.
     */
    protected List generateNitDeliveryDescriptorCommands(final List ArrayOfNITEntries1) {
        final int payloadSize = 0xFE;
        final int descTagLen         = 13;
        final ByteBuffer payload = ByteBuffer.allocate(payloadSize);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        final List returnList = new ArrayList();
        int tuSlotCounter = 0;
        for (int entryCounter = 0; entryCounter < ArrayOfNITEntries1.size(); ++entryCounter) {
            // The slot counter only grows for QAM entries, so at most 100 QAM entries are sent and
            // the rest of the list is dropped.
            if (tuSlotCounter >= 100)
                break;
            final AbstractNITEntry nitEntry = (AbstractNITEntry)ArrayOfNITEntries1.get(entryCounter);
            if (nitEntry.isTPTypeSupported(this.tpType) && nitEntry instanceof NITEntryQAM) {
                final NITEntryQAM nitEntryQAM = (NITEntryQAM)nitEntry;
                final int initPos = payload.position();
                if (initPos == 0)
                    payload.put((byte)88);
                else if (payload.remaining() < descTagLen) {
                    final byte[] transportData1 = new byte[payload.position()];
                    payload.rewind();
                    payload.get(transportData1);
                    returnList.add(wrapCommand(transportData1, false));
                    payload.clear();
                    payload.put((byte)88);
                }
                payload.put((byte)tuSlotCounter);
                payload.putShort((short)nitEntryQAM.getTsId());
                payload.putShort((short)nitEntryQAM.getOnId());
                // This changes the caller's entry, and the mapping pass later reads the same LCN
                // lists.
                nitEntryQAM.removeUnassignedLcnEntries();
                final List lcnEntrise = new ArrayList(nitEntryQAM.getLcnEntries());
                // Type 3 announces LCN records. It is chosen only if 14 bytes remain after the
                // type byte: 7 for frequency, symbol rate and QAM byte, 3 for the LCN header and 4
                // for one record. Otherwise type 1 is written and all records go into continuation
                // descriptors.
                if (!lcnEntrise.isEmpty() && payload.remaining() - 1 >= 14) {
                    payload.put((byte)3);
                } else
                    payload.put((byte)1);
                payload.putInt((int)(nitEntryQAM.getOutputFrequency() * 1000.0f));
                payload.putShort((short)(nitEntryQAM.getSymbolRate() * 1000.0f));
                payload.put((byte)(NITEntryQAM.getQamModeByte(nitEntryQAM.getQamMode()) - 4));
                // Reserves the 3-byte LCN header (offset, count in this payload, total) and
                // budgets four bytes per record. Example: a fresh payload holds the tag plus the
                // 13-byte header, leaving 240 bytes; (240 - 3) / 4 gives room for 59 records.
                final int tmpFreeBytes = payload.remaining() - 3;
                int maxLcnCount = 0;
                int currentLcnCount = 0;
                if (tmpFreeBytes > 0)
                    maxLcnCount = tmpFreeBytes / 4;
                else
                    maxLcnCount = 0;
                int overallLcnCountSent = 0;
                final int maxNLcn = (lcnEntrise.size() > 63) ? 63 : lcnEntrise.size();
                int maxNLcnInPayload = (maxLcnCount > maxNLcn) ? maxNLcn : maxLcnCount;
                // With no room, or no LCNs, no LCN header is written; any first record then takes
                // the flush branch below and opens a continuation at offset 0.
                if (maxNLcnInPayload > 0) {
                    payload.put((byte)0);
                    payload.put((byte)maxNLcnInPayload);
                    payload.put((byte)maxNLcn);
                }
                int lcnCtr = 0;
                // Stops at 63 records, the same cap as maxNLcn.
                while (lcnCtr < lcnEntrise.size() && overallLcnCountSent < 0x3F) {
                    final LCNEntry lcnEntry = (LCNEntry)lcnEntrise.get(lcnCtr);
                    if (currentLcnCount < maxNLcnInPayload) {
                        final byte[] lcnData = lcnEntry.getDataSet(false);
                        payload.put(lcnData);
                        ++currentLcnCount;
                    } else {
                        // payload is full: flush it and continue in a follow-up descriptor
                        final byte[] transportData2 = new byte[payload.position()];
                        payload.rewind();
                        payload.get(transportData2);
                        returnList.add(wrapCommand(transportData2, false));
                        payload.clear();
                        payload.put((byte)88);
                        payload.put((byte)tuSlotCounter);
                        payload.putShort((short)nitEntryQAM.getTsId());
                        payload.putShort((short)nitEntryQAM.getOnId());
                        // Continuation descriptor: same tag, slot and ids, type 2 and no transport
                        // data, then offset (records already sent), count and total.
                        payload.put((byte)2);
                        // The count is the smaller of the room left and the records still unsent.
                        // Example: with 63 records and 59 in the first payload, 247 bytes remain
                        // and 247 / 4 = 61, but only 4 are left, so the header reads 59, 4, 63.
                        maxNLcnInPayload = payload.remaining() / 4;
                        currentLcnCount = maxNLcnInPayload;
                        maxNLcnInPayload = ((currentLcnCount <= maxNLcn - overallLcnCountSent) ? maxNLcnInPayload : (maxNLcn - overallLcnCountSent));
                        payload.put((byte)overallLcnCountSent);
                        payload.put((byte)maxNLcnInPayload);
                        payload.put((byte)maxNLcn);
                        final byte[] lcnData2 = lcnEntry.getDataSet(false);
                        payload.put(lcnData2);
                        // The record just written is the first in this payload.
                        currentLcnCount = 1;
                    }
                    ++overallLcnCountSent;
                    ++lcnCtr;
                }
                ++tuSlotCounter;
            } else
                NitStoreCmdGenGeneration5Qam.logger.debug("Skipped NITentry because it does not support QAM");
        }
        // Flushes the last partial payload; input without QAM entries yields an empty list.
        if (payload.position() > 0) {
            final byte[] transportData3 = new byte[payload.position()];
            payload.rewind();
            payload.get(transportData3);
            returnList.add(wrapCommand(transportData3, false));
            payload.clear();
        }
        return returnList;
    }

    /**
     * For each twin index, takes the first entry that supports the TP type, matches carrier and
     * port and has getTwin() equal to the index. It drops LCN records numbered 0 or below and
     * emits a tag-92 command with twin id and record count, then tag-93 commands of up to 50
     * five-byte records.
     */
    protected List generateSidLcnMappingCommands(final List ArrayOfNITEntries1, final int carrier, final int port) {
        final List overAllCommandList = new ArrayList();
        // Without twin ids only the descriptor commands are returned.
        if (this.twinIds == null || this.twinIds.length <= 0) {
            NitStoreCmdGenGeneration5Qam.logger.error("NitStoreCmdGenGeneration4Qam.getCommandsForEntries(...): Twin indices were NOT initialized!");
            return overAllCommandList;
        }
        for (int twinCounter = 0; twinCounter < this.twinIds.length; ++twinCounter) {
            AbstractNITEntry twinEntry = null;
            for (final Object object : ArrayOfNITEntries1) {
                final AbstractNITEntry tmp_lcnEntry = (AbstractNITEntry)object;
                final int tmp_carrier = tmp_lcnEntry.getCarrier();
                final int tmp_port = tmp_lcnEntry.getPort();
                final int tmp_twin = tmp_lcnEntry.getTwin();
                if (tmp_lcnEntry.isTPTypeSupported(this.tpType)) {
                    if (tmp_carrier != carrier || tmp_port != port) {
                        continue;
                    }
                    if (tmp_twin != twinCounter) {
                        continue;
                    }
                    twinEntry = tmp_lcnEntry;
                    break;
                }
            }
            // A twin without a matching entry still gets a tag-92 command with count 0.
            List lcnList = (twinEntry == null) ? new ArrayList() : new ArrayList(twinEntry.getLcnEntries());
            final Iterator iterator1 = lcnList.iterator();
            while (iterator1.hasNext())
                if (((LCNEntry)iterator1.next()).getNumber() <= 0)
                    iterator1.remove();
            final int twinId = this.twinIds[twinCounter];
            overAllCommandList.add(new byte[] { 1, 0, 13, 4, 92, 0, (byte)twinId, (byte)lcnList.size() });
            if (!lcnList.isEmpty()) {
                for (final Object object2 : lcnList) {
                    final LCNEntry lcnEntry2 = (LCNEntry)object2;
                    // Fills in origSid from sid where it is still 0, changing the caller's LCN
                    // entries.
                    if (lcnEntry2.getOrigSid() == 0)
                        lcnEntry2.setOrigSid(lcnEntry2.getSid());
                }
                // Each record is the first four bytes of getDataSet(true) plus the service type
                // byte, so 50 records give length 4 + 250 = 254. Byte 7 holds the list offset of
                // the command's first record.
                int partialListSize = (lcnList.size() >= 50) ? 50 : lcnList.size();
                final byte[] commandBucket = new byte[8 + partialListSize * 5];
                commandBucket[0] = 1;
                commandBucket[1] = 0;
                commandBucket[2] = 13;
                commandBucket[3] = (byte)(4 + partialListSize * 5);
                commandBucket[4] = 93;
                commandBucket[5] = 0;
                commandBucket[6] = (byte)twinId;
                commandBucket[7] = 0;
                for (int partialListCounter = 0; partialListCounter < partialListSize; ++partialListCounter) {
                    final LCNEntry lcnEntry3 = (LCNEntry)lcnList.get(partialListCounter);
                    final byte[] lcnData = lcnEntry3.getDataSet(true);
                    System.arraycopy(lcnData, 0, commandBucket, 8 + partialListCounter * 5, 4);
                    commandBucket[8 + partialListCounter * 5 + 4] = (byte)lcnEntry3.getServiceType().getValue();
                }
                overAllCommandList.add(commandBucket);
                // Example: 120 records produce commands at offsets 0, 50 and 100 holding 50, 50
                // and 20 records.
                for (int listOffset = partialListSize; lcnList.size() > listOffset; listOffset += partialListSize) {
                    partialListSize = lcnList.size() - listOffset;
                    if (partialListSize >= 50)
                        partialListSize = 50;
                    final byte[] commandBucket2 = new byte[8 + partialListSize * 5];
                    commandBucket2[0] = 1;
                    commandBucket2[1] = 0;
                    commandBucket2[2] = 13;
                    commandBucket2[3] = (byte)(4 + partialListSize * 5);
                    commandBucket2[4] = 93;
                    commandBucket2[5] = 0;
                    commandBucket2[6] = (byte)twinId;
                    commandBucket2[7] = (byte)listOffset;
                    for (int cbCounter = 0; cbCounter < partialListSize; ++cbCounter) {
                        final LCNEntry lcnEntry4 = (LCNEntry)lcnList.get(cbCounter + listOffset);
                        final byte[] lcnData2 = lcnEntry4.getDataSet(true);
                        System.arraycopy(lcnData2, 0, commandBucket2, 8 + cbCounter * 5, 4);
                        commandBucket2[8 + cbCounter * 5 + 4] = (byte)lcnEntry4.getServiceType().getValue();
                    }
                    overAllCommandList.add(commandBucket2);
                }
            }
        }
        return overAllCommandList;
    }

    @Override
    public List getCommandsForEntries(final List ArrayOfNITEntries, final int carrier, final int port) {
        final List transportList = new ArrayList();
        final List commandList = this.generateNitDeliveryDescriptorCommands(ArrayOfNITEntries);
        final List mappingCommandList = this.generateSidLcnMappingCommands(ArrayOfNITEntries, carrier, port);
        transportList.addAll(commandList);
        transportList.addAll(mappingCommandList);
        return transportList;
    }

    @Override
    public String getId() {
        return "nit.store.command.generator.generation5.qam";
    }
}
