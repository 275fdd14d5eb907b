/*
 * Reads the program, language and subtitle lists of a transcoder unit from the device and hands
 * them to an ITranscoderFrame through tasks queued with InvocationUtility.invokeASAP. Callers
 * first register the unit's parameters with setParameter, because every read step looks them up by
 * key and unit. pollTVRadioData checks the pending flags and then runs three steps in order under
 * the caller's lock: programs, languages and subtitles. Each step either releases one permit of a
 * shared semaphore itself or hands the semaphore to its queued task, and the poll then waits for
 * three permits. Program maps come from TranscoderDataCache when a matching entry exists and are
 * read from the device otherwise.
 */
package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/** <p/> Title: USW30 </p> <p/> Utility class for reading transcoder data of several units (i. e. SMUs, etc.) </p> */
public class TranscoderListUtil {
    /**
     * The logger category is the nested PARAMETER enum, not this class, so log configuration must
     * use that name to filter these messages.
     */
    private static final Logger LOG = Logger.getLogger(TranscoderListUtil.PARAMETER.class);

    /** the properties resource bundle */
    public static final ZalbenexResourceBundle RESOURCE_BUNDLE =
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
                + GeneralPrefs.getInstance().getLanguage());

    /**
     * Static, so it is shared by every instance; pollTVRadioData holds it for the whole poll,
     * including the wait of up to 120 seconds, which means at most one poll runs at a time in the
     * whole application.
     */
    private static final Object LOCK = new Object();

    /**
     * Used by setLanguageList and setSubtitleList for device transfers and passed on to
     * ServiceReadUtility; dispose sets it to null, so no read may start after dispose.
     */
    AbstractUfoCompactControllerBase controller;

    /**
     * Two levels: each PARAMETER key maps to an inner map from unit to Parameter. The map is not
     * synchronized, so registration should be finished before polling starts.
     */
    private final Map parameterMap = new HashMap();

    /**
     * @param controller the controller used for the data transfer
     */
    public TranscoderListUtil(AbstractUfoCompactControllerBase controller) {
        this.controller = controller;
    }

    /**
     * Registers the parameter of a unit under the given key.
     */
    public void setParameter(TranscoderListUtil.PARAMETER parameter, GUIElement.TWIN unit, Parameter param) {
        Map m;
        // The inner map is created lazily on the first registration for a key; registering the
        // same key and unit again replaces the earlier Parameter.
        if ((m = (Map) parameterMap.get(parameter)) == null) {
            m = new HashMap();
            parameterMap.put(parameter, m);
        }

        m.put(unit, param);
    }

    /**
     * Returns the parameter of a unit registered under the given key, or <code>null</code>.
     */
    public Parameter getParameter(TranscoderListUtil.PARAMETER parameter, GUIElement.TWIN unit) {
        Map m;
        // Returns null both when the key was never registered and when the unit has no entry under
        // it; callers that unbox the value without a check need the parameter to be present.
        if ((m = (Map) parameterMap.get(parameter)) == null) {
            return null;
        }

        return (Parameter) m.get(unit);
    }

    /**
     * Releases the controller and all registered parameters.
     */
    public void dispose() {
        // Also empties the inner maps, so the parameters must be registered again before this
        // instance is used.
        this.controller = null;
        this.parameterMap.clear();
    }

    /**
     * Reads the pending program, language and subtitle lists of a unit without sending the TV/radio flag.
     */
    public void pollTVRadioData(final Lock qLock, final ITranscoderFrame listener, final Map tvPrograms, final Object tvProgramsTarget, final Object tvLanguagesTarget, final Object tvSubtitlesTarget, final boolean[] tvProgramsPending, final boolean[] tvLanguagesPending, final boolean[] tvSubtitlesPending, final byte tvProgramUfoParam, final byte tvLanguageUfoParam, final byte tvTeletextSubtitleUfoParam, final byte tvDvbSubtitleUfoParam, final boolean currentFixedLength, final boolean isTv, final GUIElement.TWIN unit, final boolean showProgress) {
        // Same as the full variant with sendTvFlag false, so no TV/radio flag reaches
        // ServiceReadUtility.
        pollTVRadioData(qLock, listener, tvPrograms, tvProgramsTarget, tvLanguagesTarget, tvSubtitlesTarget, tvProgramsPending, tvLanguagesPending, tvSubtitlesPending, tvProgramUfoParam, tvLanguageUfoParam, tvTeletextSubtitleUfoParam, tvDvbSubtitleUfoParam, currentFixedLength, isTv, unit, showProgress, false);
    }

    /**
     * Reads the pending program, language and subtitle lists of a unit and passes them to the frame;
     * waits up to 120 seconds until all lists have been set.
     */
    public void pollTVRadioData(final Lock qLock, final ITranscoderFrame listener, final Map tvPrograms, final Object tvProgramsTarget, final Object tvLanguagesTarget, final Object tvSubtitlesTarget, final boolean[] tvProgramsPending, final boolean[] tvLanguagesPending, final boolean[] tvSubtitlesPending, final byte tvProgramUfoParam, final byte tvLanguageUfoParam, final byte tvTeletextSubtitleUfoParam, final byte tvDvbSubtitleUfoParam, final boolean currentFixedLength, final boolean isTv, final GUIElement.TWIN unit, final boolean showProgress, final boolean sendTvFlag) {
        // The unit index selects the slot in each pending-flag array, so it must be within the
        // bounds of all three arrays.
        final int idx = unit.getIndex();
        synchronized (LOCK) {
            final Parameter paramNumProgs, paramNumLangs, paramTTSX, paramDVBX;
            // The count parameters are chosen by isTv and must be registered with a Byte value.
            // numLangs is used only to size the progress dialogs.
            final byte numProgs =
                ((Byte) (paramNumProgs =
                    getParameter((isTv ? TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS : TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS), unit)).getValue()).byteValue();
            final byte numLangs =
                ((Byte) (paramNumLangs =
                    getParameter((isTv ? TranscoderListUtil.PARAMETER.NUM_TV_LANGS : TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS), unit)).getValue()).byteValue();
            paramTTSX = getParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, unit);
            paramDVBX = getParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, unit);
            // A switch parameter that was never registered counts as 0, meaning that kind of
            // subtitle is off.
            final byte ttsx = paramTTSX == null ? 0 : ((Byte) paramTTSX.getValue()).byteValue();
            final byte dvbx = paramDVBX == null ? 0 : ((Byte) paramDVBX.getValue()).byteValue();
            // Teletext takes precedence: with both switches on, the teletext count is used. With
            // both off the result is -1, which stops the subtitle step from counting as pending in
            // the early-return check.
            final byte numSubs =
                (ttsx != 0 ? ((Byte) (getParameter(
                    TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, unit)).getValue()).byteValue() : (dvbx != 0 ? ((Byte) (getParameter(
                    TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, unit)).getValue()).byteValue() : (byte) -1));

            // Returns without locking or reading when nothing is due. Languages and subtitles only
            // count as pending when the unit has at least one program. For example, numProgs 0
            // with only tvLanguagesPending set returns here.
            if (!tvProgramsPending[idx] && !(tvLanguagesPending[idx] && numProgs > 0) && !(tvSubtitlesPending != null && tvSubtitlesPending[idx] && numProgs > 0 && numSubs >= 0)) { return; }

            // Array so that LoadProgressTask can set the id. It stays -1, meaning no progress
            // dialogs, unless set before it is read.
            final int[] progId = new int[] { -1 };

            if (showProgress) {
                // The task may set progId[0] later, so every read of progId[0] below can still see
                // -1, meaning no progress dialogs.
                InvocationUtility.invokeASAP(new LoadProgressTask(this, progId, numProgs, numLangs, numSubs));
            }

            // The semaphore is created with 3 permits and all 3 are taken at once, so it starts
            // empty. Each of the three steps below returns one permit, and the wait at the end
            // needs all three back.
            final Semaphore doneLock;
            (doneLock = new Semaphore(3)).acquireUninterruptibly(3);

            // The caller's queue lock covers only the device reads; the finally block releases it
            // before the semaphore wait, so it is not held during the timeout.
            qLock.lock();
            try {
                if (tvProgramsPending[idx]) {
                    final Parameter paramSID;
                    // The service id comes from SID_TV or SID_RADIO and is passed boxed, because
                    // setProgramList looks it up as a key in the program map.
                    final short sid =
                        ((Short) (paramSID =
                            getParameter((isTv ? TranscoderListUtil.PARAMETER.SID_TV : TranscoderListUtil.PARAMETER.SID_RADIO), unit)).getValue()).shortValue();
                    setProgramList(listener, tvProgramsTarget, unit, paramSID.getUfoAddress(), tvProgramUfoParam,
                        new Short(sid), progId[0], tvPrograms, doneLock, isTv, sendTvFlag);
                    // The flag is cleared only after setProgramList returns; if that call throws,
                    // the flag stays set and the next poll tries again.
                    tvProgramsPending[idx] = false;
                } else {
                    // A skipped step releases its permit here so that the final wait still reaches
                    // three.
                    doneLock.release();
                }

                // Uses the same numProgs > 0 condition as the early-return check, so the two must
                // change together.
                if (tvLanguagesPending[idx] && numProgs > 0) {
                    setLanguageList(listener, tvLanguagesTarget, unit, tvLanguageUfoParam, progId[0], currentFixedLength,
                        doneLock);
                    tvLanguagesPending[idx] = false;
                } else {
                    doneLock.release();
                }

                // Unlike the early-return check, this also requires a subtitle target. Without one
                // the step is skipped but its permit is still released.
                if (tvSubtitlesTarget != null && tvSubtitlesPending != null && tvSubtitlesPending[idx] && numProgs > 0) {
                    // With both switches off, no device read happens: the combo is disabled, any
                    // subtitle dialog (index 2) is finished, and the permit is released directly.
                    if (ttsx == 0 && dvbx == 0) {
                        listener.disableSubtitleCombo(unit, "---");
                        if (progId[0] >= 0 && MultiThreadProgress.getInstance().getProgressDialog(progId[0], 2) != null) {
                            MultiThreadProgress.getInstance().getProgressDialog(progId[0], 2).finish();
                        }
                        doneLock.release();
                    } else {
                        String value;
                        final Parameter paramSubX;
                        // Follows the same teletext-first precedence as numSubs, so the current
                        // value and the UFO parameter always belong to the same subtitle kind.
                        value =
                            (String) (paramSubX =
                                getParameter(
                                    (ttsx != 0 ? TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE : TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE),
                                    unit)).getValue();
                        setSubtitleList(listener, tvSubtitlesTarget, unit, paramSubX, (ttsx != 0 ? tvTeletextSubtitleUfoParam : tvDvbSubtitleUfoParam), value, progId[0], doneLock);
                    }
                    tvSubtitlesPending[idx] = false;
                } else {
                    doneLock.release();
                }

            } catch (final Exception ex) {
                // The exception is only logged; the poll still reaches the wait below, which
                // returns at once after the loop refills the permits.
                LOG.error("TranscoderListUtil.pollTVRadioData(...): ", ex);

                // In this case ensure that no permits remain that are blocking
                // other threads:
                while (doneLock.availablePermits() < 3) {
                    doneLock.release();
                }
            } finally {
                qLock.unlock();
                // Dialog indices 0, 1 and 2 belong to the program, language and subtitle steps;
                // any that still exist are finished here, whether the steps succeeded or failed.
                if (progId[0] >= 0) {
                    if (MultiThreadProgress.getInstance().getProgressDialog(progId[0], 0) != null) {
                        MultiThreadProgress.getInstance().getProgressDialog(progId[0], 0).finish();
                    }
                    if (MultiThreadProgress.getInstance().getProgressDialog(progId[0], 1) != null) {
                        MultiThreadProgress.getInstance().getProgressDialog(progId[0], 1).finish();
                    }
                    if (MultiThreadProgress.getInstance().getProgressDialog(progId[0], 2) != null) {
                        MultiThreadProgress.getInstance().getProgressDialog(progId[0], 2).finish();
                    }
                }
            }

            try {
                // The result is ignored, so after 120 seconds the poll returns even if not all
                // lists were set; an interrupt is swallowed the same way.
                doneLock.tryAcquire(3, 120, TimeUnit.SECONDS);
            } catch (final InterruptedException irexIgnored) {
            }
        }
    }

    /**
     * Reads the program map of a unit without sending the TV/radio flag and sets it into the frame.
     */
    public void setProgramList(final ITranscoderFrame listener, final Object tvProgramsTarget, final GUIElement.TWIN unit, final byte addr, final byte param, final Short sid, final int progId, final Map tvPrograms, final Semaphore doneLock, final boolean isTv) {
        // Delegates with sendTV false, so the flag passed to ServiceReadUtility stays null.
        setProgramList(listener, tvProgramsTarget, unit, addr, param, sid, progId, tvPrograms, doneLock, isTv, false);
    }

    /**
     * Reads the program map of a unit, from the cache if a valid entry exists, else from the device,
     * and sets it into the frame.
     */
    public void setProgramList(final ITranscoderFrame listener, final Object tvProgramsTarget, final GUIElement.TWIN unit, final byte addr, final byte param, final Short sid, final int progId, final Map tvPrograms, final Semaphore doneLock, final boolean isTv, final boolean sendTV) {
        DefaultProgressDialog dlg = null;
        // When a progress id is set but no program dialog (index 0) exists for it, the step does
        // nothing except return its permit.
        if (progId >= 0 && (dlg = MultiThreadProgress.getInstance().getProgressDialog(progId, 0)) == null) {
            doneLock.release();
            return;
        }

        final Parameter paramNumProgs, paramTVRadio, paramLoFreq;
        final byte numProgs =
            ((Byte) (paramNumProgs =
                getParameter((isTv ? TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS : TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS), unit)).getValue()).byteValue();
        final byte tvRadioMode =
            ((Byte) (paramTVRadio = getParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, unit)).getValue()).byteValue();
        Boolean sendTVFlag = null;
        // The flag stays null unless sendTV is true; then it is true for TV mode (0) and false for
        // any other mode.
        if (sendTV) sendTVFlag = tvRadioMode == 0 ? true : false;

        // The cache media type comes from the unit's TV_RADIO_MODE, not from isTv, which only
        // chooses the program-count parameter.
        final TranscoderDataCache.CacheMediaType type =
            (tvRadioMode == 0 ? TranscoderDataCache.CacheMediaType.TV : TranscoderDataCache.CacheMediaType.Radio);
        final Parameter pSatID;
        // A missing SAT_ID gives 0, which equals TranscoderDataCache.DVB_T_ID, so such units are
        // cached under the DVB-T key.
        final short satID =
            (pSatID = getParameter(TranscoderListUtil.PARAMETER.SAT_ID, unit)) == null ? 0 : pSatID.getShortValue().shortValue();
        // The cache frequency is the input frequency plus the LO offset, or plus 0 without
        // LO_FREQ; for example, an input of 1200.0 with LO 9750 gives 10950.0.
        final float freq =
            ((Float) (getParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, unit)).getValue()).floatValue()
                    + (((paramLoFreq = getParameter(TranscoderListUtil.PARAMETER.LO_FREQ, unit)) == null) ? 0 : ((Integer) paramLoFreq.getValue()).intValue());

        // check for cached program map
        final Map cachedProgramMap =
            TranscoderDataCache.getInstance().getProgramMap(satID, freq, type);

        int numFound;

        // A cached map is used only if it contains the current service id and has exactly numProgs
        // entries. For example, with numProgs 12, a cached map of 11 entries is read again from
        // the device.
        if (cachedProgramMap != null && cachedProgramMap.containsKey(sid)
                && cachedProgramMap.size() == numProgs) {
            // use information from cache
            numFound = cachedProgramMap.size();
            // copy information from cache to programs map to be later used by GUI
            tvPrograms.clear();
            // tvPrograms is cleared and refilled, so the caller's map object stays the same while
            // its content is replaced.
            tvPrograms.putAll(cachedProgramMap);
            if (dlg != null) dlg.finish();
        } else {
            // A stale cached map clears the entries for all three media types at this satellite
            // and frequency, not only the one for the current type.
            if (cachedProgramMap != null) {
                LOG.debug("TranscoderListUtil.setProgramList(...): ====================== RE-READ PROGRAM MAP ======================");
                TranscoderDataCache.getInstance().setProgramMap(satID, freq,
                    TranscoderDataCache.CacheMediaType.TV, null);
                TranscoderDataCache.getInstance().setProgramMap(satID, freq,
                    TranscoderDataCache.CacheMediaType.Radio, null);
                TranscoderDataCache.getInstance().setProgramMap(satID, freq,
                    TranscoderDataCache.CacheMediaType.Other, null);
            }
            // Fills tvPrograms from the device and returns the number of services found, which
            // decides below between disabling and updating the combo.
            numFound =
                ServiceReadUtility.getInstance().readServiceInformation(
                        addr, param, 2 * 1000, tvPrograms, controller, dlg, sendTVFlag);
            
            // store information in cache if there is an incoming program map
            if (!tvPrograms.isEmpty()) {
                // cache incoming program map
                HashMap m = new HashMap();
                // A copy is cached rather than tvPrograms itself; otherwise the clear on a later
                // cache hit would empty the cached map too.
                m.putAll(tvPrograms);

                TranscoderDataCache.getInstance().setProgramMap(satID, freq, type, m);
            }
        }

        // Nothing found, so DisableProgramComboTask is queued instead of UpdateProgramComboTask.
        if (numFound == 0) {
            // The semaphore goes to the queued task, so this step's permit is left to that task
            // and is not released here.
            InvocationUtility.invokeASAP(new DisableProgramComboTask(this, listener, unit, doneLock));
            return;
        }

        InvocationUtility.invokeASAP(new UpdateProgramComboTask(this, listener, unit, tvPrograms, tvProgramsTarget, sid, doneLock));
    }

    /**
     * Reads the languages of the current service from the device and sets them into the frame.
     */
    public void setLanguageList(final ITranscoderFrame listener, final Object tvLanguagesTarget, final GUIElement.TWIN unit, final byte param, final int progId, final boolean isFixedLength, final Semaphore doneLock) {
        // Language progress uses dialog index 1; the same missing-dialog rule as for programs
        // applies.
        final DefaultProgressDialog dlg =
            (progId < 0 ? null : MultiThreadProgress.getInstance().getProgressDialog(progId, 1));
        if (progId >= 0 && dlg == null) {
            doneLock.release();
            return;
        }

        // CURRENT_LANG must be registered; its address, arguments and type are copied into a new
        // read parameter that only swaps in the given UFO parameter.
        final Parameter currentLangParam = getParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, unit);

        final Parameter paramReadAllLangs;
        (paramReadAllLangs = new Parameter("readLanguagesOfServie")).setArguments(currentLangParam.getArguments());
        paramReadAllLangs.setUfoParam(param);
        paramReadAllLangs.setUfoAddress(currentLangParam.getUfoAddress());
        paramReadAllLangs.setType(currentLangParam.getType());

        final byte[] responseLangs;
        byte[] rawLangs;

        responseLangs =
            controller.transferData(IPlugin.TransferMode.READ, paramReadAllLangs.buildReadCommand(), true);

        // extractPayload turns a missing or empty response into a single zero byte, so such
        // responses take the disable path below.
        rawLangs = extractPayload(responseLangs);

        final byte numLangs;
        // The first payload byte is the entry count and is used only for this zero check.
        if ((numLangs = rawLangs[0]) == 0) {
            InvocationUtility.invokeASAP(new DisableLanguageComboTask(this, listener, unit, dlg, doneLock));
            return;
        }

        // Both splitters start at offset 1, past the count byte. Only fixed-length lists get
        // indices added; variable-length lists are passed on as they are.
        final List langs =
            isFixedLength ? StringSplitterUtility.splitFixedLengthArray(rawLangs, 1, 3, dlg) : StringSplitterUtility.splitVariableLengthArray(
                rawLangs, 1, dlg);
        final List langList =
            (isFixedLength ? IndexerUtility.addIndicesIfRequired(langs, 0, false, true) : langs);
        InvocationUtility.invokeASAP(new UpdateLanguageComboTask(this, listener, unit, langList, tvLanguagesTarget, currentLangParam, dlg, doneLock));
    }

    /**
     * Reads the subtitles of the current service from the device and sets them into the frame.
     */
    public void setSubtitleList(final ITranscoderFrame listener, final Object tvSubtitlesTarget, final GUIElement.TWIN unit, final Parameter tvSubtitleParam, final byte param, final String currentSubtitle, final int progId, final Semaphore doneLock) {
        final DefaultProgressDialog dlg =
            (progId < 0 ? null : MultiThreadProgress.getInstance().getProgressDialog(progId, 2));
        if (progId >= 0 && dlg == null) {
            doneLock.release();
            return;
        }

        final byte[] responseSubs;
        byte[] rawSubs;

        // Unlike the language read, the command is built inline from the subtitle parameter's
        // address and the given UFO parameter instead of using buildReadCommand.
        responseSubs =
            controller.transferData(IPlugin.TransferMode.READ, new byte[] { tvSubtitleParam.getUfoAddress(), 0x00,
                (byte) 0x0C, 0x02, param, 0x00 }, true);

        rawSubs = extractPayload(responseSubs);

        final byte numSubs;
        if ((numSubs = rawSubs[0]) == 0) {
            InvocationUtility.invokeASAP(new DisableSubtitleComboTask(this, listener, unit, dlg, doneLock));
            return;
        }

        // Subtitles are always split as variable-length entries from offset 1, past the count
        // byte.
        final List subs =
            StringSplitterUtility.splitVariableLengthArray(rawSubs, 1, dlg);
        InvocationUtility.invokeASAP(new SubtitleComboUpdater(this, listener, unit, subs, tvSubtitlesTarget, tvSubtitleParam, currentSubtitle, dlg, doneLock));
    }

    /**
     * Extracts the list data of a device response; returns an empty list marker if no data is contained.
     */
    private static byte[] extractPayload(final byte[] response) {
        // Byte 3, read unsigned, gives the payload length. A null response, one shorter than 6
        // bytes or one with length 0 yields the single-zero marker, which callers read as no
        // entries.
        if (response == null || response.length < 6 || (response[3] & 0xFF) == 0) {
            return new byte[] { 0 };
        }
        final byte[] raw = new byte[response[3] & 0xFF];
        // Copies from offset 5 at most length minus one bytes and never past the response end. For
        // example, a 10-byte response with byte 3 equal to 4 gives a 4-byte array in which bytes 5
        // to 7 fill the first three places and the last place stays 0.
        System.arraycopy(response, 5, raw, 0, Math.min(raw.length - 1, response.length - 5));
        return raw;
    }

    /** Keys under which the parameters of a unit are registered in <code>TranscoderListUtil</code>. */
    public enum PARAMETER {
        /**
         * Every lookup in this class uses one of these keys, so a unit needs them registered
         * through setParameter before any read.
         */
        SAT_ID, INPUT_FREQ, LO_FREQ, TV_RADIO_MODE, NUM_TV_PROGRAMS, NUM_RADIO_PROGRAMS, NUM_TV_LANGS, NUM_RADIO_LANGS, CURRENT_PROGRAM, SID_TV, SID_RADIO, CURRENT_LANG, TELETEXT_SUBTILE_SWITCH, DVB_SUBTILE_SWITCH, CURRENT_TELETEXT_SUBTITLE, CURRENT_DVB_SUBTITLE, NUM_TELETEXT_SUBTITLE_LANGS, NUM_DVB_SUBTITLE_LANGS
    }
}
