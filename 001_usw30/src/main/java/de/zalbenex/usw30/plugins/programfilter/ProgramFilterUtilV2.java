/*
 * Reads the service lists of one or more twins of a channel unit into a ProgramFilterControllerV2
 * model, and writes the filtered selection back to the unit. Offline, rows are rebuilt from the
 * '/'-separated strings held in each twin's service-info and service-list parameters. Online, rows
 * come from TranscoderDataCache when the cache still matches the unit; otherwise every service is
 * paged from the unit and the cache is refilled. A completed online read calls updateParameters,
 * which rewrites both strings so the offline path and the save methods can parse them later.
 * Saving groups the model's filtered rows per twin and rewrites the service-list string; when
 * connected it also sends a raw list, an on/off flag and a commit.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.gui.controller.ProgramFilterControllerV2;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Reads and stores the program filter lists of a channel unit.
 */
public final class ProgramFilterUtilV2 {

    /**
     * Localized status-line messages. The bundle name is the base name with the language from
     * GeneralPrefs appended, and it is resolved once when the class is initialised, so a later
     * language change does not reach it.
     */
    static final ZalbenexResourceBundle resourceBundle;

    static {
        resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
    }

    /**
     * Fair lock (constructor argument true), so waiting threads acquire it in arrival order. The
     * methods shown here take the port controller's communication lock instead.
     */
    static final ReentrantLock lock = new ReentrantLock(true);

    private static final Logger log = Logger.getLogger(ProgramFilterUtilV2.class);

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private ProgramFilterUtilV2() {
        super();
    }

    /**
     * Reads the unit's short SID list through a clone of the given parameter and returns a map
     * from SID (Short) to descrambling status (Byte). It returns null when the parameter is null
     * or all three attempts fail. The reply is little-endian: one skipped byte, a count byte, then
     * count records of a 2-byte SID and a status byte; e.g. xx 02 CA 6D 00 CB 6D 01 gives
     * {28106=0, 28107=1}. Keys are signed shorts, so a SID of 0x8000 or above is stored as a
     * negative key.
     */
    private static Map readServiceSidList(final AbstractUfoCompactControllerBase _unit, final Parameter _parameter) {
        if (_parameter == null) {
            log.warn("ProgramFilterUtil.getActiveServicesV2(...): Parameter is null! Aborting.");
            return null;
        }

        final Map result = new HashMap();

        // The clone is switched to raw type and its raw value is cleared before the transfer;
        // _parameter itself is not modified here.
        Parameter params = _parameter.createTransferClone();

        params.setType(Value.TYPE.Raw);
        params.setRawValue(null);

        // numSIDs stays -1 until a transfer succeeds, so the loop makes at most three attempts and
        // stops after the first success. result is cleared at the start of each attempt, so a
        // partial earlier parse is not kept.
        int ctr = 3;
        int numSIDs = -1;
        do {
            result.clear();

            if (params.transferFromChannelUnit(_unit, 1000)) {
                final byte[] rawValue = params.getRawValue();

                final ByteBuffer serviceList = ByteBuffer.wrap(rawValue);
                serviceList.order(ByteOrder.LITTLE_ENDIAN);

                // the first byte is skipped, the second one holds the number of SIDs
                serviceList.get();// skip one byte

                // The count is masked to 0..255. Any parsed reply leaves numSIDs at 0 or more,
                // which ends the retry loop.
                numSIDs = serviceList.get() & 0xFF;

                for (int i = 0; i < numSIDs; i++) {
                    final short sid = serviceList.getShort();
                    final byte descramblingStatus = serviceList.get();

                    result.put(sid, descramblingStatus);
                }
            }
        } while (--ctr > 0 && numSIDs < 0);

        // A value still at -1 means no attempt succeeded: the status line reports the error and
        // callers get null.
        if (numSIDs < 0) {
            log.error("ProgramFilterUtil.getActiveServicesV2(...):  Unable to read short list of SIDs! Aborting.");

            _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.numberofservices"), USW30Frame.StatusLineSeverity.SEV_ERROR);
            return (null);
        }
        return (result);
    }

    /**
     * This method reads the list of active services and stores this information as a '/'-separated string into the
     * parameter that buffers this information.
     *
     * @param _unit the channel unit from which we want to read the list of active services.
     * @param _parameter the parameter that holds the information about the service list.
     * @return the number of active services.
     */
    public static int getAndStoreActiveServicesV2(final AbstractUfoCompactControllerBase _unit, final Parameter _parameter) {
        // -1 signals failure to the caller. The parameter's value is left unchanged in that case.
        if (_parameter == null) {
            log.warn("ProgramFilterUtil.getAndStoreActiveServicesV2(...): Parameter is null! Aborting.");
            return (-1);
        }

        final Map short_list = readServiceSidList(_unit, _parameter);
        if (short_list == null) {
            return (-1);
        }

        {
            // Builds the service-list format "count/sid/status/...", the same format that
            // readAndDisplayProgramFilterTable and saveAllProgramFilterV2 parse and
            // updateParameters writes. E.g. {28106=0, 28107=1} becomes "2/28106/0/28107/1/".
            // Entries come in HashMap order, so their order is not fixed.
            StringBuilder builder = new StringBuilder();

            builder.append(short_list.size());
            builder.append("/");
            for (Iterator iter = short_list.keySet().iterator(); iter.hasNext();) {
                final Short sid = (Short) iter.next();
                final Byte dscrState = (Byte) short_list.get(sid);

                builder.append(String.valueOf(sid));
                builder.append("/");
                builder.append(String.valueOf(dscrState));
                builder.append("/");
            }

            String value = builder.toString();

            _parameter.setValue(value);
        }

        return (short_list.size());
    }

    /**
     * Reads the twin's first service with parameter 0x65 at address 1; its argument is the twin
     * index. The little-endian record holds a 2-byte SID, a skipped status byte, a service-type
     * byte, the descrambling status, a filter flag (1 means on), a name-length byte and that many
     * ASCII bytes. The returned row always has number 1.
     */
    private static ProgramFilterServiceV2 readFirstService(final AbstractUfoCompactControllerBase _unit, final GUIElement.TWIN channelUnitIdentifier) {
        final Parameter parameter = new Parameter("READ-FIRST-SERVICE");
        parameter.setType(Value.TYPE.Raw);
        parameter.setUfoAddress((byte) 1);
        parameter.setUfoParam((byte) 0x65);

        final Argument.Builder serviceIdArgBuilder = new Argument.Builder("tsIndex");
        serviceIdArgBuilder.setType(Value.TYPE.Byte);
        serviceIdArgBuilder.setValue(Byte.toString((byte) channelUnitIdentifier.getIndex()));
        parameter.setArguments(serviceIdArgBuilder.buildArgument());

        int ctr = 3;
        do {
            ctr--;
            // Up to three attempts. The first decoded record is returned; a failed attempt is only
            // logged, and null follows after the third.
            if (parameter.transferFromChannelUnit(_unit, 1000)) {
                final byte[] rawValue = parameter.getRawValue();

                final ByteBuffer buffer = ByteBuffer.wrap(rawValue);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                final int sid = buffer.getShort() & 0xFFFF;
                final byte ignored_status = buffer.get();
                final ServiceType type = new ServiceType(buffer.get() & 0xFF);
                final byte descramblingStatus = buffer.get();
                final boolean filter = buffer.get() == 1;
                final int nameLength = buffer.get() & 0xFF;
                final byte[] rawName = new byte[nameLength];
                buffer.get(rawName);
                final String name = ASCIICodeUtility.toString(rawName);

                return (new ProgramFilterServiceV2(1, sid, channelUnitIdentifier, type, descramblingStatus, filter, name));
            }

            log.error("Unable to read first Service!");

        } while (ctr > 0);

        return (null);
    }

