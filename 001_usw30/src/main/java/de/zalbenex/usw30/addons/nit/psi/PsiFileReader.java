/*
 * Parses a text PSI/SI dump into a NIT model; after a fixed header, each byte of the dump is
 * written as two hex characters. readFile opens the file and hands the stream to readStream.
 * readStream checks the header, then reads one table ID and one table section after another until
 * a section reports it is the last one or something fails. readNitTable walks the section's fields
 * in wire order and hands each descriptor to a reader that consumes its bytes; the shared
 * bytesRead counter lets the length-bounded loops tell when a block is used up. Failures are
 * logged and shown in the application status line, and the partly filled model is still returned.
 */
package de.zalbenex.usw30.addons.nit.psi;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.common.ServiceType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PsiFileReader {

    private static final Logger LOGGER = Logger.getLogger(PsiFileReader.class);

    /**
     * Counts every two-character read attempt made by readHexNumber, failed ones included. It is
     * never reset, so readNitTable records its value at the start of each length-bounded block and
     * compares against start plus length rather than treating it as an absolute offset. The header
     * characters are read directly and are not counted.
     */
    private int bytesRead = 0;

    /**
     * Rejects a null file and opens the file through a buffered stream. Try-with-resources closes
     * the stream once readStream has built the model, and any exception, checked or not, leaves
     * unchanged through rethrow.
     */
    public NIT readFile(final File a_csvFile) {
        try {
            if (a_csvFile == null) {
                final IllegalArgumentException e = new IllegalArgumentException("file parameter may not be null");
                LOGGER.error("PsiFileReader.readFile(...): File parameter is null.", e);
                throw e;
            }
            try (final InputStream in = new BufferedInputStream(new FileInputStream(a_csvFile))) {
                return (readStream(in));
            }
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads the entire stream, creates all {@link AbstractNITEntry}s from it
     * and adds them to the NIT model.
     * 
     * @param a_inStream
     *            The input stream from which to read NIT entries.
     */
    public NIT readStream(final InputStream a_inStream) {
        try {
            if (a_inStream == null) {
                final IllegalArgumentException e = new IllegalArgumentException("stream parameter may not be null");
                LOGGER.error("PsiFileReader.readStream(...): Stream parameter is null.", e);
                throw e;
            }

            final NIT result = new NIT();

            // Read the entire stream.
            final Reader reader = new BufferedReader(new InputStreamReader(a_inStream));

            boolean success = true;

            // First read the header.
            final char[] headerCharsRead = new char[IPsiFileProperties.FILE_HEADER.length()];
            // A single read may return fewer characters than asked for. Any short read, including
            // -1 at end of stream, is treated as a missing header rather than retried.
            final int headerLengthRead = reader.read(headerCharsRead);

            LOGGER.info("PsiFileReader.readHeader(...): Read header: " + String.valueOf(headerCharsRead));

            if (headerLengthRead != headerCharsRead.length) {
                LOGGER.error("PsiFileReader.readHeader(...): Unable to read PSI file header!");
                success = false;
            }
            else {
                final String header = String.valueOf(headerCharsRead);

                if (!IPsiFileProperties.FILE_HEADER.equals(header)) {
                    LOGGER.error("PsiFileReader.readHeader(...): Unexpected PSI file header: \"" + header + "\"");
                    success = false;
                }
            }

            // Now read the NIT table.
            if (success) {
                // The two hex characters right after the header are only checked to be valid hex.
                // Their value is discarded, and the first real table ID is read inside the loop
                // below.
                if (readHexNumber(reader) < 0) {
                    success = false;
                }
                else {
                    int tableId;
                    // Each pass reads one table ID and parses its section. readNitTable returns 1
                    // while more sections follow, which keeps the loop going for another table ID,
                    // 0 for the last section and -1 on failure.
                    do {
                        tableId = readHexNumber(reader);
                        if (tableId < 0) {
                            LOGGER.error("PsiFileReader.readStream(...): Failed to read table ID!");
                            success = false;
                            break;
                        }

                        final SiTableIds tableType = SiTableIds.getTableForId(tableId);
                        if (tableType == null) {
                            LOGGER.error("PsiFileReader.readStream(...): Unknown SI table: "
                                    + HexCodeUtility.toString(tableId, 2, true));
                            success = false;
                            break;
                        }
                        else {
                            LOGGER.info("PsiFileReader.readStream(...): Found SI table: " + tableType.toString());

                            // Only NIT_ACTUAL sections are parsed; any other known table ends the
                            // loop with success set to false.
                            switch (tableType) {
                            case NIT_ACTUAL:
                                // tableId is overwritten with the section result, so the loop
                                // condition tests 0, 1 or -1 rather than the ID that was just
                                // read.
                                if ((tableId = readNitTable(reader, result)) < 0) {
                                    success = false;
                                    break;
                                }
                                break;
                            default:
                                LOGGER.error("PsiFileReader.readStream(...): SI table is not supported! Aborting.");
                                success = false;
                                break;
                            }
                        }
                    } while ((tableId > 0) && success);
                }
            }

            if (success) {
                LOGGER.info("PsiFileReader.readStream(...): Done.");
            }
            else {
                // On any failure the user is told through the application's singleton frame. The
                // model is still returned, holding whatever was added before the failure.
                USW30Frame.getInstance().setStatusLineText(
                        "Failed to read PSI file! See log file for more details.", StatusLineSeverity.SEV_ERROR);
            }

            return (result);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /** Reads two characters from the given reader and returns them as hex number. The end of file is also covered by
     * this implementation, so the returned result may be -1 if the end of file is reached (i.e. no character can be
     * read from the given reader). If a character could be read, but it was not a valid hex digit, -1 will be returned
     * as well.
     * 
     * @param a_reader
     *            The reader to read the two characters from.
     * @return -1 if no more characters could be read or a character was no valid hex digit, otherwise the read number
     *         will be returned */
    private int readHexNumber(final Reader a_reader) {
        try {
            final char[] numCharsRead = new char[2];
            // Fewer than two characters, such as one trailing character before end of stream,
            // counts as failure.
            final int lengthRead = a_reader.read(numCharsRead);
            // Incremented before the result is checked, so failed reads also advance bytesRead.
            bytesRead++;

            if (lengthRead != numCharsRead.length) {
                LOGGER.error("PsiFileReader.readHexNumber(...): Unable to read hex number (maybe EOF)!");
                return (-1);
            }

            final String numString = String.valueOf(numCharsRead);

            int result = -1;
            try {
                // Example: "4A" gives 74. Integer.valueOf also accepts a leading sign, so "-1"
                // parses to -1 and is reported like a failure, while "+F" gives 15.
                result = Integer.valueOf(numString, 16);
            }
            catch (final NumberFormatException e) {
                LOGGER.error("PsiFileReader.readHexNumber(...): Unable to parse hex number: " + numString);
                result = -1;
            }

            return (result);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads a_nrOfBytes hex pairs in order and returns their values, or null as soon as one read
     * fails; pairs read before the failure are already consumed from the reader. A count of 0
     * returns an empty array without reading anything.
     */
    private int[] readBytes(final Reader a_reader, final int a_nrOfBytes) {
        final int[] result = new int[a_nrOfBytes];

        boolean isNegative = false;
        for (int i = 0; (i < result.length) && !isNegative; i++) {
            result[i] = readHexNumber(a_reader);
            if (result[i] < 0) {
                isNegative = true;
                break;
            }
        }

        return (isNegative ? null : result);
    }

    /**
     * Returns a_nrOfBits bits of an 8-bit value, with a_offset counted from the most significant
     * bit, moved down to the low end. Example: for 0xB2 (1011 0010), offset 1 with 3 bits builds
     * mask 0x07, shifts it to 0x70, masks to 0x30 and returns 3. Offset 4 with 4 bits reaches bit
     * 8, so the mask 0x0F is used unshifted and 2 is returned.
     */
    private static int extractBits(final int a_value, final int a_offset, final int a_nrOfBits) {

        int bitMask = 0;

        for (int i = 0; i < a_nrOfBits; i++) {
            bitMask <<= 1;
            bitMask++;
        }
        if ((a_offset + a_nrOfBits) < 8) {
            bitMask <<= 8 - a_offset - a_nrOfBits;
        }

        final int result = (a_value & bitMask);
        return (a_offset + a_nrOfBits) < 8 ? result >> (8 - a_offset - a_nrOfBits) : result;
    }

    /**
     * Parses one NIT section body following its table ID. It stores the network ID, the network
     * name and one NITEntryQAM per cable delivery descriptor in a_nitModel. Returns 0 when the
     * section number equals the last section number, 1 when they differ, and -1 on any read or
     * format failure; after a failure the model may already hold some of the data.
     */
    private int readNitTable(final Reader a_reader, final NIT a_nitModel) {

        boolean success = true;

        LOGGER.info("PsiFileReader.readNitTable(...): ================== Reading NIT table ==================");

        // Read the next two bytes. -- Section syntax indicator + reserved bits + section length (12 bits)
        final int[] nrsBuff = readBytes(a_reader, 2);
        if (nrsBuff == null) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read section syntax indicator / section length!");
            return (-1);
        }

        final int sectionSyntaxIndicator = extractBits(nrsBuff[0], 0, 1);
        final int reserved = extractBits(nrsBuff[0], 1, 3);
        // The length is the low 4 bits of the first byte followed by the second byte, e.g. F0 7A
        // gives 0x07A = 122. It is only logged and does not bound the read.
        final int sectionLength = (extractBits(nrsBuff[0], 4, 4) << 8) + nrsBuff[1];

        LOGGER.info("PsiFileReader.readNitTable(...): section syntax indicator = " + sectionSyntaxIndicator);
        LOGGER.info("PsiFileReader.readNitTable(...): reserved = " + reserved);
        LOGGER.info("PsiFileReader.readNitTable(...): section length = " + sectionLength);

        // Read the next two bytes. -- Network ID (16 bit total)
        final int[] netIdBuff = readBytes(a_reader, 2);
        if (netIdBuff == null) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read network ID!");
            return (-1);
        }

        // The network ID is kept as text: both bytes are formatted by HexCodeUtility and joined
        // high byte first.
        final String networkId = HexCodeUtility.toString(netIdBuff[0], 2, false)
                + HexCodeUtility.toString(netIdBuff[1], 2, false);

        a_nitModel.setNetworkID(networkId);

        LOGGER.info("PsiFileReader.readNitTable(...): network ID = " + a_nitModel.getNetworkID());

        // Read the next byte (version number + current next indicator, 8 bits total).
        final int[] versionBuff = readBytes(a_reader, 1);
        if (versionBuff == null) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read version number / current next indicator!");
            return (-1);
        }

        // Bit layout of this byte: 2 reserved bits, a 5-bit version number, then the 1-bit
        // current/next flag; all three are only logged.
        final int reserved2 = extractBits(versionBuff[0], 0, 2);
        final int versionNumber = extractBits(versionBuff[0], 2, 5);
        final int currentNextIndicator = extractBits(versionBuff[0], 7, 1);

        LOGGER.info("PsiFileReader.readNitTable(...): reserved = " + reserved2);
        LOGGER.info("PsiFileReader.readNitTable(...): version number = " + versionNumber);
        LOGGER.info("PsiFileReader.readNitTable(...): current next indicator = " + currentNextIndicator);

        // Read the next byte (section number, 8 bits total)
        final int sectionNo = readHexNumber(a_reader);
        if (sectionNo < 0) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read section number!");
            return (-1);
        }

        LOGGER.info("PsiFileReader.readNitTable(...): section number = " + sectionNo);

        // Read the next byte (last section number, 8 bits total)
        final int lastSectionNo = readHexNumber(a_reader);
        if (lastSectionNo < 0) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read last section number!");
            return (-1);
        }

        LOGGER.debug("PsiFileReader.readNitTable(...): last section number = " + lastSectionNo);

        // Read the next two bytes. -- Reserved bits + network descriptors length (12 bits)
        final int[] ndlBuff = readBytes(a_reader, 2);
        if (ndlBuff == null) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read network descriptors length!");
            return (-1);
        }

        final int reserved3 = extractBits(ndlBuff[0], 0, 4);
        // Same layout as the section length: 4 reserved bits, then a 12-bit count of hex pairs.
        final int ndLength = (extractBits(ndlBuff[0], 4, 4) << 8) + ndlBuff[1];
        // Taken after the length bytes are read, so the loop below runs until ndLength further
        // pairs have been counted. Any descriptor reader that consumes a different number of bytes
        // than it declares shifts this boundary.
        final int startOfNetworkDescriptors = bytesRead;

        LOGGER.debug("PsiFileReader.readNitTable(...): reserved = " + reserved3);
        LOGGER.debug("PsiFileReader.readNitTable(...): network descriptors length = " + ndLength);

        // Read all descriptors.
        while (bytesRead < (startOfNetworkDescriptors + ndLength)) {
            final int descriptorId = readHexNumber(a_reader);
            if (descriptorId < 0) {
                LOGGER.error("PsiFileReader.readNitTable(...): Failed to read descriptor ID!");
                return (-1);
            }

            final SiDescriptorIds descriptorType = SiDescriptorIds.getDescriptorForId(descriptorId);
            if (descriptorType == null) {
                LOGGER.error("PsiFileReader.readNitTable(...): Unknown descriptor ID: "
                        + HexCodeUtility.toString(descriptorId, 2, false));
                success = false;
                break;
            }
            else {
                LOGGER.info("PsiFileReader.readNitTable(...): Found descriptor: " + descriptorType.toString());

                if (descriptorType == SiDescriptorIds.NETWORK_NAME) {
                    if (success = readNetworkNameDescriptor(a_reader, a_nitModel)) {
                        success = true;
                    }
                    else {
                        success = false;
                    }
                }
                else if (descriptorType == SiDescriptorIds.LINKAGE) {
                    if (success = skipDescriptor(a_reader)) {
                        success = true;
                    }
                    else {
                        success = false;
                    }
                }
                else {
                    LOGGER.error("PsiFileReader.readNitTable(...): Descriptor is not supported!");
                    success = false;
                }
            }

            if (!success) {
                break;
            }
        }

        if (!success) {
            return (-1);
        }

        // Read the next two bytes. -- Reserved bits + TS loop length (12 bits)
        final int[] tslBuff = readBytes(a_reader, 2);
        if (tslBuff == null) {
            LOGGER.error("PsiFileReader.readNitTable(...): Failed to read TS loop length!");
            return (-1);
        }

        final int reserved4 = extractBits(tslBuff[0], 0, 4);
        final int tsLoopLength = (extractBits(tslBuff[0], 4, 4) << 8) + tslBuff[1];
        // Marks the start of the TS loop, measured the same way as startOfNetworkDescriptors. Each
        // TS consumes 6 fixed pairs (TS ID, ON ID and descriptor length) plus its descriptors.
        final int startOfTsLoop = bytesRead;

        LOGGER.info("PsiFileReader.readNitTable(...): reserved = " + reserved4);
        LOGGER.info("PsiFileReader.readNitTable(...): TS loop length = " + tsLoopLength);

        // We may have multiple TS under this one, so hold the NITEntryQAM here.
        NITEntryQAM headQamEntry = null;

        // Read descriptors and store all components.
        while (bytesRead < (startOfTsLoop + tsLoopLength)) {
            // Read the next two bytes. -- TS-ID
            final int[] tsIdBuff = readBytes(a_reader, 2);
            if (tsIdBuff == null) {
                LOGGER.error("PsiFileReader.readNitTable(...): Failed to read TS ID!");
                return (-1);
            }

            // 16-bit values are assembled high byte first, e.g. 03 E8 gives 1000.
            final int tsID = (tsIdBuff[0] << 8) + tsIdBuff[1];
            LOGGER.info("PsiFileReader.readNitTable(...): TS-ID = " + tsID);

            // Read the next two bytes. -- ON-ID
            final int[] onIdBuff = readBytes(a_reader, 2);
            if (onIdBuff == null) {
                LOGGER.error("PsiFileReader.readNitTable(...): Failed to read ON ID!");
                return (-1);
            }

            final int onID = (onIdBuff[0] << 8) + onIdBuff[1];
            LOGGER.info("PsiFileReader.readNitTable(...): ON-ID = " + onID);

            // Read the next two bytes. -- transport-descriptos-length (12 bits)
            final int[] tdlBuff = readBytes(a_reader, 2);
            if (tdlBuff == null) {
                LOGGER.error("PsiFileReader.readNitTable(...): Failed to read transport descriptors length!");
                return (-1);
            }

            final int reserved5 = extractBits(tdlBuff[0], 0, 4);
            final int tdLength = (extractBits(tdlBuff[0], 4, 4) << 8) + tdlBuff[1];
            // Bounds this TS's descriptors; the outer loop re-checks its own limit only after this
            // inner loop finishes.
            final int startOfTransportDescriptors = bytesRead;

            LOGGER.info("PsiFileReader.readNitTable(...): reserved = " + reserved5);
            LOGGER.info("PsiFileReader.readNitTable(...): transport descriptor length = " + tdLength);

            // Read all descriptors for the current TS.
            while (bytesRead < (startOfTransportDescriptors + tdLength)) {
                final int transportDescriptorId = readHexNumber(a_reader);
                if (transportDescriptorId < 0) {
                    LOGGER.error("PsiFileReader.readNitTable(...): Failed to read descriptor ID!");
                    return (-1);
                }

                final SiDescriptorIds transportDescriptorType = SiDescriptorIds
                        .getDescriptorForId(transportDescriptorId);
                if (transportDescriptorType == null) {
                    LOGGER.error("PsiFileReader.readNitTable(...): Unknown descriptor ID: "
                            + HexCodeUtility.toString(transportDescriptorId, 2, false));
                    return (-1);
                }
                else {
                    LOGGER.info("PsiFileReader.readNitTable(...): Found descriptor: "
                            + transportDescriptorType.toString());

                    // Service list and private data specifier descriptors are skipped. The cable
                    // delivery descriptor creates the entry and the logical channel descriptor
                    // attaches LCNs to it, so the cable descriptor has to come first in the data.
                    if (transportDescriptorType == SiDescriptorIds.SERVICE_LIST) {
                        success = skipDescriptor(a_reader);
                    }
                    else if (transportDescriptorType == SiDescriptorIds.CABLE_DELIVERY_SYSTEM) {
                        // headQamEntry is declared outside the TS loop, so it keeps pointing at
                        // the latest cable delivery entry even in a later TS that has none of its
                        // own; an LCN descriptor there attaches to that earlier entry. The current
                        // TS and ON IDs are copied into both the current and the original ID
                        // fields before the entry is added to the model.
                        if (success = ((headQamEntry = readCableDeliverySystemDescriptor(a_reader)) != null)) {
                            headQamEntry.setTsId(tsID);
                            headQamEntry.setOnId(onID);
                            headQamEntry.setOriginalTsId(tsID);
                            headQamEntry.setOriginalOnId(onID);
                            a_nitModel.addEntry(headQamEntry);
                        }
                        else {
                            headQamEntry = null;
                        }
                    }
                    else if (transportDescriptorType == SiDescriptorIds.PRIVATE_DATA_SPECIFIER) {
                        success = skipDescriptor(a_reader);
                    }
                    else if (transportDescriptorType == SiDescriptorIds.NORDIG_LOGIC_CHANNEL) {
                        // If no cable delivery entry has been read yet, headQamEntry is null and
                        // this returns false, ending the section with -1.
                        success = readLogicalChannelDescriptor(a_reader, headQamEntry);
                    }
                    else {
                        LOGGER.error("PsiFileReader.readNitTable(...): Descriptor is not supported!");
                        success = false;
                    }
                }

                if (!success) {
                    return (-1);
                }
            }
        }

        // Skip the trailing four bytes (CRC).
        readBytes(a_reader, 4);

        LOGGER.info("PsiFileReader.readNitTable(...): ================== Finished NIT table ==================");

        // The four trailing bytes above are read without checking them or the read result. A 0
        // here stops readStream's loop, and a 1 makes it read another table ID.
        return (lastSectionNo == sectionNo ? 0 : 1);
    }

    /**
     * Reads the length byte and that many name bytes, turning each byte value into the char with
     * the same code (e.g. 0x41 becomes 'A'), and stores the string as the network name. Length 0
     * sets an empty name. A failed read returns false and leaves the model unchanged.
     */
    private boolean readNetworkNameDescriptor(final Reader a_reader, final NIT a_nitModel) {
        boolean result = true;

        final int descriptorLength = readHexNumber(a_reader);
        if (descriptorLength < 0) {
            LOGGER.error("PsiFileReader.readNetworkNameDescriptor(...): Failed to read descriptor length!");
            result = false;
        }
        else {
            LOGGER.info("PsiFileReader.readNetworkNameDescriptor(...): descriptor length = " + descriptorLength);

            final int[] bytes = readBytes(a_reader, descriptorLength);
            if (bytes == null) {
                LOGGER.error("PsiFileReader.readNetworkNameDescriptor(...): Unable to read network name!");
                result = false;
            }
            else {
                final char[] networkNameBuffer = new char[descriptorLength];
                for (int i = 0; i < networkNameBuffer.length; i++) {
                    networkNameBuffer[i] = (char)bytes[i];
                }

                // Convert buffer to network name.
                final String networkName = String.valueOf(networkNameBuffer);
                a_nitModel.setNetworkName(networkName);

                LOGGER.info("PsiFileReader.readNetworkNameDescriptor(...): network name = " + networkName);
            }
        }

        return (result);
    }

    /**
     * Consumes a fixed 11 pairs after the length byte, which is only logged: 4 for frequency, 2
     * for FEC outer, 1 for modulation, and 4 for symbol rate plus FEC inner. Returns the new
     * entry, or null on any read or number format failure; bytes read before the failure stay
     * consumed.
     */
    private NITEntryQAM readCableDeliverySystemDescriptor(final Reader a_reader) {

        NITEntryQAM result = null;

        final int descriptorLength = readHexNumber(a_reader);
        if (descriptorLength < 0) {
            LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Failed to read descriptor length!");
        }
        else {
            LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): descriptor length = "
                    + descriptorLength);

            final int[] frequencyBuffer = readBytes(a_reader, 4);
            if (frequencyBuffer == null) {
                LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Failed to read frequency!");
            }
            else {
                // Each nibble becomes one decimal digit, high nibble first, with a point after the
                // first two bytes. Example: 03 12 50 00 gives "0312.5000", which parses to 312.5.
                final StringBuilder freqSb = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    freqSb.append(extractBits(frequencyBuffer[i], 0, 4));
                    freqSb.append(extractBits(frequencyBuffer[i], 4, 4));

                    if (i == 1) {
                        // After two bytes the remaining digits are decimals.
                        freqSb.append('.');
                    }
                }
                LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): frequency = " + freqSb.toString());

                final int[] buff_1 = readBytes(a_reader, 2);
                if (buff_1 == null) {
                    LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Failed to read FEC outer!");
                }
                else {
                    // Only the low nibble of the second byte is logged as FEC outer; the first
                    // byte and the high nibble are ignored.
                    final int reserved = extractBits(buff_1[1], 4, 4);

                    LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): FEC outer = " + reserved);

                    final int modulation = readHexNumber(a_reader);

                    if (modulation < 0) {
                        LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Failed to read modulation!");
                    }
                    else {
                        LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): modulation = " + modulation
                                + " (" + (int)Math.pow(2, modulation + 3) + "QAM)");

                        final int[] symbolRateBuffer = readBytes(a_reader, 4);
                        if (symbolRateBuffer == null) {
                            LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Failed to read symbol rate / FEC inner!");
                        }
                        else {
                            // Seven nibbles form the symbol rate, with a point after the third
                            // digit, and the last nibble is FEC inner. Example: 00 69 00 05 gives
                            // "006.9000", which is 6.9, and FEC inner 5.
                            final StringBuilder symRateSb = new StringBuilder();
                            for (int i = 0; i < 3; i++) {
                                symRateSb.append(extractBits(symbolRateBuffer[i], 0, 4));

                                if (i == 1) {
                                    symRateSb.append('.');
                                }

                                symRateSb.append(extractBits(symbolRateBuffer[i], 4, 4));
                            }

                            symRateSb.append(extractBits(symbolRateBuffer[3], 0, 4));

                            final int fecInner = extractBits(symbolRateBuffer[3], 4, 4);

                            LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): symbol rate = "
                                    + symRateSb.toString());
                            LOGGER.info("PsiFileReader.readCableDeliverySystemDescriptor(...): FEC inner = "
                                    + fecInner);

                            try {
                                final float frequency = Float.parseFloat(freqSb.toString());
                                final float symRate = Float.parseFloat(symRateSb.toString());
                                // The QAM order is 2 to the power of modulation + 3: 3 gives
                                // 64QAM, 5 gives 256QAM and 0 gives 8QAM.
                                final String modString = (int)Math.pow(2, modulation + 3) + "QAM";
                                final int referenceTsId = 0;
                                final int referenceOnId = 0;

                                // The entry starts with reference TS and ON IDs of 0; readNitTable
                                // sets its TS and ON IDs after this returns.
                                result = new NITEntryQAM(frequency, symRate, modString, referenceTsId, referenceOnId,
                                                         -1,
                                                         -1,
                                                         0);
                            }
                            catch (final NumberFormatException e) {
                                LOGGER.error("PsiFileReader.readCableDeliverySystemDescriptor(...): Exception while converting float number!",
                                             e);
                            }
                        }
                    }
                }
            }
        }

        return (result);
    }

    /**
     * Fails before reading anything when there is no entry to attach to, which leaves the
     * descriptor's bytes unconsumed. Otherwise it reads the length byte and that many pairs and
     * splits them into 4-byte entries. Only after all entries are built does it copy the
     * associated entry's TS and ON IDs into each one and add it there. A length of 0 yields no
     * entries and still returns true.
     */
    private boolean readLogicalChannelDescriptor(final Reader a_reader, final AbstractNITEntry a_associatedEntry) {

        if (a_associatedEntry == null) {
            LOGGER.error("PsiFileReader.readLogicalChannelDescriptor(...): No associated NIT entry found!");
            return (false);
        }

        final int lengthOfUnderlyingFollowBytes = readHexNumber(a_reader);
        if (lengthOfUnderlyingFollowBytes < 0) {
            LOGGER.error("PsiFileReader.readLogicalChannelDescriptor(...): Failed to read descriptor length!");
            return (false);
        }

        LOGGER.info("PsiFileReader.readLogicalChannelDescriptor(...): descriptor length = "
                + lengthOfUnderlyingFollowBytes);

        final int[] lcnEntriesBuffer = readBytes(a_reader, lengthOfUnderlyingFollowBytes);
        if (lcnEntriesBuffer == null) {
            return (false);
        }

        // Each entry consists of a 16 bit service ID followed by the visible flag and the 14 bit LCN.
        final List<LCNEntry> tmpEntries = new ArrayList<LCNEntry>();
        for (int i = 0; i < lcnEntriesBuffer.length;) {
            // Example: 00 01 80 05 gives service ID 1, valid true because the top bit is set, and
            // LCN 5. Bit 0x4000 is dropped by the 14-bit mask.
            final int serviceId = (lcnEntriesBuffer[i] << 8) + lcnEntriesBuffer[i + 1];
            i += 2;

            final int combinedBytes = (lcnEntriesBuffer[i] << 8) + lcnEntriesBuffer[i + 1];
            i += 2;

            final boolean valid = ((combinedBytes & 0x8000) != 0);
            final int tmpLcn = combinedBytes & 0b0011111111111111;
            // Every entry gets the same ServiceType, built from 1.
            final ServiceType tempServiceType = new ServiceType(1);

            final LCNEntry lCNEntry = new LCNEntry(serviceId, valid, tmpLcn, tempServiceType);

            tmpEntries.add(lCNEntry);
        }

        for (final LCNEntry lCNEntry : tmpEntries) {
            lCNEntry.setTsId(a_associatedEntry.getTsId());
            lCNEntry.setOnId(a_associatedEntry.getOnId());
            a_associatedEntry.addLcnEntry(lCNEntry);

            LOGGER.info("PsiFileReader.readLogicalChannelDescriptor(...): " + lCNEntry.toString());
        }

        return (true);
    }

    /**
     * Reads the length byte and discards that many pairs. The readBytes result is not checked, so
     * true comes back once the length byte itself has been read.
     */
    private boolean skipDescriptor(final Reader a_reader) {
        final int descriptorLength = readHexNumber(a_reader);
        if (descriptorLength < 0) {
            LOGGER.error("PsiFileReader.skipDescriptor(...): Failed to read descriptor length!");
            return (false);
        }

        LOGGER.info("PsiFileReader.skipDescriptor(...): descriptor length = " + descriptorLength);

        readBytes(a_reader, descriptorLength);

        return (true);
    }

    /** Rethrows the given throwable unchanged without having to declare checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable a_thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged. T is
        // inferred as RuntimeException at each call site, which lets callers write throw
        // rethrow(t) without declaring checked exceptions; the declared return value is never
        // produced.
        throw (T) a_thrown;
    }

}
