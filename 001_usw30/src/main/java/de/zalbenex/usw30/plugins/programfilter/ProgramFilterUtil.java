/*
 * Reads and writes a channel unit's program filter table through the controller's transferData
 * calls. It turns replies into ProgramFilterService rows for a ProgramFilterController and keeps
 * them as slash-separated parameter strings and as per-twin program maps in TranscoderDataCache.
 * readAndDisplayProgramFilterTable does one of three things: offline it rebuilds the rows from the
 * stored strings, online without a controller it reads synchronously, and online with a controller
 * it hands the read to a pooled task. readAndDisplayProgramFilterTableInternal picks a bulk (Fast)
 * or entry-by-entry (Slow) read by protocol version, and the V2 path reuses cached maps once the
 * device confirms them, otherwise falling back to that read. The save methods send changed or
 * complete filter lists, send a confirm command, can poll until filtering starts, and then commit.
 * Services carry zero-based twin numbers, while commands carry one-based twin selectors.
 */
package de.zalbenex.usw30.plugins.programfilter;

import static de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity.SEV_ERROR;
import static de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity.SEV_INFO;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

@Deprecated
public final class ProgramFilterUtil
{
    private final static Logger                logger         = Logger.getLogger(ProgramFilterUtil.class);

    /**
     * Built once, when the class is initialised: the bundle name is the channelunit base name with
     * the preferred language appended, so a later language change in GeneralPrefs does not affect
     * the messages this class shows.
     */
    final static ZalbenexResourceBundle        resourceBundle = ZalbenexResourceBundle
                                                                      .createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
                                                                              + GeneralPrefs.getInstance().getLanguage());

    /**
     * Created in fair mode, so threads waiting for this lock acquire it in the order they asked
     * for it.
     */
    final static ReentrantLock                 filterLock     = new ReentrantLock(true);

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private ProgramFilterUtil()
    {
    }

    /**
     * Sends a fixed seven-byte read whose last byte is the twin selector the caller passes,
     * unchanged even when it is 0, and takes response byte 5 as an unsigned count. It makes up to
     * three attempts, stopping at the first usable reply. On failure it logs, sets an error status
     * line and returns -1; a reported count of 0 is a valid result and stops the retries.
     */
    private static int getNumberOfServices(final AbstractUfoCompactControllerBase _ctrlUnit, final byte _twin)
    {
        int numberOfServices = -1;
        // Byte 3 holds the number of bytes that follow it, here three: the parameter byte, a zero,
        // and the twin selector.
        byte[] command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0C, (byte) 0x03, (byte) 0x64, (byte) 0x00,
                _twin };
        byte[] response;
        int retries = 3;
        do
        {
            // A null response counts as a failed attempt and goes straight to the retry condition.
            if ((response = _ctrlUnit.transferData(TransferMode.READ, command, 1000, 8, true)) != null)
            {
                // The length check makes index 5 readable, and the 0xFF mask gives 0..255 rather
                // than a signed value, so a raw byte 0xC8 becomes 200, not -56.
                if (response.length > 5 && (response[3] & 0xFF) > 1)
                    numberOfServices = response[5] & 0xFF;
            }
        }
        while (--retries > 0 && numberOfServices < 0);

        // After three failed attempts numberOfServices is still -1; the readers treat any value of
        // 0 or less as nothing to read and return early.
        if (numberOfServices < 0)
        {
            ProgramFilterUtil.logger
                    .error("ProgramFilterUtil.getNumberOfServices(...): Unable to read number of services! Aborting.");
            _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.numberofservices"),
                    SEV_ERROR);
        }

        // Either the device count (0..255) or -1 when no attempt succeeded.
        return numberOfServices;
    }

    /**
     * Same request and retry scheme as getNumberOfServices with a different parameter byte. On
     * failure it only logs an error and sets no status line, so callers get -1 without a message
     * to the user.
     */
    private static int getNumberOfFreeServiceFilters(final AbstractUfoCompactControllerBase _ctrlUnit, final byte _twin)
    {
        // Remains -1 unless a reply with more than five bytes and response byte 3 above 1 arrives
        // within three attempts.
        int numberOfFreeServiceFilters = -1;
        byte[] command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0C, (byte) 0x03, (byte) 0x6A, (byte) 0x00,
                _twin };
        byte[] response;
        int retries = 3;
        do
        {
            // Up to three transfers: the do-while runs with retries at 3, 2 and 1 and stops once a
            // count has been read.
            if ((response = _ctrlUnit.transferData(TransferMode.READ, command, 1000, 8, true)) != null)
            {
                if (response.length > 5 && (response[3] & 0xFF) > 1)
                    numberOfFreeServiceFilters = response[5] & 0xFF;
            }
        }
        while (--retries > 0 && numberOfFreeServiceFilters < 0);

        // The -1 is returned unchanged; callers log it and use it in their maximum-selection sums
        // without further checks.
        if (numberOfFreeServiceFilters < 0)
        {
            ProgramFilterUtil.logger
                    .error("ProgramFilterUtil.getNumberOfFreeServiceFilters(...): Unable to read number of free service filters!");
        }

        // Counts range 0..255; -1 marks a failed read.
        return numberOfFreeServiceFilters;
    }

    /**
     * Reads filter table.
     */
    public static List readFilterTable(final AbstractUfoCompactControllerBase _ctrlUnit,
                                       GUIElement.TWIN[] _twinFields, final byte _twinBits,
                                       final DefaultProgressDialog _result)
    {
        // Reads the filter entries of every twin with one bulk request per twin, then calls
        // readInputServices for names and types, and marks each service found in the filter table
        // as filtered with its descrambling status. Returns null if either read fails. Progress
        // steps once before each of the two reads.
        if (_result != null)
            _result.step();

        // Keyed by ProgrammFilterTableEntry.Key (service ID plus zero-based twin) so input
        // services can be matched to filter entries after both reads.
        Map filterTable = new HashMap();
        // Declared outside the twin loop: it turns true as soon as a reply holds a second block,
        // and from then on the loop stops after that twin's reply, so no further twins are
        // requested.
        boolean cont_cmd = false;
        for (int i = 0; i < _twinFields.length; i++)
        {
            // A nonzero _twinBits is sent for every field. With 0 and a single field the selector
            // is 0x02; with 0 and several fields it is i+1, so two fields request 1 and then 2.
            byte tmpTwinBits = _twinBits;
            if (tmpTwinBits == 0)
            {
                if (_twinFields.length == 1)
                    tmpTwinBits = 0x02;
                else
                    tmpTwinBits = (byte) (i + 1);
            }

            // The only argument of the read command: the twin selector, formatted as a decimal
            // byte string.
            Argument.Builder ab = new Argument.Builder("inputTs");
            ab.setType(Value.TYPE.Byte);
            ab.setValue(Byte.toString(tmpTwinBits));

            // Only the address, the parameter byte and the one argument are set before
            // buildReadCommand produces the request bytes.
            Parameter param = new Parameter("ReadFilterTableInternalDummyParamName");
            param.setUfoAddress((byte) 1);
            param.setUfoParam((byte) 0x6D);
            param.addArgument(ab.buildArgument());

            byte[] command = param.buildReadCommand();
            byte[] response;
            // A reply is usable only if it is non-null, has at least four bytes and response byte
            // 3 is nonzero; any other reply discards the whole table.
            if ((response = _ctrlUnit.transferData(TransferMode.READ, command, 1000, true)) != null
                    && response.length >= 4 && (response[3] & 0xFF) > 0)
            {
                // Blocks start at offset 5, each as [one-based input, entry count, count × (SID
                // low, SID high, status)]. For example 02 01 34 12 05 gives twin 1 (zero-based)
                // with one entry, SID 0x1234 = 4660 and status 5.
                int ptr = 5;
                boolean firstFrame = true;
                int crt_inputTs;
                int table_length;
                do
                {
                    if (firstFrame)
                        firstFrame = false;
                    else
                        cont_cmd = true; /*
                                             * Shall not be reset, if twin B is
                                             * read
                                             */
                    crt_inputTs = (response[ptr++] & 0xFF) - 1;
                    // The block's twin is one-based on the wire; subtracting 1 makes it
                    // zero-based, and a 0 on the wire is clamped to twin 0 instead of -1.
                    if (crt_inputTs < 0)
                        crt_inputTs = 0;
                    // Unsigned entry count of this block; each entry takes three bytes.
                    table_length = response[ptr++] & 0xFF;
                    for (int j = 0; j < table_length; j++)
                    {
                        // Little-endian SID: the high byte is shifted and masked with 0xFF00 so
                        // sign extension of a negative byte cannot set bits above 16. For example
                        // 0x34, 0x12 gives 4660.
                        int sid = (response[ptr++] & 0xFF) | ((response[ptr++] << 8) & 0xFF00);
                        byte desc_status = response[ptr++];
                        ProgrammFilterTableEntry entry = new ProgrammFilterTableEntry(sid, desc_status, crt_inputTs);
                        // An entry with the same SID and twin as an earlier one replaces it, so
                        // the last occurrence in the reply wins.
                        filterTable.put(entry.getKey(), entry);
                    }
                }
                while (ptr < response.length);

                // Reached after the whole reply has been consumed block by block, which ends when
                // ptr reaches the array end.
                if (cont_cmd)
                    break;
            }
            else
            {
                ProgramFilterUtil.logger
                        .error("ProgramFilterUtil.readInputServices(...): Unable to get service from channel unit!");
                ProgramFilterUtil.logger.error("ProgramFilterUtil.readInputServices(...): Command (no CRC):  "
                        + HexCodeUtility.toString(command));
                ProgramFilterUtil.logger.error("ProgramFilterUtil.readInputServices(...): Response (no CRC): "
                        + HexCodeUtility.toString(response));
                // A null table makes the method return null, which also discards entries already
                // parsed for earlier twins.
                filterTable = null;
                break;
            }
        }

        // No names are read when the filter table could not be read.
        if (filterTable == null)
            return null;

        if (_result != null)
            _result.step();

        // Uses the same twin selection rules as above, so the keys built from the services match
        // the keys stored in filterTable.
        List inputServices = readInputServices(_ctrlUnit, _twinFields, _twinBits, _result);

        if (inputServices != null)
        {
            // Services without a matching filter entry keep the status 0 and unfiltered state that
            // readInputServices gave them.
            for (Iterator it = inputServices.iterator(); it.hasNext();)
            {
                ProgramFilterService pfs = (ProgramFilterService) it.next();

                ProgrammFilterTableEntry pfte = (ProgrammFilterTableEntry) filterTable.get(new ProgrammFilterTableEntry.Key(
                                                                                                                            pfs.getServiceID(),
                                                                                                                            pfs.getTwinNumber()));
                // A hit means the device holds a filter for this SID on this twin.
                if (pfte != null)
                {
                    pfs.setDescramblingStatus(pfte.getDescramblingStatus());
                    pfs.setFilter(true);
                }

                ProgramFilterUtil.logger.info(pfs.toString());
            }

        }
        // Null when readInputServices failed; otherwise the device's service order, with the
        // filter flag and status merged in.
        return inputServices;
    }

    /**
     * Reads input services from channel unit.
     */
    private static List readInputServices(final AbstractUfoCompactControllerBase _ctrlUnit,
                                          GUIElement.TWIN[] _twinFields, final byte _twinBits,
                                          final DefaultProgressDialog _result)
    {
        // A twin's services are added here only after every service of that twin has arrived, so a
        // reset reply never leaves partial data in this list.
        final List serviceList = new LinkedList();

        int result;
        // Runs on across twins, so serial numbers count 1..n over the whole list, but a reset
        // reply sets it back to 0 even when earlier twins were already collected.
        int serialNo = 0;

        for (int i = 0; i < _twinFields.length; i++)
        {
            byte tmpTwinBits = _twinBits;
            if (tmpTwinBits == 0)
            {
                if (_twinFields.length == 1)
                {
                    tmpTwinBits = 0x02;
                }
                else
                    tmpTwinBits = (byte) (i + 1);
            }
            // counter is the index of the next service to request, resets counts reset replies,
            // and stepCounter keeps progress from stepping twice for the same index after a reset:
            // it is not cleared, so after a restart steps resume only once counter passes the
            // earlier maximum.
            int counter = 0;
            int resets = 0;
            int stepCounter = 0;
            final List twinServices = new LinkedList();

            // The twin argument stays the same for every page of this twin; only the index
            // argument changes between requests.
            Argument.Builder abTwinBits = new Argument.Builder("inputTs");
            abTwinBits.setType(Value.TYPE.Byte);
            abTwinBits.setValue(Byte.toString(tmpTwinBits));

            // Its value is set before each request to the index of the first service wanted.
            Argument.Builder abFirstService = new Argument.Builder("index");
            abFirstService.setType(Value.TYPE.Byte);

            Argument.Builder abMaxCount = new Argument.Builder("maxServices");
            abMaxCount.setType(Value.TYPE.Byte);
            // Asks for up to 100 services per reply; the reply states how many it actually holds.
            abMaxCount.setValue("100");

            // One request per page; the loop is left only by the break once all services of the
            // twin are read, or by returning null.
            do
            {
                // Paging example: with a total of 250 and 100 services per reply, requests start
                // at 0, 100 and 200.
                abFirstService.setValue(Integer.toString(counter));

                Parameter param = new Parameter("ReadInputServicesInternalDummyParamName");
                param.setUfoAddress((byte) 1);
                param.setUfoParam((byte) 0x5E);
                param.addArgument(abTwinBits.buildArgument());
                param.addArgument(abFirstService.buildArgument());
                param.addArgument(abMaxCount.buildArgument());

                byte[] command = param.buildReadCommand();
                byte[] response;

                if ((response = _ctrlUnit.transferData(TransferMode.READ, command, 1000, true)) != null
                        && response.length >= 4 && (response[3] & 0xFF) > 0)
                {
                    // Response byte 5 decides: 1 aborts the whole read, 2 restarts this twin from
                    // index 0, and any other value means the reply holds data.
                    result = response[5] & 0xFF;

                    // Returns null even when earlier twins succeeded.
                    if (result == 1)
                    {
                        return null;
                    }
                    else if (result == 2)
                    {
                        // reset the list and read it again
                        twinServices.clear();
                        counter = 0;
                        serialNo = 0;
                        resets++;
                        // The third reset reply returns null, so a twin can restart at most twice.
                        if (resets > 2)
                            return null;
                    }
                    else
                    {
                        // Byte 6 is the number of services in this reply and byte 7 the twin's
                        // total; entries start at offset 8.
                        final int serviceCount = response[6] & 0xFF;
                        final int serviceTotal = response[7] & 0xFF;
                        int ptr = 8;
                        for (int j = 0; j < serviceCount; j++)
                        {
                            // Each entry: name length, ASCII name, type byte, SID low byte, SID
                            // high byte.
                            int strLen = response[ptr++] & 0xFF;
                            String srvcName = ASCIICodeUtility.toString(response, ptr, strLen);
                            ptr += strLen;
                            // The type byte is read unsigned, so the ServiceType value lies in
                            // 0..255.
                            ServiceType stype = new ServiceType(response[ptr++] & 0xFF);
                            // Little-endian SID, combined the same way as in readFilterTable.
                            int sid = (response[ptr++] & 0xFF) | ((response[ptr++] << 8) & 0xFF00);
                            // The twin comes from the selector that was sent, not from the reply:
                            // with one field and selector 0x02 every service gets zero-based twin
                            // 1.
                            int crt_inputTs = tmpTwinBits - 1;
                            if (crt_inputTs < 0)
                                crt_inputTs = 0;
                            // Status 0 and filter false are placeholders; readFilterTable
                            // overwrites them for services that have a filter entry.
                            twinServices.add(new ProgramFilterService(serialNo + 1, sid, (byte) crt_inputTs, stype,
                                                                      (byte) 0x00, false, srvcName));
                            counter++;
                            serialNo++;
                            // Steps progress once per index beyond the highest one reached so far.
                            if (_result != null && counter > stepCounter)
                            {
                                _result.step();
                                stepCounter++;
                            }
                        }
                        // Complete when the running count reaches the total the device reported; a
                        // reply giving a total of 0 ends the twin at once with no services.
                        if (counter >= serviceTotal)
                        {
                            // ***Services retrieved
                            serviceList.addAll(twinServices);
                            break;
                        }
                    }
                }
                else
                {
                    ProgramFilterUtil.logger
                            .error("ProgramFilterUtil.readInputServices(...): Unable to get service from channel unit!");
                    ProgramFilterUtil.logger.error("ProgramFilterUtil.readInputServices(...): Command (no CRC):  "
                            + HexCodeUtility.toString(command));
                    ProgramFilterUtil.logger.error("ProgramFilterUtil.readInputServices(...): Response (no CRC): "
                            + HexCodeUtility.toString(response));
                    return null;
                }
            }
            while (true);
        }
        // Holds the services of every twin in request order, or is empty when no twin reported
        // any.
        return serviceList;
    }

    /**
     * Reads list of active filtered services from channel unit.
     * 
     * @see #getAndStoreActiveServicesV2(AbstractUfoCompactControllerBase, int,
     *      Parameter)
     */
    public static Map getActiveServicesV2(final AbstractUfoCompactControllerBase _ctrlUnit, final int _twinNumber,
                                          final Parameter _param)
    {
        // Without a parameter there is no address or parameter byte to build the command from.
        if (_param == null)
        {
            ProgramFilterUtil.logger
                    .warn("ProgramFilterUtil.getActiveServicesV2(...): Parameter is null! Aborting.");
            return null;
        }

        // Maps each SID (as a Short) to its status byte (as a Byte) through autoboxing;
        // getAndStoreActiveServicesV2 and the V2 reader rely on these key and value types.
        Map txsStates = new HashMap();

        int txsCount = -1;
        // Seven bytes: the parameter's address and parameter byte, with the twin number cast to a
        // byte in the last position.
        byte[] command = new byte[] { _param.getUfoAddress(), (byte) 0x00, (byte) 0x0C, (byte) 0x03,
                (byte) _param.getUfoParam(), (byte) 0x00, (byte) _twinNumber };
        byte[] response;
        int retries = 3;
        do
        {
            // Cleared at the start of each attempt, so every attempt begins with an empty map.
            txsStates.clear();
            if ((response = _ctrlUnit.transferData(TransferMode.READ, command, 1000, 0x106, true)) != null)
            {
                // The guard covers only the count byte at offset 6; entries follow at offset 7 in
                // groups of three bytes.
                if (response.length > 6 && (response[3] & 0xFF) > 1)
                {
                    txsCount = response[6] & 0xFF;

                    /* read SIDs */
                    for (int s = 0; s < txsCount; s++)
                    {
                        // SID from the low byte at 7+3s and the high byte at 8+3s; casting to
                        // short turns SIDs above 0x7FFF into negative keys. For example 0x34 then
                        // 0x12 gives 4660.
                        short sid = (short) (((response[8 + (s * 3)] & 0xFF) << 8) + (response[7 + (s * 3)] & 0xFF));
                        // The third byte of each group is the descrambling status, stored as-is.
                        byte status = (byte) response[9 + (s * 3)];

                        // A SID that occurs twice keeps the status of its last occurrence.
                        txsStates.put(sid, status);
                    }
                }
            }
        }
        while (--retries > 0 && txsCount < 0);

        // After three failed attempts txsCount is still -1; this reuses the number-of-services
        // error text for the status line.
        if (txsCount < 0)
        {
            ProgramFilterUtil.logger
                    .error("ProgramFilterUtil.getActiveServicesV2(...):  Unable to read short list of SIDs! Aborting.");
            _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.numberofservices"),
                    SEV_ERROR);

            return null;
        }

        // An empty map means the device reports no filtered services for this twin.
        return txsStates;
    }

    /**
     * Reads list of active filtered services from channel unit. Resulting list
     * is inserted into parameter {@code _param}.
     * 
     * @see #getActiveServicesV2(AbstractUfoCompactControllerBase, int,
     *      Parameter)
     */
    public static int getAndStoreActiveServicesV2(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                  final int _twinNumber, final Parameter _param)
    {
        // -1 also signals a failed read, so callers cannot tell a null parameter from a read
        // failure by the result.
        if (_param == null)
        {
            ProgramFilterUtil.logger
                    .warn("ProgramFilterUtil.getAndStoreActiveServicesV2(...): Parameter is null! Aborting.");
            return -1;
        }

        // getActiveServicesV2 has already logged and set the status line on failure.
        Map activeServicesV2 = getActiveServicesV2(_ctrlUnit, _twinNumber, _param);
        if (activeServicesV2 == null)
            return -1;

        // Format "count/sid/status/...", for example {4660→5, 17→0} gives "2/4660/5/17/0/"; the
        // pair order follows HashMap iteration and is unspecified.
        StringBuilder buf = new StringBuilder();

        buf.append(activeServicesV2.size());
        buf.append("/");

        // Keys are Short, so SIDs above 0x7FFF appear as negative numbers in the string.
        for (Iterator entries = activeServicesV2.keySet().iterator(); entries.hasNext();)
        {
            Short sid = (Short) entries.next();
            Byte status = (Byte) activeServicesV2.get(sid);

            buf.append(String.valueOf(sid));
            buf.append("/");
            buf.append(String.valueOf(status));
            buf.append("/");
        }

        // Replaces the parameter's previous value completely.
        _param.setValue(buf.toString());

        // Number of filtered services written, 0 or more.
        return activeServicesV2.size();
    }

    /**
     * Checks response and extracts service's data from it.
     */
    private static ProgramFilterService extractService(final byte[] _command, final byte[] _response,
                                                       final int _serialNo)
    {
        // Parses a single-entry reply into a service, or returns null after logging the command
        // and reply; the reply must be non-null, have at least four bytes and have response byte 3
        // of 8 or more.
        ProgramFilterService pfs;

        // check response
        if (_response == null || _response.length < 4 || (_response[3] & 0xFF) < 8)
        {
            logger.error("ProgramFilterUtil.extractService(...): Unable to get service from channel unit!");
            logger.error("ProgramFilterUtil.extractService(...): Command (no CRC):  " + HexCodeUtility.toString(_command));
            logger.error("ProgramFilterUtil.extractService(...): Response (no CRC): " + HexCodeUtility.toString(_response));
            pfs = null;
        }
        else
        {
            // Layout: SID at 5 (low) and 6 (high), one-based twin at 7, type at 8, status at 9,
            // filter flag at 10, name length at 11 and the name from 12.
            int sid = (_response[5] & 0xFF) | ((_response[6] << 8) & 0xFF00);
            // Converted to a zero-based twin; a 0 on the wire is clamped to 0.
            byte twinNumber = (byte) (_response[7] - 1);
            if (twinNumber < 0)
                twinNumber = 0;
            // Unsigned type value 0..255.
            ServiceType stype = new ServiceType(_response[8] & 0xFF);
            byte desc_status = _response[9];
            // Only the exact value 1 counts as filtered; any other byte means not filtered.
            boolean filter = _response[10] == 0x01;
            String srvcName = ASCIICodeUtility.toString(_response, 12, _response[11]);
            // The serial number is one more than the count passed in, so callers pass the number
            // of services read so far.
            pfs = new ProgramFilterService(_serialNo + 1, sid, twinNumber, stype, desc_status, filter, srvcName);

        }
        // Null on any rejected reply, which readFirstService and the Slow reader use to retry.
        return pfs;
    }

    /**
     * Shows the program filter table. Offline, the list is rebuilt from the stored parameter
     * strings. Online it is read from the device: synchronously without a controller, otherwise by
     * ProgramFilterReadAndDisplayTask on the thread pool.
     */
    public static void readAndDisplayProgramFilterTable(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                        final String _title, final GUIElement.TWIN _twins[],
                                                        final byte _twins8BitValue, final Parameter[] _plugInParameter,
                                                        final Parameter[] _blockedChannelsService, short[] _sids,
                                                        float[] _freqencys, boolean _useV2,
                                                        final ProgramFilterController _ctrl)
    {
        // Any missing link in the controller, port controller or control panel chain counts as
        // offline, so a null _ctrlUnit never throws here.
        boolean isConnected =   _ctrlUnit != null
                             && _ctrlUnit.getPortController() != null
                             && _ctrlUnit.getPortController().getControlPanel() != null
                             && _ctrlUnit.getPortController().getControlPanel().isConnected();

        if (!isConnected)
        {
            // Offline without a controller there is nothing to display.
            if (_ctrl == null)
                return;
            // Called before the rebuilt rows are added.
            _ctrl.init();

            // Services are keyed by SID and twin; the ordering list records the order in
            // which they were added, for display.
            Map programFilterServices = new HashMap();
            List programFilterServiceOrdering = new ArrayList();
            for (int i = 0; i < _blockedChannelsService.length; i++)
            {
                // A nonzero 8-bit value gives value-1 for every index (2 → twin 1); 0 with one
                // twin gives 1; 0 with several twins gives the array index.
                byte twinNo = _twins8BitValue == 0 ? _twins.length == 1 ? 1 : (byte) i : (byte) (_twins8BitValue - 1);
                // Blocked-service strings use the updateParameters format
                // "count/name/sid/type/..."; at least 3×count tokens must follow the count or
                // nextToken throws.
                String blockedChannelsService = (String) _blockedChannelsService[i].getValue();
                StringTokenizer blockedChannelsServiceST = new StringTokenizer(blockedChannelsService, "/");
                // An empty string yields no tokens and so a count of 0.
                int serviceCount = blockedChannelsServiceST.hasMoreTokens()
                                ? Integer.valueOf(blockedChannelsServiceST.nextToken()).intValue()
                                : 0;
                // Fields are read in the order updateParameters wrote them: name, SID, type.
                for (int s = 0; s < serviceCount; s++)
                {
                    String name = blockedChannelsServiceST.nextToken();
                    int sid = Integer.parseInt(blockedChannelsServiceST.nextToken());
                    int type = Integer.parseInt(blockedChannelsServiceST.nextToken());
                    // Serial numbers follow the map size, 1, 2, 3 in the order rows are added.
                    ProgramFilterService pfs = new ProgramFilterService(programFilterServices.size() + 1,
                                                                        sid,
                                                                        twinNo,
                                                                        new ServiceType(type),
                                                                        (byte) 0,
                                                                        false,
                                                                        name);
                    programFilterServices.put(new ProgrammFilterTableEntry.Key(sid, twinNo), pfs);
                    programFilterServiceOrdering.add(new ProgrammFilterTableEntry.Key(sid, twinNo));
                }
            }
            // Second pass: the filtered-service strings "count/sid/status/..." mark rows as
            // filtered.
            for (int i = 0; i < _plugInParameter.length; i++)
            {
                byte twinNo = _twins8BitValue == 0 ? _twins.length == 1 ? 1 : (byte) i : (byte) (_twins8BitValue - 1);
                // Indexed in step with _blockedChannelsService, using the same twin number rule.
                String unblockedChannelsService = (String) _plugInParameter[i].getValue();
                StringTokenizer unblockedChannelsServiceST = new StringTokenizer(unblockedChannelsService, "/");
                int serviceCount = unblockedChannelsServiceST.hasMoreTokens()
                                ? Integer.valueOf(unblockedChannelsServiceST.nextToken()).intValue()
                                : 0;
                for (int s = 0; s < serviceCount; s++)
                {
                    int sid = Integer.parseInt(unblockedChannelsServiceST.nextToken());
                    byte status = (byte) Integer.parseInt(unblockedChannelsServiceST.nextToken());

                    // A filtered SID that is not among the announced services still gets a row: a
                    // TV type with an empty name, filtered with the stored status.
                    ProgramFilterService pfs = (ProgramFilterService) programFilterServices.get(new ProgrammFilterTableEntry.Key(sid, twinNo));
                    if (pfs == null)
                    {
                        pfs = new ProgramFilterService(programFilterServices.size() + 1,
                                                       sid,
                                                       twinNo,
                                                       new ServiceType(ServiceType.DIGITAL_TV_SERVICE),
                                                       status,
                                                       true,
                                                       "");
                        programFilterServices.put(new ProgrammFilterTableEntry.Key(sid, twinNo), pfs);
                        programFilterServiceOrdering.add(new ProgrammFilterTableEntry.Key(sid, twinNo));
                    }
                    else
                    {
                        // Known service: only the filter flag and status change, name and type
                        // stay as announced.
                        pfs.setFilter(true);
                        pfs.setDescramblingStatus(status);
                    }
                }
            }
            // Walks the ordering list rather than the HashMap, so rows reach the controller in the
            // order they were added.
            for (Iterator it = programFilterServiceOrdering.iterator(); it.hasNext();)
            {
                ProgramFilterService pfs = (ProgramFilterService) programFilterServices.get(it.next());
                _ctrl.addService(pfs);
            }
        }
        else
        {
            // Connected without a controller: the read runs on the calling thread without a
            // progress dialog, and only when at least one twin is locked.
            if (_ctrl == null)
            {
                // Test if the twins are locked.
                boolean islocked = false;
                // The || stops calling isLocked after the first locked twin.
                for (int i = 0; i < _twins.length; i++)
                    islocked = islocked || _ctrlUnit.isLocked(_twins[i]);
                // With no twin locked nothing is read and the stored parameters stay untouched.
                if (!islocked)
                {
                    return;
                }
                else
                {
                    // V2 tries the cached program maps first; the other branch always reads from
                    // the device.
                    if (_useV2)
                        readAndDisplayProgramFilterTableInternalV2(_ctrlUnit,
                                                                   _title,
                                                                   _twins,
                                                                   _twins8BitValue,
                                                                   _plugInParameter,
                                                                   _blockedChannelsService,
                                                                   _sids,
                                                                   _freqencys,
                                                                   _ctrl,
                                                                   null);

                    else
                        readAndDisplayProgramFilterTableInternal(_ctrlUnit,
                                                                 _title,
                                                                 _twins,
                                                                 _twins8BitValue,
                                                                 _plugInParameter,
                                                                 _blockedChannelsService,
                                                                 _sids,
                                                                 _freqencys,
                                                                 _ctrl,
                                                                 null);
                }
            }
            else
            {
                // The task gets every argument needed for the read, and the method returns as soon
                // as it is queued.
                ProgramFilterReadAndDisplayTask pfRT = new ProgramFilterReadAndDisplayTask(_ctrl,
                                                                         _twins,
                                                                         _ctrlUnit,
                                                                         _plugInParameter,
                                                                         _title,
                                                                         _useV2,
                                                                         _twins8BitValue,
                                                                         _blockedChannelsService,
                                                                         _sids,
                                                                         _freqencys);
                // The read runs on the shared pool instead of the calling thread.
                AbstractUfoCompactControllerBase.THREAD_POOL.execute(pfRT);
            }
        }
    }

    /**
     * Chooses the read method from the unit's filter-table transfer protocol version and passes
     * every argument through unchanged.
     */
    public static void readAndDisplayProgramFilterTableInternal(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                                final String _title, final GUIElement.TWIN _twins[],
                                                                final byte _twins8BitValue,
                                                                final Parameter[] _plugInParameter,
                                                                final Parameter[] _blockedChannelsService,
                                                                short[] _sids, float[] _freqencys,
                                                                final ProgramFilterController _ctrl,
                                                                final DefaultProgressDialog _result)
    {
        // VERSION2 gets the bulk read; every other version gets the entry-by-entry read.
        IPlugin.FilterTableTransferProtocolVersion ftTransferProtocolVersion = _ctrlUnit.getFilterTableTransferProtocolVersion();
        switch (ftTransferProtocolVersion)
        {
            // The bulk read fetches each twin's filter table and services in paged requests.
            case VERSION2:
                readAndDisplayProgramFilterTableInternalFast(_ctrlUnit,
                                                             _title,
                                                             _twins,
                                                             _twins8BitValue,
                                                             _plugInParameter,
                                                             _blockedChannelsService,
                                                             _sids,
                                                             _freqencys,
                                                             _ctrl,
                                                             _result);
                break;
            // The slow read requests one entry per transfer.
            default:
                readAndDisplayProgramFilterTableInternalSlow(_ctrlUnit,
                                                             _title,
                                                             _twins,
                                                             _twins8BitValue,
                                                             _plugInParameter,
                                                             _blockedChannelsService,
                                                             _sids,
                                                             _freqencys,
                                                             _ctrl,
                                                             _result);
        }
    }

    /**
     * Bulk read: gets the service count, lets readFilterTable fetch and join filter entries and
     * names, keeps services of locked twins, and with a controller sets selection limits from free
     * and used filter counts. Afterwards the parameters and the transcoder cache are rewritten
     * from the kept services.
     */
    public static void readAndDisplayProgramFilterTableInternalFast(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                                    final String _title, final GUIElement.TWIN _twins[],
                                                                    final byte _twins8BitValue,
                                                                    final Parameter[] _plugInParameter,
                                                                    final Parameter[] _blockedChannelsService,
                                                                    short[] _sids, float[] _freqencys,
                                                                    final ProgramFilterController _ctrl,
                                                                    final DefaultProgressDialog _result)
    {
        // Collects only services of locked twins; it is the input for updateParameters and
        // updateTranscoderCache after the lock is released.
        final List<ProgramFilterService> pfvec = new ArrayList<ProgramFilterService>();

        // Reading must not leave the unit marked modified, so the flag is saved here and restored
        // in finally.
        boolean modifiedBefore = _ctrlUnit.isChannelUnitModified();
        int nrServices = 0;
        int nrReadServices = 0;
        int[] nrFreeServiceFilters;
        // The communication lock is taken only when a controller is given; callers without one run
        // without this lock.
        Lock commLock = null;
        int[] nrFilteredServices = new int[_twins.length];
        // Locking before the try means unlock in finally runs only for a lock that was actually
        // taken.
        if (_ctrl != null)
        {
            commLock = _ctrlUnit.getPortController().getCommunicationLock();
            commLock.lock();
        }
        try
        {
            pfvec.clear();

            // The raw 8-bit value, 0 included, is sent as the twin selector for the count.
            nrServices = ProgramFilterUtil.getNumberOfServices(_ctrlUnit, _twins8BitValue);

            // Returning here still runs finally, but skips updateParameters, so the stored
            // parameters stay as they were.
            if (nrServices <= 0)
                return;

            logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Number of services: "
                    + nrServices);

            // Progress is initialised on another thread through invokeASAP, sized by the service
            // count.
            if (_result != null)
                InvocationUtility.invokeASAP(new ProgressInitWithOffsetTask(_result, _title, nrServices));

            // All device traffic for the table happens inside readFilterTable while the lock is
            // held.
            List inputServices = ProgramFilterUtil.readFilterTable(_ctrlUnit,
                                                                   _twins,
                                                                   _twins8BitValue,
                                                                   _result);
            if (inputServices != null)
            {
                nrReadServices = inputServices.size();
                for (Iterator it = inputServices.iterator(); it.hasNext();)
                {
                    ProgramFilterService pfs = (ProgramFilterService) it.next();
                    // A twin number beyond the twin array is counted and checked against slot 0.
                    int crt_twin = pfs.getTwinNumber();
                    if (crt_twin >= _twins.length)
                    {
                        crt_twin = 0;
                    }

                    // Filtered services are counted per twin even when the twin is not locked;
                    // only locked twins' services are shown and kept.
                    if (pfs.isFilter())
                    {
                        nrFilteredServices[crt_twin]++;
                    }
                    // Services of unlocked twins are dropped here and so are missing from the
                    // rewritten parameters.
                    if (_ctrlUnit.isLocked(_twins[crt_twin]))
                    {
                        if (_ctrl != null)
                            _ctrl.addService(pfs);

                        pfvec.add(pfs);
                    }
                }
            }

            // Free filter counts and limits are needed only for the controller's selection limits.
            if (_ctrl != null)
            {
                nrFreeServiceFilters = new int[_twins.length];
                for (int i = 0; i < _twins.length; i++)
                {
                    // Selector rule: a nonzero value is used as is, 0 with one twin gives 2, and 0
                    // with several twins gives i+1, so two twins query 1 and 2.
                    int tmp_twin = _twins8BitValue == 0 ? _twins.length == 1 ? 2 : (i + 1) : _twins8BitValue;
                    nrFreeServiceFilters[i] = ProgramFilterUtil.getNumberOfFreeServiceFilters(_ctrlUnit,
                                                                                              (byte) tmp_twin);
                    logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Number of free service filters for Twin "
                            + tmp_twin + ": " + nrFreeServiceFilters[i]);
                }

                // A failed table read is reported on the status line and the limits stay
                // unchanged.
                if (inputServices == null)
                    _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.service"),
                                                SEV_ERROR);
                else
                {
                    // With no specific twin selected the overall limit is free plus already
                    // filtered across all twins: free {10,5} and filtered {3,2} give 20.
                    if (_twins8BitValue == 0)
                    {
                        int max = 0;
                        for (int i = 0; i < nrFreeServiceFilters.length; i++)
                            max += nrFreeServiceFilters[i];

                        for (int i = 0; i < nrFilteredServices.length; i++)
                            max += nrFilteredServices[i];

                        // The controller caps how many services the user can select in total.
                        _ctrl.setMaxNumberOfSelectedServices(max);
                        logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Setting maximal number of selected services to "
                                + max + ".");
                    }
                    // Per-twin limits apply when a specific twin is selected or when there are
                    // several twins.
                    if (_twins8BitValue != 0 || _twins.length > 1)
                    {
                        // Copied so the controller's own array is not changed in place; the new
                        // values take effect through the setter below.
                        int[] a = _ctrl.getMaxNumberOfSelectedServicesForTwins();
                        int[] b = new int[a.length];
                        System.arraycopy(a, 0, b, 0, a.length);

                        for (int i = 0; i < _twins.length; i++)
                        {
                            // Several twins map index i to slot i; a single twin uses the selector
                            // minus 1 if it fits, else slot 0, so selector 2 with two slots gives
                            // slot 1.
                            int j = _twins.length == 1 ? _twins8BitValue <= b.length ? _twins8BitValue - 1 : 0 : i;
                            int max = nrFreeServiceFilters[i] + nrFilteredServices[i];
                            b[j] = max;
                            logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Setting maximal number of selected services for Twin "
                                    + (j + 1) + " to " + max + ".");
                        }

                        _ctrl.setMaxNumberOfSelectedServicesForTwins(b);
                    }
                }
            }
        }
        finally
        {
            // Unlock first, then finish the dialog and restore the modified flag; this runs on
            // every exit, including the early return.
            if (commLock != null)
                commLock.unlock();
            if (_result != null)
                _result.finish();
            // Restores the flag saved at entry, undoing any change the reads caused.
            _ctrlUnit.setChannelUnitModified(modifiedBefore);
        }

        logger
               .info("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Read " + nrReadServices
                       + " services.");

        // Runs outside the lock; when the table read failed, pfvec is empty and every parameter is
        // rewritten as an empty list.
        updateParameters(pfvec, _plugInParameter, _blockedChannelsService);
        // Caches the names per twin so a later V2 read can skip reading them from the device.
        updateTranscoderCache(pfvec, _sids, _freqencys);
    }

    /**
     * Entry-by-entry read: requests the first entry for the twin selector and then "next" entries
     * until the reported count is reached, restarting the whole pass on a failed entry or a count
     * mismatch while passes remain, for at most three passes.
     */
    public static void readAndDisplayProgramFilterTableInternalSlow(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                                    final String _title, final GUIElement.TWIN _twins[],
                                                                    final byte _twins8BitValue,
                                                                    final Parameter[] _plugInParameter,
                                                                    final Parameter[] _blockedChannelsService,
                                                                    short[] _sids, float[] _freqencys,
                                                                    final ProgramFilterController _ctrl,
                                                                    final DefaultProgressDialog _result)
    {
        // Rebuilt on every pass, so only the last pass's services reach the parameters and the
        // cache.
        final List<ProgramFilterService> pfvec = new ArrayList<ProgramFilterService>();

        int nrServices;
        int counter;
        boolean modifiedBefore = _ctrlUnit.isChannelUnitModified();
        int[] nrFilteredServices = new int[_twins.length];
        Lock commLock = null;
        if (_ctrl != null)
        {
            commLock = _ctrlUnit.getPortController().getCommunicationLock();
            commLock.lock();
        }

        try
        {
            // A failed or zero count ends the read at once and leaves parameters and cache
            // unchanged.
            nrServices = ProgramFilterUtil.getNumberOfServices(_ctrlUnit, _twins8BitValue);

            if (nrServices <= 0)
                return;

            logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Number of services: "
                    + nrServices);

            // Unlike the bulk read, free filter counts are fetched whether or not a controller is
            // present.
            int[] nrFreeServiceFilters = new int[_twins.length];
            for (int i = 0; i < _twins.length; i++)
            {
                // Same selector rule as in the bulk read.
                int tmp_twin = _twins8BitValue == 0 ? _twins.length == 1 ? 2 : (i + 1) : _twins8BitValue;
                nrFreeServiceFilters[i] = ProgramFilterUtil.getNumberOfFreeServiceFilters(_ctrlUnit,
                                                                                          (byte) tmp_twin);
                logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Number of free service filters for Twin "
                        + tmp_twin + ": " + nrFreeServiceFilters[i]);
            }

            byte[] command;
            byte[] response;
            ProgramFilterService pfs;
            // Decremented at the start of each pass, so the values 2, 1 and 0 follow passes one to
            // three.
            int nrTries = 3;
            // Labelled so that inner failures can restart or leave the pass loop directly.
            tableReadByEntry: do
            {
                if (_result != null)
                {
                    // The progress dialog is reinitialised on every pass because each pass counts
                    // again from zero.
                    InvocationUtility.invokeASAP(new ProgressInitTask(_result, _title, nrServices));
                }

                // After the decrement, nrTries > 0 means another pass is still allowed.
                nrTries--;

                // Per-pass counters are cleared so a restart never double-counts.
                counter = 0; // number of services read successfully
                for (int i = 0; i < _twins.length; i++)
                    nrFilteredServices[i] = 0;
                pfvec.clear();

                // read first
                command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0C, (byte) 0x03, (byte) 0x65, (byte) 0x00,
                        _twins8BitValue };
                // index counts requests sent and counter counts entries parsed; they differ only
                // on the last pass, where failures are passed over.
                int index = 0;
                while (true)
                {
                    // The serial number passed is counter, so rows are numbered 1, 2, 3 in read
                    // order within the pass.
                    pfs = extractService(command,
                                         (response = _ctrlUnit.transferData(TransferMode.READ,
                                                                            command,
                                                                            1000,
                                                                            0x106,
                                                                            true)),
                                         counter);

                    // A rejected entry restarts the pass while passes remain; on the last pass it
                    // is skipped and the loop moves to the next index.
                    if (pfs == null)
                    {
                        // A controller is cleared before a restart so rows from the aborted pass
                        // are not shown twice.
                        if (nrTries > 0)
                        {
                            // start everything from beginning
                            if (_ctrl != null)
                                _ctrl.init();
                            // Restarting goes back to the first-entry command, since command is
                            // rebuilt at the top of the pass.
                            continue tableReadByEntry;
                        }
                    }
                    else
                    {
                        // Only parsed entries count toward the later comparison with nrServices.
                        counter++;
                        int crt_twin = pfs.getTwinNumber();
                        if (crt_twin >= _twins.length)
                        {
                            crt_twin = 0;
                        }

                        if (pfs.isFilter())
                        {
                            nrFilteredServices[crt_twin]++;
                        }
                        if (_ctrlUnit.isLocked(_twins[crt_twin]))
                        {
                            if (_ctrl != null)
                                _ctrl.addService(pfs);
                            pfvec.add(pfs);
                        }
                    }

                    // Progress steps for each request, including a failed one on the last pass.
                    if (_result != null)
                        _result.step();

                    // Only the first request carries the twin selector; later requests use a
                    // shorter six-byte command with no twin.
                    if (index == 0)
                    {
                        // read next
                        command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0C, (byte) 0x02, (byte) 0x60,
                                (byte) 0x00 };
                    }

                    index++;
                    // Exactly nrServices requests are made per pass, however many succeed.
                    if (index >= nrServices)
                    {
                        // all services were requested
                        break;
                    }
                }

                // checking number of services
                if (nrTries > 0 && nrServices != counter)
                {
                    // again everything from beginning
                    continue tableReadByEntry;
                }
                else
                {
                    // Reached when the count matched or no pass remains; limits are set only when
                    // every entry was read, otherwise an error status is shown.
                    if (_ctrl != null)
                    {
                        // A count mismatch on the last pass still keeps the services that were
                        // read.
                        if (nrServices == counter)
                        {
                            if (_twins8BitValue == 0)
                            {
                                int max = 0;
                                for (int i = 0; i < nrFreeServiceFilters.length; i++)
                                    max += nrFreeServiceFilters[i];

                                for (int i = 0; i < nrFilteredServices.length; i++)
                                    max += nrFilteredServices[i];

                                _ctrl.setMaxNumberOfSelectedServices(max);
                                logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Setting maximal number of selected services to "
                                        + max + ".");
                            }
                            if (_twins8BitValue != 0 || _twins.length > 1)
                            {
                                int[] a = _ctrl.getMaxNumberOfSelectedServicesForTwins();
                                int[] b = new int[a.length];
                                System.arraycopy(a, 0, b, 0, a.length);

                                for (int i = 0; i < _twins.length; i++)
                                {
                                    int j = _twins.length == 1 ? _twins8BitValue <= b.length ? _twins8BitValue - 1 : 0
                                            : i;
                                    int max = nrFreeServiceFilters[i] + nrFilteredServices[i];
                                    b[j] = max;
                                    logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Setting maximal number of selected services for Twin "
                                            + (j + 1) + " to " + max + ".");
                                }

                                _ctrl.setMaxNumberOfSelectedServicesForTwins(b);
                            }
                        }
                        else
                        {
                            // The rows already added stay in the controller; only the limits are
                            // left unchanged.
                            _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.service"),
                                                        SEV_ERROR);
                        }
                    }
                    // Leaves the pass loop; the cleanup in finally runs next.
                    break tableReadByEntry;
                }
            }
            while (true);
        }
        finally
        {
            if (commLock != null)
                commLock.unlock();
            if (_result != null)
                _result.finish();
            _ctrlUnit.setChannelUnitModified(modifiedBefore);

        }

        // counter is the number of entries parsed in the last pass.
        logger
               .info("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Read " + counter
                       + " services.");

        // Runs only when the count read succeeded; a partial last pass rewrites the parameters
        // with the services that were read.
        updateParameters(pfvec, _plugInParameter, _blockedChannelsService);
        updateTranscoderCache(pfvec, _sids, _freqencys);

    }

    /**
     * Cache-aware read: for each locked twin the cached TV, radio and other maps must match the
     * device's service count and first service, and every SID the device has filtered must be in
     * them. Any mismatch or failed read clears the cache as needed and falls back to
     * readAndDisplayProgramFilterTableInternal for every twin; otherwise rows come from the cache
     * with filter state from the device.
     */
    public static void readAndDisplayProgramFilterTableInternalV2(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                                  final String _title, final GUIElement.TWIN _twins[],
                                                                  final byte _twins8BitValue,
                                                                  final Parameter[] _plugInParameter,
                                                                  final Parameter[] _blockedChannelsService,
                                                                  short[] _sids, float[] _freqencys,
                                                                  final ProgramFilterController _ctrl,
                                                                  final DefaultProgressDialog _result)
    {
        // Captured again further down once validation is done; finally restores whichever value
        // was last captured.
        boolean modifiedBefore = _ctrlUnit.isChannelUnitModified();

        // Assigned only on the path that builds rows from the cache; every fallback path returns
        // first.
        List pfvec;
        try
        {
            int nrServices = 0;

            Map allActiveServicesV2;

            /* Check whether cached ProgramMap is valid */

            // Read number of cached services
            int nrCachedServices = 0;

            // Ordered by one-based twin selector, so later loops handle twins in ascending order;
            // each value holds the three cached maps plus the active filter map.
            Map cachedProgramServices = new TreeMap();
            for (int i = 0; i < _twins.length; i++)
            {
                // Unlocked twins are neither validated nor loaded, and so contribute no rows.
                if (_ctrlUnit.isLocked(_twins[i]))
                {
                    int tmp_twin = _twins8BitValue == 0 ? _twins.length == 1 ? 2 : (i + 1) : _twins8BitValue;
                    // A failed count returns -1, which never equals a cache size, so it forces the
                    // full read.
                    nrServices = ProgramFilterUtil.getNumberOfServices(_ctrlUnit, (byte) tmp_twin);

                    // Cache entries are keyed by the twin's entry in _sids and _freqencys plus the
                    // media type, so both arrays must have an entry per twin index.
                    Map cachedProgramServicesTV = TranscoderDataCache.getInstance().getProgramMap(_sids[i],
                                                                                                  _freqencys[i],
                                                                                                  TranscoderDataCache.CacheMediaType.TV);
                    Map cachedProgramServicesRadio = TranscoderDataCache.getInstance().getProgramMap(_sids[i],
                                                                                                     _freqencys[i],
                                                                                                     TranscoderDataCache.CacheMediaType.Radio);
                    Map cachedProgramServicesOther = TranscoderDataCache.getInstance().getProgramMap(_sids[i],
                                                                                                     _freqencys[i],
                                                                                                     TranscoderDataCache.CacheMediaType.Other);
                    // A missing map counts as zero services.
                    int nrTwinCachedServices = (cachedProgramServicesTV == null ? 0 : cachedProgramServicesTV.size())
                            + (cachedProgramServicesRadio == null ? 0 : cachedProgramServicesRadio.size())
                            + (cachedProgramServicesOther == null ? 0 : cachedProgramServicesOther.size());

                    /*
                     * Check number of cached services against number of
                     * services in the channel unit
                     */
                    if (nrTwinCachedServices == nrServices)
                    {
                        // Cached ProgramMap has the same size: compare the first service of the channel unit
                        ProgramFilterService validateSVC = ProgramFilterUtil.readFirstService(_ctrlUnit,
                                                                                              (byte) tmp_twin);

                        // Equal sizes are checked further by reading one service from the device
                        // and looking it up in the matching cached map.
                        boolean isCachedProgramServicesValid = false;
                        if (validateSVC != null)
                        {
                            // Determine the cached map matching the service type
                            Map matchingCachedProgramMap = null;
                            // The first service's type picks which cached map must contain it.
                            if (validateSVC.getServiceType().isTv())
                                matchingCachedProgramMap = cachedProgramServicesTV;
                            else if (validateSVC.getServiceType().isRadio())
                                matchingCachedProgramMap = cachedProgramServicesRadio;
                            else
                                matchingCachedProgramMap = cachedProgramServicesOther;

                            // A null matching map leaves the cache marked invalid.
                            if (matchingCachedProgramMap != null)
                            {
                                // Look up the service in the cached map
                                int validateSID = validateSVC.getServiceID();
                                String validateSIDName = validateSVC.getName();

                                // The (short) cast autoboxes to Short, matching the Short keys
                                // updateTranscoderCache stores.
                                String tmpName = (String) matchingCachedProgramMap.get((short) validateSID);

                                // Example: a 16-character device name "ABCDEFGHIJKLMNOP" matches a
                                // cached "ABCDEFGHIJKLMNOPQR" through startsWith, while a
                                // 15-character name must match exactly.
                                if (validateSIDName.length() < 16)
                                {
                                    // Name is not truncated
                                    isCachedProgramServicesValid = (tmpName != null && tmpName.equals(validateSIDName));
                                }
                                else
                                {
                                    // Name may be truncated: the cached name must start with it
                                    isCachedProgramServicesValid = (tmpName != null && tmpName.startsWith(validateSIDName));
                                }
                            }
                        }

                        // An empty cache needs no clearing; the full read below rebuilds it
                        // through updateTranscoderCache.
                        if (!isCachedProgramServicesValid)
                        {
                            // Cache is invalid: clear it and read the table from the channel unit
                            if (nrTwinCachedServices > 0)
                            {
                                logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): ====================== RE-READ PROGRAM MAP ======================");
                                TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                                _freqencys[i],
                                                                                TranscoderDataCache.CacheMediaType.TV,
                                                                                null);
                                TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                                _freqencys[i],
                                                                                TranscoderDataCache.CacheMediaType.Radio,
                                                                                null);
                                TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                                _freqencys[i],
                                                                                TranscoderDataCache.CacheMediaType.Other,
                                                                                null);
                            }
                            // Re-reads all twins, not only this one; this method's finally still
                            // finishes the progress and restores the modified flag.
                            readAndDisplayProgramFilterTableInternal(_ctrlUnit,
                                                                     _title,
                                                                     _twins,
                                                                     _twins8BitValue,
                                                                     _plugInParameter,
                                                                     _blockedChannelsService,
                                                                     _sids,
                                                                     _freqencys,
                                                                     _ctrl,
                                                                     _result);
                            // The fallback has already rewritten the parameters, so this method
                            // does not do it again.
                            return;
                        }
                        else
                        {
                            // Cache entry is valid for this twin
                            nrCachedServices += nrTwinCachedServices;
                            ProgramFilterTables tables = new ProgramFilterTables();

                            // Null maps become empty ones so the lookups and iterations below need
                            // no null checks.
                            tables.tvMap = cachedProgramServicesTV == null ? new HashMap() : cachedProgramServicesTV;
                            tables.radioMap = cachedProgramServicesRadio == null ? new HashMap()
                                    : cachedProgramServicesRadio;
                            tables.otherMap = cachedProgramServicesOther == null ? new HashMap()
                                    : cachedProgramServicesOther;

                            // Keyed by the one-based selector as an Integer, which the later loops
                            // cast back.
                            cachedProgramServices.put(tmp_twin, tables);
                        }
                    }
                    else
                    {
                        /* Cached ProgramMap has different size than service list */
                        /* Re-read ProgramMap instead */
                        if (nrTwinCachedServices > 0)
                        {
                            logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): ====================== RE-READ PROGRAM MAP ======================");
                            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                            _freqencys[i],
                                                                            TranscoderDataCache.CacheMediaType.TV,
                                                                            null);
                            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                            _freqencys[i],
                                                                            TranscoderDataCache.CacheMediaType.Radio,
                                                                            null);
                            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                                            _freqencys[i],
                                                                            TranscoderDataCache.CacheMediaType.Other,
                                                                            null);
                        }
                        readAndDisplayProgramFilterTableInternal(_ctrlUnit,
                                                                 _title,
                                                                 _twins,
                                                                 _twins8BitValue,
                                                                 _plugInParameter,
                                                                 _blockedChannelsService,
                                                                 _sids,
                                                                 _freqencys,
                                                                 _ctrl,
                                                                 _result);
                        return;
                    }
                }
            }
            // From here on nrServices is the total from the cache, used only for logging.
            nrServices = nrCachedServices;

            /* Read the active filter list of every cached twin */
            for (int i = 0; i < _twins.length; i++)
            {
                if (_ctrlUnit.isLocked(_twins[i]))
                {
                    // Must give the same selector as in validation so the lookup finds the stored
                    // tables.
                    int tmp_twin = _twins8BitValue == 0 ? _twins.length == 1 ? 2 : (i + 1) : _twins8BitValue;
                    ProgramFilterTables tables = (ProgramFilterTables) cachedProgramServices.get(tmp_twin);
                    if (tables != null)
                    {
                        // Reads the active filters with this twin's parameter for address and
                        // parameter byte, and leaves that parameter unchanged.
                        allActiveServicesV2 = getActiveServicesV2(_ctrlUnit, tmp_twin, _plugInParameter[i]);
                        if (allActiveServicesV2 == null)
                        {
                            readAndDisplayProgramFilterTableInternal(_ctrlUnit,
                                                                     _title,
                                                                     _twins,
                                                                     _twins8BitValue,
                                                                     _plugInParameter,
                                                                     _blockedChannelsService,
                                                                     _sids,
                                                                     _freqencys,
                                                                     _ctrl,
                                                                     _result);
                            return;
                        }
                        // activeServiceMap maps each filtered SID to its descrambling status.
                        tables.activeServiceMap = allActiveServicesV2;
                    }
                }
            }

            // Used for the selection limits; the loop below fills it.
            int[] nrFilteredServices = new int[_twins.length];
            for (int i = 0; i < _twins.length; i++)
                nrFilteredServices[i] = 0;

            /* Every filtered SID must be contained in the cached data */
            for (Iterator iter = cachedProgramServices.keySet().iterator(); iter.hasNext();)
            {
                Integer twinNumber = (Integer) iter.next();
                ProgramFilterTables tables = (ProgramFilterTables) cachedProgramServices.get(twinNumber);

                // Selectors up to the twin count map to slot selector-1, larger ones to slot 0;
                // one twin with selector 2 uses slot 0. The value is assigned, not added, so the
                // last twin written to a slot wins.
                nrFilteredServices[twinNumber.intValue() <= _twins.length ? twinNumber.intValue() - 1 : 0] = tables.activeServiceMap
                        .size();

                // Every SID the device has filtered must appear in one of the three cached maps.
                for (Iterator iter2 = tables.activeServiceMap.keySet().iterator(); iter2.hasNext();)
                {
                    Short sid = (Short) iter2.next();
                    if (!tables.tvMap.containsKey(sid) && !tables.radioMap.containsKey(sid)
                            && !tables.otherMap.containsKey(sid))
                    {
                        logger.info("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Unable to find SID "
                                + sid + " in cached data, so data will be re-read.");
                        // A filtered SID with no cached name means the cache is out of date, so
                        // everything is read from the device.
                        readAndDisplayProgramFilterTableInternal(_ctrlUnit,
                                                                 _title,
                                                                 _twins,
                                                                 _twins8BitValue,
                                                                 _plugInParameter,
                                                                 _blockedChannelsService,
                                                                 _sids,
                                                                 _freqencys,
                                                                 _ctrl,
                                                                 _result);
                        return;
                    }
                }
            }

            // Logged only after every twin's cache has passed validation.
            logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Number of services: "
                    + nrServices);

            // Progress is initialised and stepped once, since no per-entry reads follow.
            if (_result != null)
                InvocationUtility.invokeASAP(new ProgressInitAndStepTask(_result, _title));

            pfvec = new ArrayList();
            // Capturing the flag here means finally restores it as it stands after the validation
            // reads.
            modifiedBefore = _ctrlUnit.isChannelUnitModified();

            // Free filter counts for every twin, locked or not, using the same selector rule.
            int[] nrFreeServiceFilters = new int[_twins.length];
            for (int i = 0; i < _twins.length; i++)
            {
                int tmp_twin = _twins8BitValue == 0 ? _twins.length == 1 ? 2 : (i + 1) : _twins8BitValue;
                nrFreeServiceFilters[i] = ProgramFilterUtil.getNumberOfFreeServiceFilters(_ctrlUnit,
                                                                                          (byte) tmp_twin);
                logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Number of free service filters for Twin "
                        + tmp_twin + ": " + nrFreeServiceFilters[i]);
            }

            /* Generate Vector of ProgramService out of cached services */

            int serialno = 0;
            // Rows are numbered across twins and types in this order: twins ascending, then TV,
            // radio and other; serial numbers also advance for rows that are skipped.
            for (Iterator iter = cachedProgramServices.keySet().iterator(); iter.hasNext();)
            {
                Integer twinNumber = (Integer) iter.next();
                ProgramFilterTables tables = (ProgramFilterTables) cachedProgramServices.get(twinNumber);

                /* copy all TV services first */
                for (Iterator iter2 = tables.tvMap.keySet().iterator(); iter2.hasNext();)
                {
                    Short service = (Short) iter2.next();
                    String serviceName = (String) tables.tvMap.get(service);
                    Byte descrambled = (Byte) tables.activeServiceMap.get(service);

                    // Twin becomes zero-based; a SID missing from the active map gives status 0
                    // and unfiltered, a present one gives its status and filtered.
                    ProgramFilterService pfs = new ProgramFilterService(++serialno,
                                                                        service.intValue(),
                                                                        (byte) (twinNumber.intValue() - 1),
                                                                        new ServiceType(ServiceType.DIGITAL_TV_SERVICE),
                                                                        descrambled == null ? 0 : descrambled.byteValue(),
                                                                        descrambled == null ? false : true,
                                                                        serviceName);

                    // Rows of an unlocked twin are not shown or kept; the lock check uses the same
                    // slot rule as the filter counts.
                    if (!_ctrlUnit.isLocked(_twins[(twinNumber.intValue() <= _twins.length
                            ? twinNumber.intValue() - 1
                            : 0)]))
                        continue;
                    if (_ctrl != null)
                        _ctrl.addService(pfs);

                    pfvec.add(pfs);
                }

                /* copy all radio services */
                for (Iterator iter2 = tables.radioMap.keySet().iterator(); iter2.hasNext();)
                {
                    Short service = (Short) iter2.next();
                    String serviceName = (String) tables.radioMap.get(service);
                    Byte descrambled = (Byte) tables.activeServiceMap.get(service);

                    // Radio rows use the same construction with the radio service type.
                    ProgramFilterService pfs = new ProgramFilterService(++serialno,
                                                                        service.intValue(),
                                                                        (byte) (twinNumber.intValue() - 1),
                                                                        new ServiceType(ServiceType.DIGITAL_RADIO_SERVICE),
                                                                        descrambled == null ? 0 : descrambled.byteValue(),
                                                                        descrambled == null ? false : true,
                                                                        serviceName);

                    if (!_ctrlUnit.isLocked(_twins[(twinNumber.intValue() <= _twins.length
                            ? twinNumber.intValue() - 1
                            : 0)]))
                        continue;
                    if (_ctrl != null)
                        _ctrl.addService(pfs);

                    pfvec.add(pfs);
                }

                /* copy all services without audio or video */
                for (Iterator iter2 = tables.otherMap.keySet().iterator(); iter2.hasNext();)
                {
                    Short service = (Short) iter2.next();
                    String serviceName = (String) tables.otherMap.get(service);
                    Byte descrambled = (Byte) tables.activeServiceMap.get(service);

                    // The type value 255 marks services that are neither TV nor radio.
                    ProgramFilterService pfs = new ProgramFilterService(++serialno,
                                                                        service.intValue(),
                                                                        (byte) (twinNumber.intValue() - 1),
                                                                        new ServiceType(255),
                                                                        descrambled == null ? 0 : descrambled.byteValue(),
                                                                        descrambled == null ? false : true,
                                                                        serviceName);

                    if (!_ctrlUnit.isLocked(_twins[(twinNumber.intValue() <= _twins.length
                            ? twinNumber.intValue() - 1
                            : 0)]))
                        continue;
                    if (_ctrl != null)
                        _ctrl.addService(pfs);

                    pfvec.add(pfs);
                }

            }
            // Limits are set the same way as in the bulk read.
            if (_ctrl != null)
            {
                if (_twins8BitValue == 0)
                {
                    int max = 0;
                    for (int i = 0; i < nrFreeServiceFilters.length; i++)
                        max += nrFreeServiceFilters[i];

                    for (int i = 0; i < nrFilteredServices.length; i++)
                        max += nrFilteredServices[i];

                    _ctrl.setMaxNumberOfSelectedServices(max);
                    logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Setting maximal number of selected services to "
                            + max + ".");
                }
                if (_twins8BitValue != 0 || _twins.length > 1)
                {
                    int[] a = _ctrl.getMaxNumberOfSelectedServicesForTwins();
                    int[] b = new int[a.length];
                    System.arraycopy(a, 0, b, 0, a.length);

                    for (int i = 0; i < _twins.length; i++)
                    {
                        int j = _twins.length == 1 ? _twins8BitValue <= b.length ? _twins8BitValue - 1 : 0 : i;
                        int max = nrFreeServiceFilters[i] + nrFilteredServices[i];
                        b[j] = max;
                        logger.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Setting maximal number of selected services for Twin "
                                + (j + 1) + " to " + max + ".");
                    }

                    _ctrl.setMaxNumberOfSelectedServicesForTwins(b);
                }

            }

        }
        finally
        {
            // Finishing is posted through invokeASAP here, whereas the bulk and slow reads call
            // finish directly.
            if (_result != null)
                InvocationUtility.invokeASAP(new ProgressFinishTask(_result));

            // Restores the flag captured last, even when a fallback read returned early.
            _ctrlUnit.setChannelUnitModified(modifiedBefore);
        }

        // The transcoder cache is not rewritten, because the rows came from it; no communication
        // lock is taken in this method.
        updateParameters(pfvec, _plugInParameter, _blockedChannelsService);
    }

    /**
     * Sends the first-entry request for the given twin selector up to three times and returns the
     * first service that parses, or null. Serial 0 makes the result's serial number 1.
     */
    private static ProgramFilterService readFirstService(AbstractUfoCompactControllerBase _ctrlUnit, byte twinNumber)
    {
        ProgramFilterService pfs;
        byte[] command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0C, (byte) 0x03, (byte) 0x65, (byte) 0x00,
                twinNumber };
        // Decremented before each attempt, so attempts run while the count is still positive:
        // three attempts.
        int nrTries = 3;
        do
        {
            nrTries--;
            // extractService logs every rejected reply, so a failure here can log three times.
            pfs = extractService(command, _ctrlUnit.transferData(TransferMode.READ, command, 1000, 0x106, true), 0);
            if (pfs != null)
                return pfs;

        }
        while (nrTries > 0);
        return null;
    }

    /**
     * Turns the services into per-twin parameter strings: announced services as
     * "count/name/sid/type/..." and filtered ones as "count/sid/status/...". Both arrays are
     * indexed from 0 up to _plugInParameter.length, so _blockedChannelsService must be at least
     * that long.
     */
    public static void updateParameters(List pfvec, Parameter[] _plugInParameter, Parameter[] _blockedChannelsService)
    {
        // One builder per plug-in parameter index, that is per twin slot.
        StringBuilder sb_announced[] = new StringBuilder[_plugInParameter.length];
        StringBuilder sb_filter[] = new StringBuilder[_plugInParameter.length];

        for (int i = 0; i < sb_announced.length; i++)
        {
            sb_announced[i] = new StringBuilder();
            sb_filter[i] = new StringBuilder();
        }

        // First pass: every service, filtered or not, is announced.
        for (int j = 0; j < pfvec.size(); j++)
        {
            ProgramFilterService pfs = (ProgramFilterService) pfvec.get(j);
            // With no blocked-service parameters nothing is announced.
            if (_blockedChannelsService.length > 0)
            {
                int crt_twin = pfs.getTwinNumber();
                if (crt_twin >= _blockedChannelsService.length)
                    crt_twin = 0;
                // A null name becomes empty before sanitising.
                String RSname = pfs.getName() == null ? "" : pfs.getName();
                // '/' separates fields, so it must not appear in a name: "News/Info" becomes
                // "News_Info"; quotes, angle brackets and backslash also become '_' and '&'
                // becomes '+'.
                RSname = RSname.replace("/", "_");
                RSname = RSname.replace("\"", "_");
                RSname = RSname.replace("'", "_");
                RSname = RSname.replace("&", "+");
                RSname = RSname.replace("<", "_");
                RSname = RSname.replace(">", "_");
                RSname = RSname.replace("\\", "_");
                RSname = RSname.trim();
                // An empty field would be skipped when the list is parsed.
                if (RSname.length() == 0)
                    RSname = "_";
                // Each record adds exactly three tokens, which the count below relies on.
                sb_announced[crt_twin].append(RSname);
                sb_announced[crt_twin].append("/");
                sb_announced[crt_twin].append(String.valueOf(pfs.getServiceID()));
                sb_announced[crt_twin].append("/");
                sb_announced[crt_twin].append(String.valueOf(pfs.getServiceType().getValue()));
                sb_announced[crt_twin].append("/");
            }
        }

        // The count is prefixed in front of each twin's record list.
        for (int j = 0; j < sb_announced.length; j++)
        {
            String announced = sb_announced[j].toString();
            // For example "A/1/1/B/2/2/" has six tokens, so the stored value is "2/A/1/1/B/2/2/";
            // an empty twin stores "0/".
            StringTokenizer st = new StringTokenizer(announced, "/");
            // save announced services:
            _blockedChannelsService[j].setValue("" + st.countTokens() / 3 + "/" + announced);
        }

        // The announced builders are not used after this point.
        for (int i = 0; i < sb_announced.length; i++)
            sb_announced[i].setLength(0);

        // Second pass: only filtered services are recorded.
        for (int j = 0; j < pfvec.size(); j++)
        {
            ProgramFilterService pfs = (ProgramFilterService) pfvec.get(j);
            // With no plug-in parameters nothing is recorded.
            if (pfs.isFilter() && _plugInParameter.length > 0)
            {
                int crt_twin = pfs.getTwinNumber();
                if (crt_twin >= _plugInParameter.length)
                    crt_twin = 0;
                // Pairs of SID and descrambling status, in service order.
                sb_filter[crt_twin].append(String.valueOf(pfs.getServiceID()));
                sb_filter[crt_twin].append("/");
                sb_filter[crt_twin].append(String.valueOf(pfs.getDescramblingStatus()));
                sb_filter[crt_twin].append("/");
            }
        }

        // Each value replaces the parameter's previous contents.
        for (int i = 0; i < sb_filter.length; i++)
        {
            // For example "4660/5/17/0/" has four tokens, so the stored value is "2/4660/5/17/0/".
            String filtered = sb_filter[i].toString();
            StringTokenizer st = new StringTokenizer(filtered, "/");
            // save filtered services:
            _plugInParameter[i].setValue("" + st.countTokens() / 2 + "/" + filtered);
        }
    }

    /**
     * Sorts the services into TV, radio and other maps per zero-based twin and stores each map in
     * TranscoderDataCache under that twin's SID and frequency entry. Twins without services in the
     * list keep their previous cache contents.
     */
    public static void updateTranscoderCache(List pfvec, short[] _sids, float[] _freqencys)
    {
        // Ordered by zero-based twin number as an Integer.
        Map cachedProgramServices = new TreeMap();
        for (int j = 0; j < pfvec.size(); j++)
        {
            ProgramFilterService pfs = (ProgramFilterService) pfvec.get(j);

            byte twinNumber = pfs.getTwinNumber();
            // The SID is narrowed to short so cache keys match the Short lookups in the V2 reader.
            short sid = (short) pfs.getServiceID();
            String name = pfs.getName();

            // The byte twin number is widened to int and boxed as Integer, matching how the tables
            // are stored.
            ProgramFilterTables tables = (ProgramFilterTables) cachedProgramServices.get((int) twinNumber);
            if (tables == null)
            {
                tables = new ProgramFilterTables();
                tables.tvMap = new HashMap();
                tables.radioMap = new HashMap();
                tables.otherMap = new HashMap();
                cachedProgramServices.put((int) twinNumber, tables);
            }

            // The same SID appearing twice in one twin keeps the last name.
            if (pfs.getServiceType().isTv())
            {
                tables.tvMap.put(sid, name);
            }
            else if (pfs.getServiceType().isRadio())
            {
                tables.radioMap.put(sid, name);
            }
            else
            {
                tables.otherMap.put(sid, name);
            }
        }

        // Each twin's three maps are written together.
        for (Iterator iter = cachedProgramServices.keySet().iterator(); iter.hasNext();)
        {
            Integer twinNumber = (Integer) iter.next();
            ProgramFilterTables tables = (ProgramFilterTables) cachedProgramServices.get(twinNumber);

            // Twin numbers beyond the _sids array fall back to entry 0.
            int i = twinNumber.intValue() < _sids.length ? twinNumber.intValue() : 0;

            /* Cache program map */
            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                            _freqencys[i],
                                                            TranscoderDataCache.CacheMediaType.TV,
                                                            tables.tvMap);
            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                            _freqencys[i],
                                                            TranscoderDataCache.CacheMediaType.Radio,
                                                            tables.radioMap);
            TranscoderDataCache.getInstance().setProgramMap(_sids[i],
                                                            _freqencys[i],
                                                            TranscoderDataCache.CacheMediaType.Other,
                                                            tables.otherMap);
        }
    }

    /**
     * Offline it only marks the controller as saved. Online it writes one command per changed
     * service, sends a confirm, optionally polls the stop parameter until filtering starts, then
     * commits. Returns false on a write failure or a polling timeout.
     */
    public static boolean saveProgramFilterTable(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                 final String _title, final byte _twins8BitValue,
                                                 final Parameter _stopAquisitionPreparing,
                                                 final int[] _plugInParameterTwins, final Parameter[] _plugInParameter,
                                                 final ProgramFilterController _ctrl)
    {
        // Same connection test as in readAndDisplayProgramFilterTable.
        boolean isConnected =   _ctrlUnit != null
                             && _ctrlUnit.getPortController() != null
                             && _ctrlUnit.getPortController().getControlPanel() != null
                             && _ctrlUnit.getPortController().getControlPanel().isConnected();
        if (!isConnected)
        {
            // Offline nothing is sent and the parameters are not touched here.
            _ctrl.savedProgramFilterChanges();
            return true;
        }
        // Read before any transfer; it decides whether to poll after the confirm.
        boolean performFilter = ProgramFilterUtil.isFilteringEnabled(_stopAquisitionPreparing);
        _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.start.store"), SEV_INFO);

        // The number of filtered rows sets the polling timeout.
        int nrFiltered = 0;
        byte[] command;
        byte[] response;

        // The list returned here is modified below: matched rows are removed and the rest is
        // cleared.
        List pfvec = _ctrl.getAllRows();
        for (Iterator it = pfvec.iterator(); it.hasNext();)
        {
            ProgramFilterService pfs = (ProgramFilterService) it.next();
            if (pfs.isFilter())
                nrFiltered++;
        }

        // Collects rows whose filter state differs from the stored filtered-service strings.
        List pfchangevec = new ArrayList();
        // Each parameter index i covers the twin given by _plugInParameterTwins[i], one-based.
        for (int i = 0; i < _plugInParameter.length; i++)
        {
            String unblockedChannels = (String) _plugInParameter[i].getValue();
            StringTokenizer unblockedChannelsST = new StringTokenizer(unblockedChannels, "/");
            int serviceCount = unblockedChannelsST.hasMoreTokens() ? Integer.valueOf(unblockedChannelsST.nextToken()).intValue()
                                                                  : 0;
            for (int s = 0; s < serviceCount; s++)
            {
                int sid = Integer.parseInt(unblockedChannelsST.nextToken());
                int status = Integer.parseInt(unblockedChannelsST.nextToken());
                ProgramFilterService pfs;
                for (Iterator it = pfvec.iterator(); it.hasNext();)
                {
                    pfs = (ProgramFilterService) it.next();
                    // The row's zero-based twin plus 1 must equal the parameter's twin.
                    if (pfs.getServiceID() == sid && _plugInParameterTwins[i] == pfs.getTwinNumber() + 1)
                    {
                        // Example: stored "1/4660/5/"; a row with SID 4660 still filtered with
                        // status 5 is unchanged, while status 3 or an unfiltered row becomes a
                        // change.
                        if (!pfs.isFilter() || pfs.getDescramblingStatus() != status)
                            pfchangevec.add(pfs);
                        // Removing the match keeps it out of the later loop that looks for new
                        // filters.
                        it.remove();
                        break;
                    }
                }
            }
        }
        // Filtered rows left over had no stored entry, so they are new filters; unfiltered
        // leftovers were never stored and need no write.
        for (Iterator it = pfvec.iterator(); it.hasNext();)
        {
            ProgramFilterService pfs = (ProgramFilterService) it.next();
            if (pfs.isFilter())
                pfchangevec.add(pfs);
        }
        // Clears the list returned by getAllRows.
        pfvec.clear();

        // Store the services in pfchangevec
        int currentControl[] = new int[1];
        // The setup task gets a one-element array as a holder for the identifier of the dialog
        // used below.
        InvocationUtility.invokeASAP(new ProgramFilterSaveSetupTask(currentControl, _title, pfchangevec));

        // The progress dialog is looked up by the identifier in currentControl[0].
        DefaultProgressDialog dlg = MultiThreadProgress.getInstance()
                                                       .getProgressDialog(currentControl[0], 0);
        dlg.setDetailedText(ProgramFilterUtil.resourceBundle.getString("programfilter.title"));

        // The lock covers the writes and the confirm but not the polling below.
        Lock commLock = _ctrlUnit.getPortController().getCommunicationLock();
        commLock.lock();
        try
        {
            for (Iterator it = pfchangevec.iterator(); it.hasNext();)
            {
                ProgramFilterService pfs = (ProgramFilterService) it.next();

                // Each write carries the flag (1 filtered, 0 unfiltered), SID low then high,
                // one-based twin and status.
                byte flag = (byte) (pfs.isFilter() ? 0x01 : 0x00);
                byte pid_high = (byte) ((pfs.getServiceID() >> 8) & 0xFF);
                byte pid_low = (byte) (pfs.getServiceID() & 0xFF);
                // Zero-based twin plus 1 gives the selector used on the wire.
                byte twinbits = (byte) (pfs.getTwinNumber() + 1);
                byte descrambStatus = pfs.getDescramblingStatus();
                command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0D, (byte) 0x07, (byte) 0x62, (byte) 0x00,
                        pid_low, pid_high, twinbits, descrambStatus, flag };

                // A failed write stops the save; writes sent earlier in this loop are not undone,
                // and neither confirm nor commit is sent.
                if ((response = _ctrlUnit.transferData(TransferMode.WRITE, command, true)) == null)
                {
                    logger
                            .error("ProgramFilterUtil.saveProgramFilterTable(...): Failed to store program table ("
                                    + pfs.getName() + ", " + HexCodeUtility.toString(pid_high, 2, true)
                                    + HexCodeUtility.toString(pid_low, 2, false) + ").");
                    _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.store") + " ("
                                                        + pfs.getName() + ", " + HexCodeUtility.toString(pid_high, 2, true)
                                                        + HexCodeUtility.toString(pid_low, 2, false) + ").",
                                                SEV_ERROR);
                    // The dialog is finished before the early return; finally still releases the
                    // lock.
                    dlg.finish();
                    return false;
                }
                dlg.step();
            }
            dlg.setDetailedText(ProgramFilterUtil.resourceBundle.getString("programfilter.processing"));
            // confirm changes
            command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0D, (byte) 0x03, (byte) 0x63, (byte) 0x00,
                    _twins8BitValue };
            // The confirm reply is not checked.
            _ctrlUnit.transferData(TransferMode.WRITE, command, true);
            dlg.step();
        }
        finally
        {
            commLock.unlock();
        }

        // Polling happens only when bit 0x02 of the stop parameter is set.
        if (performFilter)
        {
            try
            {
                // A three-second pause before polling; interrupts are ignored.
                Thread.sleep(3000);
            }
            catch (Exception ex)
            {
            }
            // Timeout is 60 s plus 1 s per filtered row: 25 filtered rows give 85000 ms. It is
            // checked after each 500 ms poll, so the real wait can run slightly past it.
            long timeToWait = 60000 + (nrFiltered * 1000);
            long startWaitTime = System.currentTimeMillis();
            do
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
                // Reads the stop parameter; polling ends once a reply has at least six bytes, byte
                // 4 is 0 and bit 0x08 of byte 5 is set.
                response = _ctrlUnit.transferData(TransferMode.READ,
                                                  new byte[] { _stopAquisitionPreparing.getUfoAddress(), 0,
                                                          (byte) 12, 2, _stopAquisitionPreparing.getUfoParam(), 0 },
                                                  true);
                // On timeout the error message is formatted with the limit in seconds, and nothing
                // is committed.
                if (System.currentTimeMillis() - startWaitTime > timeToWait)
                {
                    logger
                            .error("ProgramFilterUtil.saveProgramFilterTable(...): Filtering did not start after "
                                    + (timeToWait / 1000) + " seconds of polling.");
                    StringBuilder sb = new StringBuilder();
                    Formatter formatter = new Formatter(sb);
                    formatter.format(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.filtering"),
                                     (timeToWait / 1000));
                    _ctrlUnit.setStatusLineText(sb.toString(), SEV_ERROR);
                    dlg.finish();
                    return false;
                }
            }
            while (response == null || response.length < 6 || response[4] != 0 || ((response[5] & 0x08) == 0));
        }

        // Commit, clear the modified flag and tell the controller that the changes are saved.
        _ctrlUnit.sendCommitCommand(false);
        _ctrlUnit.setChannelUnitModified(false);
        _ctrl.savedProgramFilterChanges();
        _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.finish.store"), SEV_INFO);

        dlg.step();
        dlg.finish();
        return true;
    }

    /**
     * Groups filtered rows by twin and writes each twin's complete filtered list in one command,
     * after first storing it in that twin's parameter. Offline it still updates the parameters and
     * marks the controller saved, but sends nothing.
     */
    public static boolean saveProgramFilterTableV2(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                   final String _title, final byte _twins8BitValue,
                                                   final Parameter _stopAquisitionPreparing,
                                                   final int[] _plugInParameterTwins, final Parameter[] _plugInParameter,
                                                   final ProgramFilterController _ctrl)
    {
        // Stays true; every failure returns false directly.
        boolean result = true;
        boolean isConnected = _ctrlUnit != null
                && _ctrlUnit.getPortController() != null
                && _ctrlUnit.getPortController().getControlPanel() != null
                && _ctrlUnit.getPortController().getControlPanel().isConnected();
        // Evaluated even offline, but only used when connected.
        boolean performFilter = ProgramFilterUtil.isFilteringEnabled(_stopAquisitionPreparing);

        if (isConnected)
            _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.start.store"), SEV_INFO);

        // One list per plug-in parameter index, each in step with _plugInParameterTwins.
        List[] pfchangevec = new List[_plugInParameter.length];
        for (int i = 0; i < pfchangevec.length; i++)
            pfchangevec[i] = new ArrayList();

        List pfvec = _ctrl.getAllRows();
        if (pfvec != null)
        {
            for (Iterator it = pfvec.iterator(); it.hasNext();)
            {
                // group filtered services by twin
                ProgramFilterService pfs = (ProgramFilterService) it.next();

                if (pfs.isFilter())
                {
                    // A row goes to the first index whose twin matches; a row whose twin matches
                    // no index is not written.
                    for (int i = 0; i < pfchangevec.length; i++)
                    {
                        if (_plugInParameterTwins[i] == pfs.getTwinNumber() + 1)
                        {
                            pfchangevec[i].add(pfs);
                            break;
                        }
                    }
                }
            }
        }

        // Holder filled by the setup task with the dialog identifier.
        int currentControl[] = new int[1];
        if (isConnected)
        {
            // Store the services in pfchangevec
            InvocationUtility.invokeASAP(new ProgramFilterSaveSetupV2Task(currentControl, _title, _plugInParameter));
        }

        // Null offline; every later use is guarded by isConnected or comes after the offline
        // continue.
        final DefaultProgressDialog dlg = isConnected ? MultiThreadProgress.getInstance()
                                                                           .getProgressDialog(currentControl[0], 0)
                                                     : null;
        if (isConnected)
        {
            dlg.setDetailedText(ProgramFilterUtil.resourceBundle.getString("programfilter.title"));
        }

        byte[] command;
        byte[] response;
        int nrFiltered = 0;

        for (int i = 0; i < _plugInParameter.length; i++)
        {
            int retry = 3;
            // Total filtered rows over all twins, used for the polling timeout.
            nrFiltered += pfchangevec[i].size();

            StringBuilder val = new StringBuilder();
            val.append(pfchangevec[i].size());
            val.append("/");

            if (isConnected)
            {
                // Layout: address, 0, 0x0D, byte 3, parameter byte, 0, twin, count n, then n
                // groups of (SID low, SID high, status). For n = 2 this is 14 bytes with byte 3 =
                // 10.
                command = new byte[8 + (pfchangevec[i].size() * 3)];
                command[0] = _plugInParameter[i].getUfoAddress();
                command[1] = 0x00;
                command[2] = (byte) 0x0D;
                // Byte 3 counts the bytes after it, 4+3n, and is narrowed to a byte, so it holds
                // the true count only while n is 83 or less.
                command[3] = (byte) (4 + (pfchangevec[i].size() * 3));
                command[4] = _plugInParameter[i].getUfoParam();
                command[5] = 0x00;
                command[6] = (byte) _plugInParameterTwins[i];
                command[7] = (byte) pfchangevec[i].size();
            }
            else
            {
                command = null;
            }
            for (int j = 0; j < pfchangevec[i].size(); j++)
            {
                ProgramFilterService pfs = (ProgramFilterService) pfchangevec[i].get(j);

                val.append(String.valueOf(pfs.getServiceID()));
                val.append("/");
                val.append(String.valueOf(pfs.getDescramblingStatus()));
                val.append("/");

                if (isConnected)
                {
                    // The SID is sent little-endian, low byte first.
                    command[8 + (j * 3)] = (byte) pfs.getServiceID();
                    command[9 + (j * 3)] = (byte) ((pfs.getServiceID() >> 8) & 0xFF);
                    command[10 + (j * 3)] = pfs.getDescramblingStatus();
                }
            }

            // The parameter takes the new list before sending, so it holds that list even if the
            // write then fails.
            _plugInParameter[i].setValue(val.toString());

            // Offline stops after the parameter update.
            if (!isConnected)
                continue;

            // Up to three write attempts, stopping at the first non-null reply.
            do
            {
                response = _ctrlUnit.transferData(TransferMode.WRITE, command, 1700, 0x106, true);
                if (response != null)
                {
                    break;
                }
                retry--;
            }
            while (retry > 0);

            // Twins written earlier stay written; no confirm or commit is sent after a failure.
            if (response == null)
            {
                logger
                        .error("ProgramFilterUtil.saveProgramFilterTableV2(...): Failed to store program table for twin "
                                + _plugInParameterTwins[i] + ".");
                _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.store") + " ("
                                                    + _plugInParameterTwins[i] + ").",
                                            SEV_ERROR);
                dlg.finish();
                return false;

            }
            dlg.step();
        }

        // The confirm uses the raw 8-bit twin value, and its reply is not checked.
        if (isConnected)
        {
            dlg.setDetailedText(ProgramFilterUtil.resourceBundle.getString("programfilter.processing"));
            // confirm changes
            command = new byte[] { (byte) 0x1, (byte) 0x00, (byte) 0x0D, (byte) 0x03, (byte) 0x63, (byte) 0x00,
                    _twins8BitValue };
            _ctrlUnit.transferData(TransferMode.WRITE, command, true);
            dlg.step();
        }

        // Same three-second pause, timeout and poll condition as in saveProgramFilterTable.
        if (isConnected && performFilter)
        {
            try
            {
                Thread.sleep(3000);
            }
            catch (Exception ex)
            {
            }
            long timeToWait = 60000 + (nrFiltered * 1000);
            long startWaitTime = System.currentTimeMillis();
            do
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
                response = _ctrlUnit.transferData(TransferMode.READ,
                                                  new byte[] { _stopAquisitionPreparing.getUfoAddress(), 0,
                                                          (byte) 12, 2, _stopAquisitionPreparing.getUfoParam(), 0 },
                                                  true);
                if (System.currentTimeMillis() - startWaitTime > timeToWait)
                {
                    logger
                            .error("ProgramFilterUtil.saveProgramFilterTableV2(...): Filtering did not start after "
                                    + (timeToWait / 1000) + " seconds of polling.");
                    StringBuilder sb = new StringBuilder();
                    Formatter formatter = new Formatter(sb);
                    formatter.format(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.filtering"),
                                     (timeToWait / 1000));
                    _ctrlUnit.setStatusLineText(sb.toString(), SEV_ERROR);
                    dlg.finish();
                    return false;
                }
            }
            while (response == null || response.length < 6 || response[4] != 0 || ((response[5] & 0x08) == 0));
            dlg.step();
        }
        // Commit and clearing the modified flag happen only with a connection.
        if (isConnected)
        {
            _ctrlUnit.sendCommitCommand(false);
            _ctrlUnit.setChannelUnitModified(false);
        }
        // The controller is marked saved both online and offline.
        _ctrl.savedProgramFilterChanges();
        if (isConnected)
        {
            _ctrlUnit.setStatusLineText(ProgramFilterUtil.resourceBundle.getString("programfilter.msg.finish.store"), SEV_INFO);
            dlg.step();
            dlg.finish();
        }
        // Reached only on success, so it is always true here.
        return result;
    }

    /**
     * Resends the filtered list stored in one parameter ("count/sid/status/...") as a single
     * command; byte 6, where saveProgramFilterTableV2 puts the twin, is 1 when _set is true and 2
     * otherwise. Returns false if three write attempts get no reply.
     */
    public static boolean saveAllProgramFilterV2(final AbstractUfoCompactControllerBase _ctrlUnit,
                                                 final boolean _set, final Parameter _plugInParameter)
    {
        boolean result = true;

        byte[] command, response;

        // The value must be a String in the updateParameters format.
        String val = (String) _plugInParameter.getValue();
        int count = 0;
        StringTokenizer st = new StringTokenizer(val, "/");
        if (st.hasMoreTokens())
        {
            count = Integer.valueOf(st.nextToken()).intValue();
        }
        // An empty value gives count 0 and an 8-byte command with no entries.
        command = new byte[8 + (count * 3)];
        command[0] = _plugInParameter.getUfoAddress();
        command[1] = 0x00;
        command[2] = (byte) 0x0D;
        command[3] = (byte) (4 + (count * 3));
        command[4] = _plugInParameter.getUfoParam();
        command[5] = 0x00;
        // Only the two values 1 and 2 are possible for this byte.
        command[6] = _set ? (byte) 1 : (byte) 2;
        command[7] = (byte) count;
        // Each stored pair becomes (SID low, SID high, status); a stored negative status is
        // narrowed back to its byte.
        for (int i = 0; i < count; i++)
        {
            int sid = Integer.parseInt(st.nextToken());
            byte status = (byte) Integer.parseInt(st.nextToken());
            command[8 + (i * 3)] = (byte) sid;
            command[9 + (i * 3)] = (byte) ((sid >> 8) & 0xFF);
            command[10 + (i * 3)] = status;
        }
        // Same three-attempt retry as in saveProgramFilterTableV2.
        int retryCount = 3;
        do
        {
            response = _ctrlUnit.transferData(TransferMode.WRITE, command, 1700, 0x106, true);
            if (response != null)
            {
                break;
            }
            retryCount--;
        }
        while (retryCount > 0);

        // The log shows byte 6, that is 1 or 2.
        if (response == null)
        {
            logger
                    .error("ProgramFilterUtil.saveAllProgramFilterV2(...): Failed to store program table for twin "
                            + command[6] + ".");
            return false;
        }
        return result;
    }

    /**
     * Tells whether bit 0x02 of the parameter's value is set; only Byte and Integer values are
     * tested, so any other value type or a null parameter gives false.
     */
    private static boolean isFilteringEnabled(Parameter param)
    {
        boolean performFilter = false;
        // Example: a value of 6 gives 6 & 2 = 2, so true; 5 gives 0, so false.
        if (param != null)
        {
            // evaluate bit 0x02 of the value
            if (param.getValue() instanceof Byte)
            {
                performFilter = (((Byte) param.getValue()).byteValue() & 0x02) != 0;
            }
            else if (param.getValue() instanceof Integer)
            {
                performFilter = (((Integer) param.getValue()).intValue() & 0x02) != 0;
            }
        }
        return performFilter;
    }

}