    /**
     * Reads the twin's free service-filter count as an unsigned byte, with up to three attempts.
     * After three failures it returns -1 and only logs it, with no status-line message, unlike
     * readNumberOfServices.
     */
    private static int readFreeServiceFilters(final AbstractUfoCompactControllerBase _unit, final GUIElement.TWIN channelUnitIdentifier) {
        final Parameter parameter = new Parameter("numFreeServiceFilters");
        parameter.setType(Value.TYPE.Byte);
        parameter.setUfoAddress((byte) 1);
        parameter.setUfoParam((byte) 0x6a);

        final Argument.Builder serviceIdArgBuilder = new Argument.Builder("tsStreamIndex");
        serviceIdArgBuilder.setType(Value.TYPE.Byte);
        serviceIdArgBuilder.setValue(Byte.toString((byte) channelUnitIdentifier.getIndex()));
        parameter.setArguments(serviceIdArgBuilder.buildArgument());

        int numServiceFilters = -1;

        int ctr = 3;
        do {
            if (parameter.transferFromChannelUnit(_unit, 1000)) {
                numServiceFilters = parameter.getByteValue() & 0xFF;
            }

        } while (--ctr > 0 && numServiceFilters < 0);
        if (numServiceFilters < 0) {
            log.error("Unable to read number of free service filters!");
        }
        return (numServiceFilters);
    }

    /**
     * Reads the number of services the twin offers (0..255) with up to three attempts. On failure
     * it sets an error status line and returns -1.
     */
    private static int readNumberOfServices(final AbstractUfoCompactControllerBase _unit, final GUIElement.TWIN channelUnitIdentifier) {
        // --- prepare default parameter "Number of Services"
        final Parameter numServicesParameter = new Parameter("numServices");
        numServicesParameter.setType(Value.TYPE.Byte);
        numServicesParameter.setUfoAddress((byte) 1);
        numServicesParameter.setUfoParam((byte) 0x64);

        final Argument.Builder serviceIdArgBuilder = new Argument.Builder("tsStreamIndex");
        serviceIdArgBuilder.setType(Value.TYPE.Byte);
        serviceIdArgBuilder.setValue(Byte.toString((byte) channelUnitIdentifier.getIndex()));
        numServicesParameter.setArguments(serviceIdArgBuilder.buildArgument());

        int numServices = -1;

        int ctr = 3;
        do {
            if (numServicesParameter.transferFromChannelUnit(_unit, 1000)) {
                numServices = numServicesParameter.getByteValue() & 0xFF;
            }

        } while (--ctr > 0 && numServices < 0);
        if (numServices < 0) {
            log.error("Unable to read number of services! Aborting.");

            _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.numberofservices"), USW30Frame.StatusLineSeverity.SEV_ERROR);
            return (-1);
        }
        return (numServices);
    }

    /**
     * This routine scans all given channel units for the list of active services and their descrambling status.
     * <p>
     * Then it updates the corresponding entries of <code>programFilterModel</code> or creates new ones if there are no such
     * entries.
     *
     * @param _unit the channel unit instance.
     * @param programFilterModel the data model which holds information about all known services.
     */
    public static void readAndDisplayProgramFilterTable(final AbstractUfoCompactControllerBase _unit, final String forwardTitle, final ProgramFilterControllerV2 programFilterModel,
        final ProgramFilterUtilV2.ParameterSetA... parameterSets) {

        assert parameterSets != null : "parameterSet must not be null";
        assert parameterSets.length > 0 : "parameterSet list must not be empty";

        // Connected means that unit, port controller and control panel are all non-null and the
        // panel reports isConnected. Otherwise the offline branch below runs and never touches the
        // device.
        final boolean interruptable = (_unit != null && _unit.getPortController() != null && _unit.getPortController().getControlPanel() != null && _unit.getPortController().getControlPanel().isConnected() ? true
            : false);

        if (!interruptable) {
            // Offline and without a model there is nothing to fill, so the method returns at once.
            if (programFilterModel == null) {
                return;
            }

            programFilterModel.init();

            // servicesPerSID maps (SID, twin) keys to rows so filter entries can be merged in.
            // totalListOfServices keeps the keys in insertion order, which HashMap iteration would
            // not preserve.
            final Map servicesPerSID = new HashMap();
            final List totalListOfServices = new ArrayList();

            // --- add all services from input tables
            for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                final Parameter serviceModeList = parameterSet.getServiceInfoListParam();
                // The first argument of each list parameter holds the twin index as a Byte. The
                // twin is derived from that argument, not from the set's channelUnitIdentifier.
                final Byte twinInputTable = (Byte) ((Argument) serviceModeList.getArguments().get(0)).getValue();
                final GUIElement.TWIN inputDataOfTWIN = GUIElement.TWIN.getTwinForIndex(twinInputTable.byteValue() & 0xFF);

                // The service-info format is count/name/sid/type/..., as written by
                // updateParameters; e.g. "2/News/28106/1/Sport/28107/1/" yields two rows. An empty
                // string gives size 0.
                final String setting = serviceModeList.getStringValue();
                final StringTokenizer tok = new StringTokenizer(setting, "/");
                final int size = tok.hasMoreTokens() ? Integer.valueOf(tok.nextToken()) : 0;
                for (int k = 0; k < size; k++) {
                    final String name = tok.nextToken();
                    final int sid = Integer.parseInt(tok.nextToken());
                    final int serviceType = Integer.parseInt(tok.nextToken());

                    // --- convert to DatamodelService
                    final ServiceType type = new ServiceType(serviceType);
                    // Rows are numbered from 1 using the map size at that moment. Services from
                    // the input table start unfiltered with status 0.
                    final ProgramFilterServiceV2 service = new ProgramFilterServiceV2(servicesPerSID.size() + 1, sid, inputDataOfTWIN, type, (byte) 0, false, name);

                    // --- try to add it
                    servicesPerSID.put(new ProgrammFilterTableEntryV2.Key(sid, inputDataOfTWIN), service);
                    totalListOfServices.add(new ProgrammFilterTableEntryV2.Key(sid, inputDataOfTWIN));
                }
            }

            // --- add all services from filter tables
            for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {

                final Parameter serviceList = parameterSet.getServiceListParam();
                final Byte twinInputTable = (Byte) ((Argument) serviceList.getArguments().get(0)).getValue();
                final GUIElement.TWIN channelUnitIdentifier = GUIElement.TWIN.getTwinForIndex(twinInputTable.byteValue() & 0xFF);

                // The service-list format is count/sid/status/.... Each SID marks the matching row
                // as filtered and sets its status.
                final String setting = (String) serviceList.getValue();
                final StringTokenizer tok = new StringTokenizer(setting, "/");
                final int size = tok.hasMoreTokens() ? Integer.valueOf(tok.nextToken()) : 0;
                for (int k = 0; k < size; k++) {
                    final int sid = Integer.parseInt(tok.nextToken());
                    final int descramblingStatus = Integer.parseInt(tok.nextToken());

                    // --- convert to DatamodelService
                    final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) servicesPerSID.get(new ProgrammFilterTableEntryV2.Key(sid, channelUnitIdentifier));
                    if (service == null) {
                        // --- add service to the list
                        final ProgramFilterServiceV2 st = new ProgramFilterServiceV2(servicesPerSID.size() + 1, sid, channelUnitIdentifier, new ServiceType(ServiceType.DIGITAL_TV_SERVICE), (byte) descramblingStatus, true, "");
                        servicesPerSID.put(new ProgrammFilterTableEntryV2.Key(sid, channelUnitIdentifier), st);
                        totalListOfServices.add(new ProgrammFilterTableEntryV2.Key(sid, channelUnitIdentifier));
                    } else {
                        // --- merge service into model
                        service.setFilter(true);
                        service.setDescramblingStatus((byte) descramblingStatus);
                    }
                }
            }

