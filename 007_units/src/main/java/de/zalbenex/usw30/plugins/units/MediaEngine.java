/*
 * Fills the program, language and subtitle combo boxes of one twin (A or B) of a receiver unit on
 * a background thread, showing three progress dialogs while it reads from the receiver. run blocks
 * the controller's timer thread, schedules creation of a progress group, and reads counts from
 * unit parameters (plus one receiver request for the subtitle count) to size the dialogs. Then,
 * holding the port communication lock, it calls the program, language and subtitle fillers in that
 * order. Each filler also holds UfoCompactControllerUFO392.lock, reads the twin's parameters by
 * name suffix, queries the receiver per entry, and finally selects the stored index in its combo.
 * Program names go through TranscoderDataCache, so a valid cached list skips the per-program
 * reads.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Runnable that does one full refresh of a twin's media combos; run is the only entry point, and
 * the private fillers assume the port lock is already held.
 */
final class MediaEngine implements Runnable {
    /**
     * Chooses the parameter and GUI element name suffix, TWIN.A's name when true and TWIN.B's
     * otherwise, and is passed to every frame combo call so the right twin's widgets change.
     */
    private final boolean useTwinA;
    private UfoCompactControllerUFO392 controller;

    // /////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     *
     * @param controller
     *          The controller on which the run method should be performed.
     */
    public MediaEngine(UfoCompactControllerUFO392 controller, boolean useTwinA) {
        this.controller = controller;
        this.useTwinA = useTwinA;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Public
    // /////////////////////////////////////////////////////////////////////////////
    public final void run() {
        // The timer thread stays blocked for the whole refresh and is released only by the last
        // statement of run.
        controller.setBlockTimerThread(true);

        // A one-element array instead of an int gives the starter, the initializer and every later
        // progressGroupIndex[0] read the same mutable slot.
        final int[] progressGroupIndex = new int[] { 0 };

        // Scheduled rather than run inline, so the group and its dialogs may not exist yet when
        // the fillers start; every progress use below is therefore null-checked.
        InvocationUtility.invokeASAP(new ProgressGroupStarter(this, progressGroupIndex));

        String twin = useTwinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();

        // Read out how many programs & subtitles are needed to display a progress bar
        byte programType = ((Byte) controller.getUnit().getParameter("tvRadioMode" + twin).getValue()).byteValue();
        // A tvRadioMode of 0 means TV; any other value is treated as radio, and the parameter
        // names below are built with that word.
        String receiverType = programType == 0 ? "TV" : "Radio";
        byte numOfPrograms = ((Byte) controller.getUnit().getParameter("num" + receiverType + "Programs")
                .getValue()).byteValue();
        byte numOfLanguages = ((Byte) controller.getUnit().getParameter("num" + receiverType + "Languages").getValue())
                .byteValue();
        byte languageParamID = controller.getUnit().getParameter("currentSubtitle" + twin).getUfoParam();
        byte numOfSubtitles = 0;
        // Radio programs get no subtitle count, so the subtitle dialog is sized with 0 for them.
        if (programType == 0) {
            byte programIndex = ((Byte) controller.getUnit().getParameter("indexOfTVProgram" + twin).getValue())
                    .byteValue();
            byte[] rcvData = controller.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, languageParamID, 0,
                    programIndex }, 500, 100, true);
            // A failed read (null) counts as zero subtitles; otherwise the count is the byte at
            // offset 5 of the reply.
            numOfSubtitles = (rcvData == null) ? 0 : rcvData[5];
        }

        // Dialog slots 0, 1 and 2 are sized from the program, language and subtitle counts,
        // matching the indices the fillers use.
        InvocationUtility.invokeASAP(new ProgressDialogInitializer(this, progressGroupIndex, numOfPrograms, numOfLanguages,
                numOfSubtitles));

        // Lock order is the port communication lock first, then UfoCompactControllerUFO392.lock
        // inside each filler; keep that order when adding calls here.
        Lock portLock = controller.getPortController().getCommunicationLock();
        portLock.lock();
        try {
            // While a program change is pending the program combo is left as it is, and only the
            // language and subtitle lists are refilled.
            if (!controller.programChangePending) {
                setProgramList2(progressGroupIndex[0]);
            }
            setLanguageList(progressGroupIndex[0]);
            setSubtitleList(progressGroupIndex[0]);
        } catch (InterruptedException ie) {
            // An interruption in any filler skips the fillers after it, and the three dialogs are
            // closed here.
            AbstractUfoCompactControllerBase.LOGGER
                    .warn("UfoCompactControllerUFO392.MediaEngine.run(): Unable to fill media list.");
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 0).finish();
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 1).finish();
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 2).finish();
        } finally {
            // Released in finally so that an interruption still frees the port for other users.
            portLock.unlock();
        }

        // Each dialog is finished here if it exists; this also closes dialogs whose list had fewer
        // steps than the sized count.
        DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 0);
        if (progress != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 0).finish();
        }

        progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 1);
        if (progress != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 1).finish();
        }

        progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 2);
        if (progress != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex[0], 2).finish();
        }

        // Only reached if run returns normally; it undoes the block set at the start.
        controller.setBlockTimerThread(false);
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Private
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * This method reads out all programs (TV or radio depending on the pre-selection of the receiver)
     * and displays them in the program combo box
     *
     * @param progressGroupIndex
     *          The index for accessing the DefaultProgressDialogGroup before the dialog is created.
     * @throws InterruptedException
     *           If something goes wrong while reading from/writing to the receiver port
     */
    @SuppressWarnings("unchecked")
    private void setProgramList2(int progressGroupIndex) throws InterruptedException {
        // Holds the shared controller lock for the whole fill, so no other holder of that lock can
        // change the combos or parameters mid-list.
        synchronized (UfoCompactControllerUFO392.lock) {
            String twin = useTwinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
            byte programType = ((Byte) controller.getUnit().getParameter("tvRadioMode" + twin).getValue()).byteValue();
            String receiverType = programType == 0 ? "TV" : "Radio";
            byte indexOfProgram = ((Byte) controller.getUnit().getParameter("indexOf" + receiverType + "Program" + twin)
                    .getValue()).byteValue();
            // The receiver parameter id is taken from the A-suffixed program parameter; the
            // program index j is appended to each request.
            byte paramID = controller.getUnit().getParameter("indexOf" + receiverType + "ProgramA").getUfoParam();
            byte numOfPrograms = ((Byte) controller.getUnit().getParameter("num" + receiverType + "Programs").getValue())
                    .byteValue();

            // The combo is cleared before refilling, so every path below adds the full list again.
            controller.frame.removeAllProgramComboElements(useTwinA);
            DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex, 0);

            /* Because of the used InvocationUtility the dialog may not be initialized by now.
             * In this case the list is still filled, only without progress updates.
             */

            final TranscoderDataCache.CacheMediaType mediaType = (programType == 0) ? TranscoderDataCache.CacheMediaType.TV
                    : TranscoderDataCache.CacheMediaType.Radio;
            // The cache key is satellite id, effective frequency and media type; for example an
            // input frequency of 1200.5 plus an LO frequency of 9750 gives 10950.5.
            final short satId = controller.getUnit().getParameter("satID" + twin).getShortValue();

            float loFrequency = ((Float) controller.getUnit().getParameter("inputFrequency" + twin).getValue())
                    .floatValue();
            loFrequency += ((Integer) controller.getUnit().getParameter("loFrequency").getValue()).intValue();

            List<String> programList = TranscoderDataCache.getInstance().getProgramList(satId, loFrequency, mediaType);
            if (programList != null) {
                // Parameters are refreshed first so the currentProgram check below compares
                // against the receiver's current value.
                controller.updateAdditionalParameters();
                // The cache is trusted only if it contains the currently tuned program name;
                // otherwise the list is read again from the receiver.
                if (!programList.contains((String) controller.getUnit().getParameter("currentProgram" + twin).getValue())) {
                    // Currently selected Program does not exist in Cache. Cache is invalid.
                    AbstractUfoCompactControllerBase.LOGGER
                            .debug("UfoCompactControllerUFO392.MediaEngine.setProgramList(...): ====================== RE-READ PROGRAM LIST ======================");
                    programList = null;
                }
            }

            if (programList == null) {
                programList = new ArrayList<String>();

                // One receiver request per program, each carrying the program index j as its last
                // byte.
                for (int j = 0; j < numOfPrograms; j++) {
                    byte[] rcvData = controller.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, paramID, 0, (byte) j },
                            500, 32, true);
                    // A program whose read returns null is shown, stored and cached as this
                    // placeholder.
                    String progName = "---";

                    if (rcvData != null) {
                        // The name length comes from reply byte 3 (masked to 0..255), and length-1
                        // bytes are copied from offset 5, so the last byte stays 0; e.g. a length
                        // of 6 copies reply bytes 5 to 9.
                        byte[] progNameBytes = new byte[rcvData[3] & 0xff];
                        System.arraycopy(rcvData, 5, progNameBytes, 0, progNameBytes.length - 1);
                        progName = ASCIICodeUtility.toString(progNameBytes);
                    }
                    controller.frame.addProgramComboElement(useTwinA, progName);
                    programList.add(progName);
                    if (progress != null) {
                        progress.setDetailedText(progName);
                        progress.step();
                    }
                }

                // An empty list is not cached, so a count of 0 leads to a fresh read next time.
                if (!programList.isEmpty()) {
                    TranscoderDataCache.getInstance().setProgramList(satId, loFrequency, mediaType, programList);
                }
            } else {
                // The cached list is shown in its stored order, and the progress dialog steps as
                // during a read.
                Iterator programIt = programList.iterator();

                while (programIt.hasNext()) {
                    String currName = (String) programIt.next();

                    controller.frame.addProgramComboElement(useTwinA, currName);
                    if (progress != null) {
                        progress.setDetailedText(currName);
                        progress.step();
                    }
                }
            }

            // The stored program index selects the combo entry; the false argument is passed
            // through unchanged on this and the other combo selections.
            controller.getUnit().getGUIElement("programCombo" + twin).
                    setGUIObjectValue(indexOfProgram, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

            controller.getUnit().getGUIElement("programCombo" + twin).setEnabled(true);
        }
    }

    /**
     * This method reads out all available languages of the current program (TV or radio depending on
     * the selected program type and displays them in the language combo box.
     *
     * @param progressGroupIndex
     *          The index for accessing the DefaultProgressDialogGroup before the dialog is created.
     * @throws InterruptedException
     *           If something goes wrong while reading from/writing to the receiver port
     */
    private void setLanguageList(int progressGroupIndex) throws InterruptedException {
        synchronized (UfoCompactControllerUFO392.lock) {
            String twin = useTwinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
            byte programType = ((Byte) controller.getUnit().getParameter("tvRadioMode" + twin).getValue()).byteValue();
            String receiverType = programType == 0 ? "TV" : "Radio";
            byte indexOfProgram = ((Byte) controller.getUnit().getParameter("indexOf" + receiverType + "Program" + twin)
                    .getValue()).byteValue();
            byte indexOfLanguage = ((Byte) controller.getUnit().getParameter("indexOf" + receiverType + "Language" + twin)
                    .getValue()).byteValue();
            // The language count is read per program: the request carries this parameter's id and
            // the current program index, and the count is reply byte 5, or 0 on a failed read.
            byte paramID = controller.getUnit().getParameter("num" + receiverType + "Languages").getUfoParam();
            byte[] rcvData = controller.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, paramID, 0, indexOfProgram },
                    500, 32, true);
            byte numOfLanguages = (rcvData == null) ? 0 : rcvData[5];

            // Cleared before filling; with a count of 0 the combo ends up empty but is still
            // enabled below.
            controller.frame.removeAllLanguageComboElements(useTwinA);
            DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex, 1);

            /* Because of the used InvocationUtility the dialog may not be initialized by now.
             * In this case the list is still filled, only without progress updates.
             */

            paramID = controller.getUnit().getParameter("indexOf" + receiverType + "LanguageA").getUfoParam();

            // Each request adds the language index j after the program index, making it one byte
            // longer than the count request.
            for (int j = 0; j < numOfLanguages; j++) {
                rcvData = controller.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 4, paramID, 0, indexOfProgram,
                        (byte) j }, 500, 32, true);
                // Shown for any language whose read returns null, so the combo positions still
                // match the language indices.
                String langName = "????";

                if (rcvData != null) {
                    // Same name layout as program names: length from byte 3, text from offset 5,
                    // last byte left 0.
                    byte[] languageNameBytes = new byte[rcvData[3] & 0xff];
                    System.arraycopy(rcvData, 5, languageNameBytes, 0, languageNameBytes.length - 1);
                    langName = ASCIICodeUtility.toString(languageNameBytes);
                }
                controller.frame.addLanguageComboElement(useTwinA, langName);
                if (progress != null) {
                    progress.setDetailedText(langName);
                    progress.step();
                }
            }

            controller.getUnit().getGUIElement("languageCombo" + twin).
                    setGUIObjectValue(indexOfLanguage, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

            controller.getUnit().getGUIElement("languageCombo" + twin).setEnabled(true);
        }
    }

    /**
     * This method reads out all available subtitle languages of the current program (TV or radio
     * depending on the selected program type and displays them in the subtitle combo box.
     *
     * @param progressGroupIndex
     *          The index for accessing the DefaultProgressDialogGroup before the dialog is created.
     * @throws InterruptedException
     *           If something goes wrong while reading from/writing to the receiver port
     */
    private void setSubtitleList(int progressGroupIndex) throws InterruptedException {
        synchronized (UfoCompactControllerUFO392.lock) {
            // Subtitle state is reset to switch 0, index 0 and name "---" and sent via
            // updateSubtitleSettings before the combo is rebuilt.
            controller.frame.removeAllSubtitleComboElements(useTwinA);
            String twin = useTwinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
            controller.getUnit().getParameter("subtitleSwitch" + twin).setValue( 0 );
            controller.getUnit().getParameter("indexOfSubtitle" + twin).setValue(0);
            controller.getUnit().getParameter("currentSubtitle" + twin).setValue("---");
            controller.updateSubtitleSettings(twin);
            byte programType = ((Byte) controller.getUnit().getParameter("tvRadioMode" + twin).getValue()).byteValue();

            // For radio the on/off combo is set to its first entry and the subtitle list is
            // disabled without any receiver read.
            if (programType != 0) {
                controller.getUnit().getGUIElement("subtitleOnOffCombo" + twin).
                        setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
                controller.getUnit().getGUIElement("subtitleCombo" + twin).setEnabled(false);
            } else {
                // The switch value picks the on/off entry, and only a value of 1 enables the
                // subtitle combo and loads its entries.
                byte currentSubtitle = ((Byte) controller.getUnit().getParameter("subtitleSwitch" + twin).getValue()).byteValue();
                controller.getUnit().getGUIElement("subtitleOnOffCombo" + twin).
                        setGUIObjectValue(currentSubtitle, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
                controller.getUnit().getGUIElement("subtitleCombo" + twin).setEnabled(currentSubtitle == 1);

                if (currentSubtitle == 1) { // Subtitle is on
                    byte indexOfProgram = ((Byte) controller.getUnit().getParameter("indexOfTVProgram" + twin).getValue())
                            .byteValue();
                    byte paramID = controller.getUnit().getParameter("currentSubtitle" + twin).getUfoParam();
                    byte[] rcvData = controller.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, paramID, 0,
                            indexOfProgram }, 500, 100, true);
                    // The count is reply byte 5; a null reply or a count of 0 or less disables the
                    // subtitle combo.
                    byte numOfSubLangs = (rcvData == null) ? 0 : rcvData[5];

                    if (numOfSubLangs <= 0) { // Checking for number of subtitle languages
                        controller.getUnit().getGUIElement("subtitleCombo" + twin).setEnabled(false);
                    } else {
                        DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(progressGroupIndex,
                                2);

                        /* Because of the used InvocationUtility the dialog may not be initialized by now.
                         * In this case the list is still filled, only without progress updates.
                         */

                        for (int j = 0; j < numOfSubLangs; j++) {
                            byte[] rawSubLang = { 0, 0, 0 };
                            // Subtitle codes are 3 bytes each, starting at offset 6 of the same
                            // reply; e.g. entry j=2 uses reply bytes 12 to 14.
                            System.arraycopy(rcvData, 6 + j * 3, rawSubLang, 0, 3);
                            controller.frame.addSubtitleComboElement(useTwinA, ASCIICodeUtility.toString(rawSubLang));
                            if (progress != null) {
                                progress.setDetailedText(ASCIICodeUtility.toString(rawSubLang));
                                progress.step();
                            }
                        }

                        // The stored subtitle index is applied only after every code has been
                        // added, so the index refers to a filled list.
                        byte subtitleIdx = ((Byte) controller.getUnit().getParameter("indexOfSubtitle" + twin).getValue()).byteValue();
                        controller.getUnit().getGUIElement("subtitleCombo" + twin).
                                setGUIObjectValue(subtitleIdx, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
                    }
                }
            }
        }
    }
}