            // --- add the services in the order they were read
            for (final Iterator iterator = totalListOfServices.iterator(); iterator.hasNext();) {
                final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) servicesPerSID.get(iterator.next());
                programFilterModel.addService(service);
            }

            return;
        }

        // Without a model the read runs in the calling thread, and only if at least one twin is
        // locked. With a model it runs as ProgramFilterReadAndDisplayTaskV2 on THREAD_POOL, so this
        // method returns before the table is read.
        if (programFilterModel == null) {

            {
                boolean lock = false;
                for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    // This local flag shadows the static lock field. It becomes true if any twin
                    // is locked; with no locked twin, nothing is read.
                    lock = lock || _unit.isLocked(parameterSet.getChannelUnitIdentifier());
                }
                if (lock == false) {
                    return;
                }
            }
            readAndDisplayProgramFilterTableInternalV2(_unit, forwardTitle, programFilterModel, null, parameterSets);
        } else {
            final ProgramFilterReadAndDisplayTaskV2 readTableCommand = new ProgramFilterReadAndDisplayTaskV2(programFilterModel, parameterSets, _unit, forwardTitle);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(readTableCommand);
        }
    }

    /**
     * Full read from the unit. It sums the service counts of all twins, reads the filter tables
     * and the paged service lists, and keeps rows only for locked twins. It then computes the
     * selectable-filter maxima, rewrites the list parameters and refreshes TranscoderDataCache.
     * With a model, the port controller's communication lock is held for the whole exchange;
     * without one, no lock is taken.
     */
    static void readAndDisplayProgramFilterTableInternal(AbstractUfoCompactControllerBase _unit, String forwardTitle, ProgramFilterControllerV2 programFilterModel, DefaultProgressDialog progressDialog,
        ProgramFilterUtilV2.ParameterSetA... parameterSets) {

        List allTWinInputServices = new ArrayList();
        // The modified flag is captured here and restored in the finally block, so whatever the
        // transfers do to it is undone.
        final boolean bModified = _unit.isChannelUnitModified();
        int numInputFromTransceiver = 0;
        Map numFreeFilters = new HashMap();

        Lock commandQueueLock = null;

        if (programFilterModel != null) {
            commandQueueLock = _unit.getPortController().getCommunicationLock();
            commandQueueLock.lock();
        }

        try {
            allTWinInputServices.clear();

            // --- calculate the number of expected services to read
            int numberOfServices = 0;
            for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                GUIElement.TWIN inputUnit = parameterSet.getChannelUnitIdentifier();
                final int numberOfInputServices = readNumberOfServices(_unit, inputUnit);
                // A twin reporting zero services, or -1 after failed reads, stops the whole read.
                // The return still passes through the finally block, so the lock is released and
                // the dialog finished, but updateParameters and cacheProgramMaps are skipped.
                if (numberOfInputServices <= 0) {
                    return;
                }
                numberOfServices += numberOfInputServices;
            }

            if (log.isDebugEnabled()) {
                log.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Number of services: " + numberOfServices);
            }

            // --- show the user that we are reading
            if (progressDialog != null) {
                // Total steps = services + 2. readInputServices steps once before and once after
                // the filter tables, and readInputServicesInternal steps once per service read;
                // e.g. twins with 30 and 12 services give 44 steps.
                InvocationUtility.invokeASAP(new DialogInitRunnable(progressDialog, forwardTitle, numberOfServices + 2));
            }

            final List allInputServices = readInputServices(_unit, parameterSets, progressDialog);
            if (allInputServices != null) {
                numInputFromTransceiver = allInputServices.size();

                // --- count the active filters and add the services of locked twins
                for (Iterator iterator = allInputServices.iterator(); iterator.hasNext();) {
                    final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iterator.next();

                    // --- filter active?
                    if (service.isFilter()) {
                        // numFreeFilters here counts, per twin, the services whose filter is
                        // already active. A twin without such services has no entry, hence the
                        // null check.
                        int filtersPerTwin = (numFreeFilters.get(service.getTwinNumber()) == null ? 0 : ((Integer) numFreeFilters.get(service.getTwinNumber())).intValue());
                        numFreeFilters.put(service.getTwinNumber(), Integer.valueOf(filtersPerTwin + 1));
                    }

                    // create new entry to the model
                    if (_unit.isLocked(service.getTwinNumber())) {

                        // Only rows of locked twins reach the model and the list later written to
                        // parameters and cache. The active-filter count above includes every twin.
                        if (programFilterModel != null) {
                            programFilterModel.addService(service);
                        }

                        allTWinInputServices.add(service);
                    }
                }
            }

            if (programFilterModel != null) {
                // --- finally get the number of filters that are available
                Map ignored_numFreeFilters = new HashMap();
                for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    // Holds the free-filter count read from the unit for each twin, or -1 when
                    // that read fails.
                    ignored_numFreeFilters.put(parameterSet.getChannelUnitIdentifier(), Integer.valueOf(readFreeServiceFilters(_unit, parameterSet.getChannelUnitIdentifier())));

                    if (log.isDebugEnabled()) {
                        log.debug("Number of free service filters for Twin " + parameterSet.getChannelUnitIdentifier().getName() + ": " + ignored_numFreeFilters.get(parameterSet.getChannelUnitIdentifier()));
                    }
                }

                if (allInputServices != null) {

                    // --- finally set the maximal number of filters per twin
                    int max = 0;

                    // Maximum selectable = free filters on the unit plus filters already in use.
                    // E.g. twin A with 5 free and 3 active, and twin B with 2 free and none
                    // active, gives 10.
                    for (Integer num : (Collection<Integer>) ignored_numFreeFilters.values()) {
                        max += num.intValue();
                    }

                    for (Integer num : (Collection<Integer>) numFreeFilters.values()) {
                        max += num.intValue();
                    }

                    programFilterModel.setMaxNumberOfSelectedServices(max);

                    if (log.isDebugEnabled()) {
                        log.debug("Setting maximal number of selected services to " + max + ".");
                    }

                    // --- sets the maximal number of filters based on whats available
                    if (parameterSets.length > 1) {

                        // Per-twin limits are set only when there is more than one set. Copying
                        // the model's map keeps entries for twins not in this call. Continuing the
                        // example, A gets 8 and B gets 2.
                        Map oldMap = programFilterModel.getMaxNumberOfSelectedServicesForTwins();
                        Map newMap = new HashMap(oldMap);

                        for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                            final int freeFilter = ((Integer) ignored_numFreeFilters.get(parameterSet.getChannelUnitIdentifier())).intValue();
                            // twins without active filters have no entry
                            final int activeFilter = (numFreeFilters.get(parameterSet.getChannelUnitIdentifier()) == null ? 0
                                : ((Integer) numFreeFilters.get(parameterSet.getChannelUnitIdentifier())).intValue());
                            int numberServices = freeFilter + activeFilter;

                            newMap.put(parameterSet.getChannelUnitIdentifier(), Integer.valueOf(numberServices));

                            if (log.isDebugEnabled()) {
                                log.debug("Setting maximal number of selected services for Twin " + parameterSet.getChannelUnitIdentifier().getDescription() + " to " + numberServices + ".");
                            }
                        }

                        programFilterModel.setMaxNumberOfSelectedServicesForTwins(newMap);
                    }
                } else {
                    // allInputServices is null when a filter-table or service-list read failed.
                    // Only then is the status-line error set, and the maxima are left untouched.
                    _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.service"), USW30Frame.StatusLineSeverity.SEV_ERROR);
                }
            }
        } finally {
            if (commandQueueLock != null) {
                commandQueueLock.unlock();
            }
            if (progressDialog != null) {
                progressDialog.finish();
            }
            _unit.setChannelUnitModified(bModified);
        }

        if (log.isInfoEnabled()) {
            log.info("ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(...): Read " + numInputFromTransceiver + " services.");
        }

        // Each ParameterSetA is narrowed to a ParameterSetB holding the same three parameters,
        // which is the form updateParameters takes.
        ProgramFilterUtilV2.ParameterSetB[] parameterSetB = new ProgramFilterUtilV2.ParameterSetB[parameterSets.length];
        for (int i = 0; i < parameterSets.length; i++) {
            parameterSetB[i] = new ProgramFilterUtilV2.ParameterSetB(parameterSets[i]);
        }

        updateParameters(allTWinInputServices, parameterSetB);
        // Only the full read refreshes the cache, and the rows it passes cover locked twins only.
        cacheProgramMaps(allTWinInputServices, parameterSets);
    }

    /**
     * Rebuilds the table from TranscoderDataCache instead of paging every service from the unit.
     * For each locked twin, the cached TV, radio and other maps must match the unit's service
     * count and its first service. The unit's short SID list must also be readable, and every
     * active SID must be in the cache. Any miss falls back to
     * readAndDisplayProgramFilterTableInternal and returns; unlocked twins are skipped and
     * contribute no rows.
     */
    private static void readAndDisplayProgramFilterTableInternalV2(AbstractUfoCompactControllerBase _unit, String forwardTitle, ProgramFilterControllerV2 programFilterModel, DefaultProgressDialog progressDialog,
        ProgramFilterUtilV2.ParameterSetA... parameterSets) {

        boolean bModified = _unit.isChannelUnitModified();

        List allTWinInputServices = null;

        try {
            {
                int totalNumberOfServices = 0;

                // A TreeMap keyed by twin, so the row loop below visits twins in the TWIN keys'
                // natural order.
                Map channelsAndPidsPerTWin = new TreeMap();

                for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    final GUIElement.TWIN twin = parameterSet.getChannelUnitIdentifier();

                    if (_unit.isLocked(twin)) {
                        final int numberOfInputServices = readNumberOfServices(_unit, twin);

                        Map channels = TranscoderDataCache.getInstance().getProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.TV);
                        Map radios = TranscoderDataCache.getInstance().getProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.Radio);
                        Map programs = TranscoderDataCache.getInstance().getProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.Other);

                        // Missing maps count as 0; e.g. 40 TV, 10 radio and no other map give 50.
                        final int numberOfCachedServices = (channels == null ? 0 : channels.size()) + (radios == null ? 0 : radios.size()) + (programs == null ? 0 : programs.size());

                        // --- the cache is only used if the first service of the unit is found in it
                        boolean changeInCache = true;

                        // A -1 from readNumberOfServices never equals a sum of map sizes, so a
                        // failed count read always leads to the full read.
                        if (numberOfInputServices == numberOfCachedServices) {
                            ProgramFilterServiceV2 firstService = readFirstService(_unit, twin);
                            if (firstService != null) {
                                ServiceType type = firstService.getServiceType();
                                Map map;
                                if (type.isTv()) {
                                    map = channels;
                                } else if (type.isRadio()) {
                                    map = radios;
                                } else {
                                    map = programs;
                                }
                                if (map != null) {
                                    int sid = firstService.getServiceID();
                                    String chunkOfServiceName = firstService.getName();
                                    String nameInCache = (String) map.get((short) sid);

                                    // Names shorter than 16 characters must equal the cached name.
                                    // Longer names only need to be a prefix of it, so a
                                    // 16-character read name matches a longer cached name that
                                    // starts with it. If the first service cannot be read, or its
                                    // map is null, changeInCache stays true.
                                    if (chunkOfServiceName.length() < 16) {
                                        changeInCache = (nameInCache == null || !nameInCache.equals(chunkOfServiceName));
                                    } else {
                                        changeInCache = (nameInCache == null || !nameInCache.startsWith(chunkOfServiceName));
                                    }
                                }
                            }
                        }
                        if (numberOfInputServices != numberOfCachedServices || changeInCache) {
                            // Cached maps are cleared only if there were any. The full read then
                            // refills them through cacheProgramMaps.
                            if (numberOfCachedServices > 0) {
                                if (log.isDebugEnabled()) {
                                    log.debug(
                                        "ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): ====================== RE-READ PROGRAM MAP ======================");
                                }
                                TranscoderDataCache.getInstance().setProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.TV, null);
                                TranscoderDataCache.getInstance().setProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.Radio, null);
                                TranscoderDataCache.getInstance().setProgramMap(parameterSet.getSatId(), parameterSet.getSatFreq(), TranscoderDataCache.CacheMediaType.Other, null);
                            }
                            readAndDisplayProgramFilterTableInternal(_unit, forwardTitle, programFilterModel, progressDialog, parameterSets);
                            if (progressDialog != null) {
                                InvocationUtility.invokeASAP(new DialogFinishRunnable(progressDialog));
                            }
                            // The flag is restored here as well as inside the full read, because
                            // this return skips the restore at the end of the method.
                            _unit.setChannelUnitModified(bModified);
                            return;
                        }

                        totalNumberOfServices += numberOfCachedServices;

                        PidFilterTables pidFilterTable = new PidFilterTables();
                        pidFilterTable.channelMap = channels == null ? new HashMap() : channels;
                        pidFilterTable.radioMap = radios == null ? new HashMap() : radios;
                        pidFilterTable.programMap = programs == null ? new HashMap() : programs;

                        channelsAndPidsPerTWin.put(twin, pidFilterTable);
                    }
                }

                for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    PidFilterTables pidFilterTables;
                    // The assignment inside the condition fetches the twin's cached tables. Twins
                    // that were unlocked during the cache check have none.
                    if (_unit.isLocked(parameterSet.getChannelUnitIdentifier()) && (pidFilterTables = (PidFilterTables)channelsAndPidsPerTWin.get(parameterSet.getChannelUnitIdentifier())) != null) {
                        // Reads the SID-to-status map of the twin's filter list; if that read
                        // fails, everything is re-read the full way.
                        final Map serviceList = readServiceSidList(_unit, parameterSet.getServiceListParam());
                        if (serviceList == null) {
                            readAndDisplayProgramFilterTableInternal(_unit, forwardTitle, programFilterModel, progressDialog, parameterSets);
                            if (progressDialog != null) {
                                InvocationUtility.invokeASAP(new DialogFinishRunnable(progressDialog));
                            }
                            _unit.setChannelUnitModified(bModified);
                            return;
                        }

                        pidFilterTables.serviceMap = serviceList;
                    }
                }

                // Every set starts at 0 active services, so unlocked twins add 0 to the sums below
                // and the per-twin lookup never unboxes null.
                Map activeServicesPerTWin = new HashMap();
                for (ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    activeServicesPerTWin.put(parameterSet.getChannelUnitIdentifier(), Integer.valueOf(0));
                }

                for (GUIElement.TWIN twin : (Set<GUIElement.TWIN>) channelsAndPidsPerTWin.keySet()) {

                    PidFilterTables pidFilterTables = (PidFilterTables)channelsAndPidsPerTWin.get(twin);

                    activeServicesPerTWin.put(twin, Integer.valueOf(pidFilterTables.serviceMap.size()));

                    for (Short sid : (Set<Short>) pidFilterTables.serviceMap.keySet()) {

                        // An active SID missing from all three cached maps means the cache does
                        // not cover this twin's selection, so everything is re-read.
                        if (!pidFilterTables.channelMap.containsKey(sid) && !pidFilterTables.radioMap.containsKey(sid) && !pidFilterTables.programMap.containsKey(sid)) {
                            log.info("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Unable to find SID " + sid + " in cached data, so data will be re-read.");
                            readAndDisplayProgramFilterTableInternal(_unit, forwardTitle, programFilterModel, progressDialog, parameterSets);
                            if (progressDialog != null) {
                                InvocationUtility.invokeASAP(new DialogFinishRunnable(progressDialog));
                            }
                            _unit.setChannelUnitModified(bModified);
                            return;
                        }
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(...): Number of services: " + totalNumberOfServices);
                }

                if (progressDialog != null) {
                    InvocationUtility.invokeASAP(new DialogStepRunnable(progressDialog, forwardTitle));
                }

                allTWinInputServices = new ArrayList();

                // Captured again after the cache checks, so the value restored at the end is the
                // one that holds after those reads.
                bModified = _unit.isChannelUnitModified();

                Map freeFilters = new HashMap();
                for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                    // Free-filter counts are read for every set, locked or not, and -1 is stored
                    // when a read fails.
                    freeFilters.put(parameterSet.getChannelUnitIdentifier(), Integer.valueOf(readFreeServiceFilters(_unit, parameterSet.getChannelUnitIdentifier())));

                    if (log.isDebugEnabled()) {
                        log.debug(
                            "Number of free service filters for Twin " + parameterSet.getChannelUnitIdentifier().getDescription() + ": "
                                + freeFilters.get(parameterSet.getChannelUnitIdentifier()));
                    }
                }

                // num numbers rows from 1 across all twins. Within each twin come TV rows, then
                // radio, then other, each in its map's iteration order.
                int num = 0;
                for (GUIElement.TWIN twin : (Set<GUIElement.TWIN>) channelsAndPidsPerTWin.keySet()) {
                    PidFilterTables pidFilterTables = (PidFilterTables)channelsAndPidsPerTWin.get(twin);

                    for (Short sid : (Set<Short>) pidFilterTables.channelMap.keySet()) {
                        String name = (String) pidFilterTables.channelMap.get(sid);
                        Byte filter = (Byte) pidFilterTables.serviceMap.get(sid);

                        num++;
                        // A SID present in the twin's filter list makes the row filtered, with
                        // that status; any other row is unfiltered with status 0. Rows from the TV
                        // map are typed DIGITAL_TV_SERVICE whatever the unit reported.
                        ProgramFilterServiceV2 service = new ProgramFilterServiceV2(num, sid.intValue(), twin, new ServiceType(ServiceType.DIGITAL_TV_SERVICE), (filter == null ? 0 : filter.byteValue()), (filter != null), name);

                        // --- add the service
                        if (_unit.isLocked(twin)) {
                            if (programFilterModel != null) {

                                programFilterModel.addService(service);
                            }
                            allTWinInputServices.add(service);
                        }
                    }

                    for (Short sid : (Set<Short>) pidFilterTables.radioMap.keySet()) {
                        String name = (String) pidFilterTables.radioMap.get(sid);
                        Byte filter = (Byte) pidFilterTables.serviceMap.get(sid);

                        num++;
                        ProgramFilterServiceV2 service = new ProgramFilterServiceV2(num, sid.intValue(), twin, new ServiceType(ServiceType.DIGITAL_RADIO_SERVICE),
                            (filter == null ? 0 : filter.byteValue()), (filter != null), name);

                        // --- add the service
                        if (_unit.isLocked(twin)) {
                            if (programFilterModel != null) {

                                programFilterModel.addService(service);
                            }

                            allTWinInputServices.add(service);
                        }
                    }

                    for (Short sid : (Set<Short>) pidFilterTables.programMap.keySet()) {
                        String programName = (String) pidFilterTables.programMap.get(sid);
                        Byte filter = (Byte) pidFilterTables.serviceMap.get(sid);

                        num++;
                        // Services from the other map are given ServiceType(255).
                        ProgramFilterServiceV2 service = new ProgramFilterServiceV2(num, sid.intValue(), twin, new ServiceType(255), (filter == null ? 0 : filter.byteValue()), (filter != null), programName);

                        // --- add the service
                        if (_unit.isLocked(twin)) {
                            if (programFilterModel != null) {

                                programFilterModel.addService(service);
                            }
                            allTWinInputServices.add(service);
                        }
                    }

                }

                if (programFilterModel != null) {
                    // --- finally set the maximal number of filters per twin
                    int max = 0;

                    for (Integer num2 : (Collection<Integer>) freeFilters.values()) {
                        max += num2.intValue();
                    }

                    // Here the active count is the size of the unit's filter list per twin. E.g. 4
                    // free and 6 listed on one twin, plus 3 free and 0 listed on another, gives
                    // 13.
                    for (Integer num2 : (Collection<Integer>) activeServicesPerTWin.values()) {
                        max += num2.intValue();
                    }

                    programFilterModel.setMaxNumberOfSelectedServices(max);

                    if (log.isDebugEnabled()) {
                        log.debug("Setting maximal number of selected services to " + max + ".");
                    }

                    // --- sets the maximal number of filters based on whats available
                    if (parameterSets.length > 1) {

                        Map oldMap = programFilterModel.getMaxNumberOfSelectedServicesForTwins();
                        Map newMap = new HashMap(oldMap);

                        for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
                            final int freeFilter = ((Integer) freeFilters.get(parameterSet.getChannelUnitIdentifier())).intValue();
                            final int activeFilter = ((Integer) activeServicesPerTWin.get(parameterSet.getChannelUnitIdentifier())).intValue();
                            int numberServices = freeFilter + activeFilter;

                            newMap.put(parameterSet.getChannelUnitIdentifier(), Integer.valueOf(numberServices));

                            if (log.isDebugEnabled()) {
                                log.debug(
                                    "Setting maximal number of selected services for Twin " + parameterSet.getChannelUnitIdentifier().getDescription() + " to " + numberServices + ".");
                            }
                        }

                        programFilterModel.setMaxNumberOfSelectedServicesForTwins(newMap);
                    }
                }

            }
        } catch (Throwable t) {
            // On any failure the dialog is finished and the flag restored before the rethrow; the
            // list parameters are not updated.
            if (progressDialog != null) {
                InvocationUtility.invokeASAP(new DialogFinishRunnable(progressDialog));
            }

            _unit.setChannelUnitModified(bModified);
            throw t;
        }
        if (progressDialog != null) {
            InvocationUtility.invokeASAP(new DialogFinishRunnable(progressDialog));
        }

        _unit.setChannelUnitModified(bModified);

        ProgramFilterUtilV2.ParameterSetB[] parameterSetB = new ProgramFilterUtilV2.ParameterSetB[parameterSets.length];
        for (int i = 0; i < parameterSets.length; i++) {
            parameterSetB[i] = new ProgramFilterUtilV2.ParameterSetB(parameterSets[i]);
        }

        // The rows came from the cache, so only the list parameters are rewritten and the cache is
        // left as it is.
        updateParameters(allTWinInputServices, parameterSetB);
    }

    /**
     * First phase of the full read. For each twin it reads the filter table (parameter 0x6D,
     * argument inputTs = twin index) and indexes its entries by (SID, twin). It then reads all
     * services through readInputServicesInternal and marks each one found in a filter table as
     * filtered with that table's status. Returns null when any read fails.
     */
    private static List readInputServices(final AbstractUfoCompactControllerBase _unit, final ProgramFilterUtilV2.ParameterSetA[] parameterSets, final DefaultProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.step();
        }

        // --- read the filter table of each twin
        Map lowcostsPerTWin = new HashMap();
        for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
            Argument.Builder builder3 = new Argument.Builder("inputTs");
            builder3.setType(Value.TYPE.Byte);
            builder3.setValue(Byte.toString((byte) parameterSet.getChannelUnitIdentifier().getIndex()));

            Parameter params = new Parameter("ReadFilterTableInternalDummyParamName");
            params.setUfoAddress((byte) 1);
            params.setUfoParam((byte) 0x6D);
            params.setType(Value.TYPE.Raw);
            params.setRawValue(null);
            params.addArgument(builder3.buildArgument());

            if (params.transferFromChannelUnit(_unit, 1000)) {
                final byte[] rawValue = params.getRawValue();
                final ByteBuffer buffer = ByteBuffer.wrap(rawValue);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                // The reply is little-endian: a twin index byte, a count byte, then count records
                // of a 2-byte SID and a status byte. The twin in the key comes from the reply, not
                // from the set.
                final int twinOffTS = buffer.get() & 0xFF;

                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinOffTS);

                int numberInList = (int) (buffer.get() & 0xFF);

                for (int i = 0; i < numberInList; i++) {
                    final int sid = buffer.getShort() & 0xFFFF;
                    final byte ds = buffer.get();

                    ProgrammFilterTableEntryV2 entry = new ProgrammFilterTableEntryV2(sid, ds, twin);
                    lowcostsPerTWin.put(entry.getKey(), entry);
                }
            } else {
                log.error("ProgramFilterUtil.readInputServices(...): Unable to get service from channel unit!");
                return (null);
            }
        }

        if (progressDialog != null) {
            progressDialog.step();
        }

        final List inputServicesFromTuners = readInputServicesInternal(_unit, parameterSets, progressDialog);
        if (inputServicesFromTuners == null) {
            return (null);
        }

        // --- join filter from V2 list
        for (Iterator iterator = inputServicesFromTuners.iterator(); iterator.hasNext();) {
            ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iterator.next();

            // Services without a table entry keep filter false and status 0, as set by
            // readInputServicesInternal.
            ProgrammFilterTableEntryV2 entry = (ProgrammFilterTableEntryV2) lowcostsPerTWin.get(new ProgrammFilterTableEntryV2.Key(service.getServiceID(), service.getTwinNumber()));

            if (entry != null) {
                service.setDescramblingStatus(entry.getDescramblingStatus());
                service.setFilter(true);
            }

            log.info(service.toString());
        }
        return (inputServicesFromTuners);
    }

    /**
     * Pages through each twin's service list with raw command 0x5E; its arguments are the twin
     * index, the start index and a maximum of 100 entries. Returns the rows of all twins in set
     * order, or null on a failed transfer, on error code 1, or on the third code 2. num numbers
     * rows from 1 across all twins.
     */
    private static List readInputServicesInternal(final AbstractUfoCompactControllerBase _unit, final ProgramFilterUtilV2.ParameterSetA[] parameterSets, final DefaultProgressDialog progressDialog) {
        final List result = new LinkedList();
        int num = 0;
        // --- step through all parameter sets (one set per twin)
        for (final ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
            int currentIndex = 0;
            int retries = 0;
            int progress = 0;

            final List tmp = new LinkedList(); // temporary list of services of this twin
            // --- prepare sending command to transceiver
            Argument.Builder builder1 = new Argument.Builder("inputTs");
            builder1.setType(Value.TYPE.Byte);
            builder1.setValue(Byte.toString((byte) parameterSet.getChannelUnitIdentifier().getIndex()));

            final Argument.Builder builder2 = new Argument.Builder("index");
            builder2.setType(Value.TYPE.Byte);

            final Argument.Builder builder3 = new Argument.Builder("maxServices");
            builder3.setType(Value.TYPE.Byte);
            builder3.setValue("100");

            // --- now read all available services from the twins
            while (true) {
                // prepare command for transceiver
                builder2.setValue(Integer.toString(currentIndex));

                final Parameter params = new Parameter("ReadInputServicesInternalDummyParamName");
                params.setUfoAddress((byte) 1);
                params.setUfoParam((byte) 0x5E);
                params.addArgument(builder1.buildArgument());
                params.addArgument(builder2.buildArgument());
                params.addArgument(builder3.buildArgument());

                final byte[] command = params.buildReadCommand();

                byte[] response = _unit.transferData(IPlugin.TransferMode.READ, command, 1000, true);
                // total holds the count the unit reported in the latest page. A twin's rows move
                // to result only once currentIndex reaches it.
                int total;
                // A reply needs at least four bytes and a non-zero byte at index 3. Anything else,
                // including null, ends the read with null after logging the command and the reply
                // in hex.
                if (response != null && response.length >= 4 && (response[3] & 0xFF) > 0) {
                    int ctr = 5; // skip the response header

                    // --- state of the service list
                    final int errorCode = response[ctr] & 0xFF;
                    ctr++;
                    if (errorCode == 1) // off
                    {
                        return (null);
                    }
                    if (errorCode != 2) // service filter is on and filling the list
                    {
                        final int numEntries = response[ctr++] & 0xFF; // how many entries are in
                                                                       // the list?
                        total = response[ctr++] & 0xFF; // total number of entries

                        // Each entry is a length byte, that many ASCII name bytes, a type byte,
                        // then the SID low byte and high byte. E.g. 03 'a' 'b' 'c' 01 CA 6D gives
                        // name abc, type 1 and SID 0x6DCA = 28106.
                        for (int k = numEntries; k > 0; k--) {
                            // --- get service name (length-prefixed format)
                            final int nameLength = response[ctr++] & 0xFF;
                            final String name = ASCIICodeUtility.toString(response, ctr, nameLength);
                            ctr += nameLength; // skip name in buffer

                            final ServiceType type = new ServiceType(response[ctr++] & 0xFF);
                            final int sid = (response[ctr++] & 0xFF) | ((response[ctr++] << 8) & 0xFF00);

                            // --- now add the obtained service to the list
                            tmp.add(new ProgramFilterServiceV2(num + 1, sid, parameterSet.getChannelUnitIdentifier(), type, (byte) 0, false, name));

                            num++;
                            currentIndex++;

                            // --- advance the progress
                            if (progressDialog != null && currentIndex > progress) {
                                // progress trails currentIndex, so the dialog steps once per new
                                // service. After a restart currentIndex begins again at 0 while
                                // progress keeps its value, so re-read services do not step again.
                                progressDialog.step();
                                progress++;
                            }
                        }
                    } else // -- stop reading service list
                    {
                        // Code 2 discards this twin's rows, rolls num back by the same amount and
                        // starts again at index 0. The third code 2 returns null.
                        num -= tmp.size();
                        tmp.clear();
                        currentIndex = 0;
                        total = 0;

                        retries++;
                        if (retries > 2) {
                            return (null);
                        }
                        continue;

                    }
                } else {
                    log.error("ProgramFilterUtil.readInputServices(...): Unable to get service from channel unit!");
                    log.error("ProgramFilterUtil.readInputServices(...): Command (no CRC):  " + HexCodeUtility.toString(command));
                    log.error("ProgramFilterUtil.readInputServices(...): Response (no CRC): " + HexCodeUtility.toString(response));
                    return (null);
                }

                // if index advanced to end of list, then break out of loop
                if (currentIndex >= total) {
                    // add all services of this twin to the global list of services of all twins
                    result.addAll(tmp);
                    break;
                }

            }

        }
        return result;
    }

    /**
     * This method stores the service filter list of the given parameter set in the channel unit.
     *
     * @param _unit the channel unit to which we want to transfer the program list.
     * @return <code>false</code> if the list could not be stored.
     */
    public static boolean saveAllProgramFilterV2(final AbstractUfoCompactControllerBase _unit, final ProgramFilterUtilV2.ParameterSetB parameterSet) {
        // read the service IDs and descrambling states from the service list parameter
        String setting = (String) parameterSet.getServiceListParam().getValue();
        // Parses count/sid/status/... from the service-list parameter; e.g. "2/28106/0/28107/1/"
        // gives size 2.
        final StringTokenizer tok = new StringTokenizer(setting, "/");
        final int size = (tok.hasMoreTokens() ? Integer.valueOf(tok.nextToken()) : 0);
        final GUIElement.TWIN channelUnit = GUIElement.TWIN.getTwinForIndex(((Byte) ((Argument) parameterSet.getServiceListParam().getArguments().get(0)).getValue()).byteValue() & 0xFF);
        final Parameter serviceFilterList = parameterSet.getServiceListParam().createTransferClone();
        serviceFilterList.setType(Value.TYPE.Raw);
        serviceFilterList.setRawValue(null);

        // create program ID list buffer for this twin
        // 1 byte length + 3 bytes for each entry
        final byte[] values = new byte[1 + size * 3];
        // For that example the 7-byte buffer holds 02, CA 6D 00, CB 6D 01: the count, then each
        // SID little-endian followed by its status. The count takes one byte, matching the 0..255
        // count that readServiceSidList reads back.
        final ByteBuffer programIdBuffer = ByteBuffer.wrap(values);
        programIdBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // write count of program IDs to buffer
        programIdBuffer.put((byte) size);

        // write program IDs to buffer
        for (int k = 0; k < size; k++) {
            final int sid = Integer.parseInt(tok.nextToken());
            final int status = Integer.parseInt(tok.nextToken());

            programIdBuffer.putShort((short) sid);
            programIdBuffer.put((byte) status);
        }

        serviceFilterList.setRawValue(values);

        // Up to three transfers, until a response arrives. No commit is sent here, unlike in
        // saveProgramFilterTableV2.
        int ctr = 3;
        byte[] response;
        do {
            serviceFilterList.transferToChannelUnit(_unit, false);
            response = serviceFilterList.getResponse();
            ctr--;
        } while (response == null && ctr > 0);

        if (response == null) {
            log.error("Failed to store program table for twin " + channelUnit.getDescription() + ".");
            return false;
        }

        return true;
    }

    /**
     * This method stores the filtered services of the model into the service list parameters and updates the program
     * filter on/off parameters. If the channel unit is connected, both are transferred to it.
     *
     * @param _unit the channel unit to which we want to transfer the program list.
     * @return <code>false</code> if a program list could not be stored.
     */
    public static boolean saveProgramFilterTableV2(final AbstractUfoCompactControllerBase _unit, final String forwardTitle, final ProgramFilterUtilV2.ParameterSetB[] parameterSets,
        final ProgramFilterControllerV2 programFilterModel) {
        // The same connected test as in the read. Offline, only the parameter values and the model
        // are updated.
        final boolean interruptable = (_unit != null && _unit.getPortController() != null && _unit.getPortController().getControlPanel() != null && _unit.getPortController().getControlPanel().isConnected() ? true
            : false);
        if (interruptable) {
            _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.start.store"), USW30Frame.StatusLineSeverity.SEV_INFO);
        }

        // One list per twin of the given sets. Filtered rows of any other twin find no list and
        // are dropped.
        Map services = new HashMap();
        for (final ProgramFilterUtilV2.ParameterSetB parameterSet : parameterSets) {
            final GUIElement.TWIN channelUnit = GUIElement.TWIN.getTwinForIndex(((Byte) ((Argument) parameterSet.getServiceListParam().getArguments().get(0)).getValue()).byteValue() & 0xFF);
            services.put(channelUnit, new ArrayList());
        }

        // If getAllRows returns null, every list stays empty, so each twin is saved with an empty
        // list and its filter switched off.
        List model = programFilterModel.getAllRows();
        if (model != null) {
            for (final Iterator iter = model.iterator(); iter.hasNext();) {
                final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iter.next();

                // --- only if filtered...
                if (service.isFilter()) {
                    final ArrayList twinSpecificList = (ArrayList) services.get(service.getTwinNumber());

                    if (twinSpecificList != null) {
                        twinSpecificList.add(service);
                    }
                }
            }
        }

        // The one-element array is passed to the runnable, and its slot is read when the dialog is
        // fetched below.
        final int[] current = {0};

        if (interruptable) {
            InvocationUtility.invokeASAP(new SaveProgressRunnable(current, forwardTitle, parameterSets));
        }

        // --- now store in the channel unit
        final DefaultProgressDialog dialog = (interruptable ? MultiThreadProgress.getInstance().getProgressDialog(current[0], 0) : null);
        {
            if (interruptable) {
                dialog.setDetailedText(resourceBundle.getString("programfilter.title"));
            }
            for (final ProgramFilterUtilV2.ParameterSetB parameterSet : parameterSets) {
                Byte oldOnOffValue;
                {
                    // The on/off value from before the save decides later whether the flag needs
                    // to be sent.
                    Parameter onOffParam = parameterSet.getProgrammFilterOnOffParam();
                    oldOnOffValue = onOffParam.getByteValue();
                }
                final GUIElement.TWIN channelUnit = GUIElement.TWIN.getTwinForIndex(((Byte) ((Argument) parameterSet.getServiceListParam().getArguments().get(0)).getValue()).byteValue() & 0xFF);

                final List serviceList = (List) services.get(channelUnit);
                // Each set's twin got a list during grouping, so size is 0 for a twin with no
                // filtered rows.
                final int size = serviceList.size();

                final StringBuilder builder = new StringBuilder();
                builder.append(size);
                builder.append("/");

                final Parameter serviceFilterList = parameterSet.getServiceListParam().createTransferClone();
                serviceFilterList.setType(Value.TYPE.Raw);
                serviceFilterList.setRawValue(null);

                // create program ID list buffer for this twin
                // 1 byte length + 3 bytes for each entry
                if (interruptable) {
                    // The raw buffer is built only when connected, with the same layout
                    // saveAllProgramFilterV2 writes.
                    final byte[] values = new byte[1 + size * 3];
                    final ByteBuffer programIdBuffer = ByteBuffer.wrap(values);
                    programIdBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    // write count of program IDs to buffer
                    programIdBuffer.put((byte) size);

                    // write program IDs to buffer
                    for (int k = 0; k < size; k++) {
                        final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) serviceList.get(k);

                        programIdBuffer.putShort((short) service.getServiceID());
                        programIdBuffer.put(service.getDescramblingStatus());
                    }

                    serviceFilterList.setRawValue(values);
                }

                // write program IDs to the parameter value
                for (int k = 0; k < size; k++) {
                    final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) serviceList.get(k);
                    builder.append(String.valueOf(service.getServiceID()));
                    builder.append("/");
                    builder.append(String.valueOf(service.getDescramblingStatus()));
                    builder.append("/");
                }

                String serviceList2 = builder.toString();
                // The string is stored even offline, so the parameter always matches the model;
                // e.g. two filtered rows give "2/28106/0/28107/1/".
                parameterSet.getServiceListParam().setValue(serviceList2);

                if (interruptable) {
                    int ctr = 3;
                    byte[] response;
                    do {
                        serviceFilterList.transferToChannelUnit(_unit, false);
                        response = serviceFilterList.getResponse();
                        ctr--;
                    } while (response == null && ctr > 0);

                    // A failed list transfer ends the whole save: later twins are not processed,
                    // no commit is sent and savedProgramFilterChanges is not called.
                    if (response == null) {
                        log.error("Failed to store program table for twin " + channelUnit.getDescription() + ".");
                        _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.store") + " (" + channelUnit.getDescription() + ").", USW30Frame.StatusLineSeverity.SEV_ERROR);
                        dialog.finish();
                        return false;
                    }
                    // One dialog step per twin list sent.
                    dialog.step();

                }

                // The filter is switched on exactly when the twin has at least one filtered
                // service.
                if (size > 0) {
                    parameterSet.getProgrammFilterOnOffParam().setByteValue((byte) 1);
                } else {
                    parameterSet.getProgrammFilterOnOffParam().setByteValue((byte) 0);
                }

                // Sent only when connected and when the value changed. A failure here is logged
                // but does not stop the save.
                if (interruptable == true && !oldOnOffValue.equals(parameterSet.getProgrammFilterOnOffParam().getByteValue())) {
                    int ctr = 3;
                    byte[] response2;
                    do {
                        parameterSet.getProgrammFilterOnOffParam().transferToChannelUnit(_unit, false);
                        response2 = parameterSet.getProgrammFilterOnOffParam().getResponse();
                        ctr--;
                    } while (response2 == null && ctr > 0);

                    if (response2 == null) {
                        log.error("Failed to store  program filter state for twin " + channelUnit.getDescription() + ".");
                    }
                    dialog.step();
                }
            }
        }
        if (interruptable) {
            // After all twins are sent, the unit gets a commit and the modified flag is cleared.
            _unit.sendCommitCommand(false);
            _unit.setChannelUnitModified(false);
        }

        // Called offline too, once the parameters have been updated.
        programFilterModel.savedProgramFilterChanges();

        if (interruptable) {
            _unit.setStatusLineText(resourceBundle.getString("programfilter.msg.finish.store"), USW30Frame.StatusLineSeverity.SEV_INFO);
            dialog.step();
            dialog.finish();
        }
        return true;
    }

    /**
     * This method updates the parameters corresponding to the service list ("Service Information List" and
     * "Service List") using the actual contents of the service table.
     *
     * @param programFilterModel model that contains all information about the services.
     * @param parameterSet a set of parameters for each twin.
     */
    public static void updateParameters(final List programFilterModel, final ProgramFilterUtilV2.ParameterSetB... parameterSet) {
        StringBuilder[] serviceInfoListBuilders = new StringBuilder[parameterSet.length];
        for (int i = 0; i < serviceInfoListBuilders.length; i++) {
            serviceInfoListBuilders[i] = new StringBuilder();
        }

        for (final Iterator iterator = programFilterModel.iterator(); iterator.hasNext();) {
            final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iterator.next();

            if (parameterSet.length > 0) {
                // Rows are routed by twin index, and an index beyond the given sets goes to set 0.
                // With no sets, nothing is collected.
                final int paramIndex = (service.getTwinNumber().getIndex() < parameterSet.length ? service.getTwinNumber().getIndex() : 0);
                {
                    String name = service.getName();
                    StringBuilder builder = serviceInfoListBuilders[paramIndex];

                    // Separators and markup characters are replaced so a name cannot split into
                    // extra tokens. An empty name becomes "_" because StringTokenizer skips empty
                    // tokens, which would shift every later field.
                    name = (name == null ? "" : name);
                    name = name.replace("/", "_");
                    name = name.replace("\"", "_");
                    name = name.replace("'", "_");
                    name = name.replace("&", "+");
                    name = name.replace("<", "_");
                    name = name.replace(">", "_");
                    name = name.replace("\\", "_");
                    name = name.trim();
                    name = (name.length() == 0 ? "_" : name);
                    builder.append(name);
                    builder.append("/");
                    builder.append(String.valueOf(service.getServiceID()));
                    builder.append("/");
                    builder.append(String.valueOf(service.getServiceType().getValue()));
                    builder.append("/");
                }

            }
        }

        for (int i = 0; i < serviceInfoListBuilders.length; i++) {
            String string = serviceInfoListBuilders[i].toString();
            StringTokenizer tokenizer2 = new StringTokenizer(string, "/");
            // Count prefix = tokens / 3; e.g. "News/28106/1/" becomes "1/News/28106/1/".
            parameterSet[i].getServiceInfoListParam().setValue((tokenizer2.countTokens() / 3) + "/" + string);
        }

        // fill next parameter
        for (int i = 0; i < serviceInfoListBuilders.length; i++) {
            serviceInfoListBuilders[i].setLength(0);
        }

        for (final Iterator iterator = programFilterModel.iterator(); iterator.hasNext();) {
            final ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iterator.next();
            // The second pass writes only filtered rows, as sid/status pairs.
            if (service.isFilter() && parameterSet.length > 0) {

                final int paramIndex = (service.getTwinNumber().getIndex() < parameterSet.length ? service.getTwinNumber().getIndex() : 0);

                serviceInfoListBuilders[paramIndex].append(String.valueOf(service.getServiceID()));
                serviceInfoListBuilders[paramIndex].append("/");
                serviceInfoListBuilders[paramIndex].append(String.valueOf(service.getDescramblingStatus()));
                serviceInfoListBuilders[paramIndex].append("/");
            }
        }

        for (int i = 0; i < serviceInfoListBuilders.length; i++) {
            String string = serviceInfoListBuilders[i].toString();
            StringTokenizer tokenizer2 = new StringTokenizer(string, "/");
            // Count prefix = tokens / 2; e.g. one filtered row with status 0 gives "1/28106/0/".
            parameterSet[i].getServiceListParam().setValue((tokenizer2.countTokens() / 2) + "/" + string);
        }
    }

    /**
     * Stores the services per twin in TranscoderDataCache under the satellite id and frequency of
     * that twin's parameter set. Routing matches the read in
     * readAndDisplayProgramFilterTableInternalV2: TV to channelMap, radio to radioMap, all others to
     * programMap, keyed by (short) SID.
     */
    private static void cacheProgramMaps(List programFilterModel, ProgramFilterUtilV2.ParameterSetA[] parameterSets) {

        // A TreeMap keyed by twin, holding one set of three maps for each twin that has at least
        // one row.
        Map pidFilterTables = new TreeMap();

        for (Iterator iterator = programFilterModel.iterator(); iterator.hasNext(); ) {
            ProgramFilterServiceV2 service = (ProgramFilterServiceV2) iterator.next();

            GUIElement.TWIN twin = service.getTwinNumber();
            // Keys are cast to short to match the (short) lookups in the cache check. A later row
            // with the same SID in the same map overwrites the earlier name.
            short sid = (short) service.getServiceID();
            String name = service.getName();

            PidFilterTables table = (PidFilterTables) pidFilterTables.get(twin);
            if (table == null) {
                table = new PidFilterTables();
                table.channelMap = new HashMap();
                table.radioMap = new HashMap();
                table.programMap = new HashMap();
                pidFilterTables.put(twin, table);
            }

            if (service.getServiceType().isTv()) {
                table.channelMap.put(sid, name);
            } else if (service.getServiceType().isRadio()) {
                table.radioMap.put(sid, name);
            } else {
                table.programMap.put(sid, name);
            }
        }

        Map parametersets = new HashMap();
        for (ProgramFilterUtilV2.ParameterSetA parameterSet : parameterSets) {
            parametersets.put(parameterSet.getChannelUnitIdentifier(),parameterSet);
        }


        for (Iterator iterator = pidFilterTables.keySet().iterator(); iterator.hasNext(); ) {
            GUIElement.TWIN twin = (GUIElement.TWIN) iterator.next();

            PidFilterTables table = (PidFilterTables) pidFilterTables.get(twin);

            ProgramFilterUtilV2.ParameterSetA parameterSetA = (ProgramFilterUtilV2.ParameterSetA) parametersets.get(twin);
            // Twins without a matching set are not cached. Sets whose twin has no rows keep their
            // previous cache entries.
            if (parameterSetA != null) {


                TranscoderDataCache.getInstance().setProgramMap(parameterSetA.getSatId(), parameterSetA.getSatFreq(), TranscoderDataCache.CacheMediaType.TV, table.channelMap);
                TranscoderDataCache.getInstance().setProgramMap(parameterSetA.getSatId(), parameterSetA.getSatFreq(), TranscoderDataCache.CacheMediaType.Radio, table.radioMap);
                TranscoderDataCache.getInstance().setProgramMap(parameterSetA.getSatId(), parameterSetA.getSatFreq(), TranscoderDataCache.CacheMediaType.Other, table.programMap);
            }
        }


    }


   /**
    * Per-twin input to the read methods: the twin, its service-list, service-info-list and on/off
    * parameters, and the satellite id and frequency that key its TranscoderDataCache entries. All
    * fields are final and set only by the constructor.
    */
   public static class ParameterSetA {
      private final GUIElement.TWIN channelUnitIdentifier;
      private final float satFreq;
      private final short satId;
      private final Parameter serviceInfoListParam;
      private final Parameter serviceListParam;
      private final Parameter programmFilterOnOffParam;

      /**
       * The argument order is service list, then service info list. Swapping them would put each
       * string format into the other parameter.
       */
      public ParameterSetA(GUIElement.TWIN channelUnitIdentifier, Parameter serviceListParam, Parameter serviceInfoListParam, short satId, float satFreq, Parameter programmFilterOnOffParam) {
         this.channelUnitIdentifier = channelUnitIdentifier;
         this.serviceListParam = serviceListParam;
         this.serviceInfoListParam = serviceInfoListParam;
         this.satId = satId;
         this.satFreq = satFreq;
         this.programmFilterOnOffParam = programmFilterOnOffParam;
      }

      public GUIElement.TWIN getChannelUnitIdentifier() {
         return this.channelUnitIdentifier;
      }

      public float getSatFreq() {
         return this.satFreq;
      }

      public short getSatId() {
         return this.satId;
      }

      public Parameter getServiceInfoListParam() {
         return this.serviceInfoListParam;
      }

      public Parameter getServiceListParam() {
         return this.serviceListParam;
      }

      public Parameter getProgrammFilterOnOffParam() {
         return this.programmFilterOnOffParam;
      }
   }

   /**
    * The three parameters of one twin, without the twin or satellite data; updateParameters and
    * the save methods take this form.
    */
   public static class ParameterSetB {
      private final Parameter serviceListParam;
      private final Parameter serviceInfoListParam;
      private final Parameter programmFilterOnOffParam;

      /**
       * Copies the three parameter references from a ParameterSetA.
       */
      public ParameterSetB(ProgramFilterUtilV2.ParameterSetA parameterSetA) {
         this(parameterSetA.getServiceListParam(), parameterSetA.getServiceInfoListParam(), parameterSetA.getProgrammFilterOnOffParam());
      }

      public ParameterSetB(Parameter serviceListParam, Parameter serviceInfoListParam, Parameter programmFilterOnOffParam) {
         this.serviceListParam = serviceListParam;
         this.serviceInfoListParam = serviceInfoListParam;
         this.programmFilterOnOffParam = programmFilterOnOffParam;
      }

      public Parameter getServiceInfoListParam() {
         return this.serviceInfoListParam;
      }

      public Parameter getServiceListParam() {
         return this.serviceListParam;
      }

      public Parameter getProgrammFilterOnOffParam() {
         return this.programmFilterOnOffParam;
      }
   }
}
