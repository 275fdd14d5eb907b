package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Encapsulates the fetching of media lists (programs and languages) and the
 * subsequent logic of updating the GUI.
 */
@SuppressWarnings("unchecked")
final class MediaListLoader implements Runnable {
  // instance fields

  /**
   * Index of the progress group in the multi-thread progress dialog, set by
   * {@link ProgressGroupSetupTask}.
   */
  int progressGroup;

  /**
   * If set, {@link #run()} skips reading the program lists and only finishes
   * their progress dialog. It is reset after loading.
   */
  boolean reloadRequested;
  
  /**
   * Enclosing controller.
   */
  private UfoCompactControllerUFO312 controller;
  
  // constructors

  /**
   * Create a new MediaListLoader using the given controller.
   * 
   * @param controller The enclosing controller
   */
  MediaListLoader(UfoCompactControllerUFO312 controller) {
    this.controller = controller;
    this.progressGroup = 0;
    this.reloadRequested = false;
  }

  // Runnable implementation

  /**
   * This method handles the loading of the media (program) list.
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // Stays true for the whole load and is cleared only as the last step of run.
    this.controller.setBlockTimerThread(true);

    // Prepare the progress dialog

    // First part:
    InvocationUtility.invokeASAP(new ProgressGroupSetupTask(this));

    // Second part:
    int num;
    // Determine how many program list items are to be loaded.
    byte selectedModeA = ((Byte) this.controller.getUnit().getParameter("tvRadioModeA")
        .getValue()).byteValue();
    // Mode value 0 selects the TV parameters; any other value selects the Radio ones.
    String modeNameA = (selectedModeA == 0 ? "TV" : "Radio");
    // num becomes the program progress total: the program count of stream A's mode plus that of
    // stream B's mode. For example, 20 TV plus 15 radio programs give 35, and both streams in TV
    // with 20 programs give 40.
    num = ((Byte) this.controller.getUnit().getParameter("num" + modeNameA + "Programs")
        .getValue()).byteValue();
    // ...and in the second stream also.
    byte selectedModeB = ((Byte) this.controller.getUnit().getParameter("tvRadioModeB").getValue())
        .byteValue();
    String modeNameB = (selectedModeB == 0 ? "TV" : "Radio");
    num += ((Byte) this.controller.getUnit().getParameter("num" + modeNameB + "Programs").getValue())
        .byteValue();

    // Posted after ProgressGroupSetupTask, because this task reads the progressGroup value that
    // the setup task assigns.
    InvocationUtility.invokeASAP(new ProgressDialogInitTask(this, num));
    // Finished preparation of the progress dialog.

    // Now load the lists while holding the communication lock
    Lock communicationLock = this.controller.getPortController().getCommunicationLock();
    // All list transfers to the device happen while this lock is held. The unlock is in finally,
    // so an exception still releases the lock.
    communicationLock.lock();
    try {
      // Skip reading the program lists if requested.
      if (!this.reloadRequested) {
        // On a requested reload the program dialog is finished at once, but both language lists
        // are still read below.
        this.fillProgramLists();
      } else {
        MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup, 0).finish();
      }

      this.fillSpeechLists(GUIElement.TWIN.A.getIndex());
      this.fillSpeechLists(GUIElement.TWIN.B.getIndex());

      // The language dialog may be absent, so it is finished only if it exists.
      if (MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup, 1) != null) {
        MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup, 1).finish();
      }
      // The flag is reset only after a successful load; after an interruption it keeps its value
      // for the next run.
      this.reloadRequested = false;
    } catch (InterruptedException e) {
      AbstractUfoCompactControllerBase.LOGGER.warn("Unable to fill media list ");
      // Both dialogs are finished so the progress display does not stay open after an
      // interruption.
      MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup,
          0).finish();
      if (MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup, 1) != null) {
        MultiThreadProgress.getInstance().getProgressDialog(this.progressGroup,
            1).finish();
      }
    } finally {
      communicationLock.unlock();
    }

    // The RDS text is read after the lock is released, for the tab selected at this moment, and
    // only when that tab's RDS switch is 0. The text is also stored in the unit's rdsText
    // parameter.
    String twinName = GUIElement.TWIN.getTwinForIndex(
        this.controller.frame.getSelectedTabIndex()).getName();
    byte rdsSwitchVal = ((Byte) this.controller.getUnit().getParameter("rdsSwitch" + twinName)
        .getValue()).byteValue();
    if (rdsSwitchVal == 0) {
      this.controller.getUnit().getParameter("rdsText" + twinName).setValue(
          this.readRdsText(this.controller.frame.getSelectedTabIndex()));
    }

    this.controller.setBlockTimerThread(false);
  }

  // utility methods

  /**
   * Read a program or language list from the internal memory of the unit.
   * 
   * @param num The number of programs or languages to read
   * @param cmd The read command
   * @param prgDialog The progress dialog model to update
   * @return The program or language list loaded from the device
   */
  private List readNames(int num, byte cmd, DefaultProgressDialog prgDialog) throws InterruptedException {
    List nameList = new ArrayList(num);
    String name;
    int channel;
    byte[] response;
    byte[] out;
    // Each request carries the read command at position 4 and the channel number at position 6.
    // Channels 0 to num-1 are queried in order.
    for (channel = 0; channel < num; channel++) {
      // Query the name from the list
      out = new byte[] { 1, 0, 12, 3, cmd, 0, (byte) channel };
      response = this.controller.transferData(IPlugin.TransferMode.READ, out,
          1000, 32, true);
      if (response == null) {
        // no response, return what was read so far
        break;
      }
      // Extract and decode the name, leaving out the last byte
      byte[] byteName = new byte[((int) response[3]) & 0xFF];
      // response[3] is taken unsigned as the name length, so 0xC8 gives 200, not -56. Only
      // length-1 bytes are copied from offset 5, so the last array element stays 0 before
      // decoding.
      System.arraycopy(response, 5, byteName, 0, byteName.length - 1);
      name = ASCIICodeUtility.toString(byteName);
      nameList.add(name);
      // The dialog is optional; a null dialog only skips the progress update.
      if (prgDialog != null) {
        prgDialog.setDetailedText(name);
        prgDialog.step();
      }
    }
    // The result is never null. It is shorter than num if the device stops answering, and empty if
    // the first request gets no answer.
    return nameList;
  }

  /**
   * Reads the program lists for both streams, from the cache or from the device. Two separate scenarios are
   * handled: one if the modes of the two input streams are the same, and other if they are different.
   */
  @SuppressWarnings("boxing")
  private synchronized void fillProgramLists() throws InterruptedException {
    DefaultProgressDialog prgDialog = MultiThreadProgress.getInstance().getProgressDialog(
        this.progressGroup, 0);
    // Without a program dialog nothing is cleared or read. Past this check, finally always
    // finishes the dialog.
    if (prgDialog == null) {
      return;
    }
    try {
      // removes all entries in the program combo boxes
      this.controller.frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).removeAllProgramBoxElements();
      this.controller.frame.
          getStreamPanelObj(GUIElement.TWIN.B.getIndex()).removeAllProgramBoxElements();
      byte selectedModeA = ((Byte) this.controller.getUnit().getParameter("tvRadioModeA").getValue()).
          byteValue();
      byte selectedModeB = ((Byte) this.controller.getUnit().getParameter("tvRadioModeB").getValue()).
          byteValue();
      String modeStingA = (selectedModeA == 0 ? "tv" : "radio"); // parameter name prefix
      String modeNameA = (selectedModeA == 0 ? "TV" : "Radio"); // used in the program count parameter name
      CacheMediaType mediaTypeA = (selectedModeA == 0 ? CacheMediaType.TV : CacheMediaType.Radio); // used to cache
      // program lists
      short satId = controller.getUnit().getParameter("satID").getShortValue();
      float iftA = ((Float) this.controller.getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
      float localOscFrequency = ((Integer) this.controller.getUnit().getParameter("loFrequency").getValue()).intValue();
      List programList;
      byte i;
      // The cache key is the satellite id, stream A's input frequency plus loFrequency, and the
      // media type. For example, 1200.0 plus 9750 gives a key frequency of 10950.0.
      programList = TranscoderDataCache.getInstance().getProgramList(
          satId, iftA + localOscFrequency, mediaTypeA);
      // Check if the programList read from cache contains the program set in
      // the unit
      if (programList != null) {
        // This runs before the unit's programA value is read for the check below.
        this.controller.updateAdditionalParameters();
        if (!programList.contains((String) this.controller.getUnit().getParameter("programA").getValue())) {
          // Cache and unit disagree, re-read the programList
          AbstractUfoCompactControllerBase.LOGGER.debug(
              "UfoCompactControllerUFO312.MediaEngine.readProgramLists(...): ====================== RE-READ PROGRAM LIST ======================");
          programList = null;
        }
      }
      if (programList == null) {
        programList = this.readNames(((Byte) this.controller.getUnit().getParameter(
            "num" + modeNameA + "Programs").getValue()).byteValue(),
            this.controller.getUnit().getParameter(modeStingA + "ProgramIndexA").getUfoParam(), prgDialog);
        // Only a non-empty list is cached. A list cut short by a missing answer is cached as well.
        if (programList != null && !programList.isEmpty()) {
          TranscoderDataCache.getInstance().setProgramList(
              satId, iftA + localOscFrequency, mediaTypeA, programList);
        }
      }

      // programList cannot be null here, because readNames never returns null.
      Iterator iterator = programList.iterator();
      while (iterator.hasNext()) {
        String nextProgramName = (String) iterator.next();
        this.controller.frame.
            getStreamPanelObj(GUIElement.TWIN.A.getIndex()).addProgramBoxElement(nextProgramName);
        // if the modes are the same we put data also in the second
        // (other) combobox
        if (selectedModeA == selectedModeB) {
          // With equal modes the list is read only once, so one extra step per program brings the
          // total to twice the count, matching num in run. A list taken from the cache gets only
          // these steps.
          prgDialog.step();
          this.controller.frame.
              getStreamPanelObj(GUIElement.TWIN.B.getIndex()).addProgramBoxElement(nextProgramName);
        }
      }
      // program index stored in the unit
      i = ((Byte) this.controller.getUnit().getParameter(modeStingA + "ProgramIndexA").getValue()).byteValue();

      // adds the program combo box components to the window
      this.controller.frame.
          getStreamPanelObj(GUIElement.TWIN.A.getIndex()).addProgramBoxToGUIElement();
      // The selected index is the one stored in the unit.
      this.controller.frame.
          getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().
          setSelection(false, i);
      this.controller.frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().setEnabled(true);

      // Put data in the second (other) combobox if the modes are different
      if (selectedModeA != selectedModeB) {
        // From here the A-named variables hold stream B's mode. The ProgramIndexB lookup after
        // this block relies on that; with equal modes they already match.
        modeStingA = (selectedModeB == 0 ? "tv" : "radio"); // parameter name prefix

        modeNameA = (selectedModeB == 0 ? "TV" : "Radio"); // used in the program count parameter name

        mediaTypeA = (selectedModeB == 0 ? CacheMediaType.TV : CacheMediaType.Radio); // used to cache program lists
        programList = TranscoderDataCache.getInstance().getProgramList(satId, iftA + localOscFrequency, mediaTypeA);
        // Check if the programList read from cache contains the program set
        // in the unit
        if (programList != null) {
          this.controller.updateAdditionalParameters();
          if (!programList.contains((String) this.controller.getUnit().getParameter("programB").getValue())) {
            // Cache and unit disagree, re-read the programList
            AbstractUfoCompactControllerBase.LOGGER.debug(
                "UfoCompactControllerUFO312.MediaEngine.readProgramLists(...): ====================== RE-READ PROGRAM LIST ======================");
            programList = null;
          }
        }
        if (programList == null) {
          // Stream B's list is read with the ProgramIndexA read command of B's mode.
          programList = this.readNames(((Byte) this.controller.getUnit().getParameter(
              "num" + modeNameA + "Programs").getValue()).byteValue(),
              this.controller.getUnit().getParameter(modeStingA + "ProgramIndexA").getUfoParam(), prgDialog);
          if (programList != null && !programList.isEmpty()) {
            TranscoderDataCache.getInstance().setProgramList(
                satId, iftA + localOscFrequency, mediaTypeA, programList);
          }
        }

        iterator = programList.iterator();
        while (iterator.hasNext()) {
          this.controller.frame.
              getStreamPanelObj(GUIElement.TWIN.B.getIndex()).addProgramBoxElement((String) iterator.next());
        }

      }
      // program index stored in the unit
      i = ((Byte) this.controller.getUnit().getParameter(modeStingA + "ProgramIndexB").getValue()).
          byteValue();

      // adds the program combo box components to the window
      this.controller.frame.
          getStreamPanelObj(GUIElement.TWIN.B.getIndex()).addProgramBoxToGUIElement();
      this.controller.frame.
          getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().
          setSelection(false, i);
      this.controller.frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().setEnabled(true);
    } 
    finally {
      // Called in finally, so a failed read still finishes the program dialog.
      prgDialog.finish();
    }
  }

  /**
   * Fills the language list box for a view stream element with the correct content.
   * 
   * @param elementId The view stream element to be refreshed
   */
  private synchronized void fillSpeechLists(int elementId) throws InterruptedException {

    DefaultProgressDialog prgDialog = MultiThreadProgress.getInstance().getProgressDialog(
        this.progressGroup, 1);
    // Without a language dialog the box is neither cleared nor filled.
    if (prgDialog == null) {
      return;
    }

    this.controller.frame.getStreamPanelObj(elementId).removeAllSpeechBoxElements();
    // twin name (A or B)
    String modeString = GUIElement.TWIN.getTwinForIndex(elementId).getName();

    // This is tvRadioModeA or tvRadioModeB, depending on the twin name.
    byte selection = ((Byte) this.controller.getUnit().getParameter("tvRadioMode" + modeString).
        getValue()).byteValue();
    String modeStingA = (selection == 0 ? "tv" : "radio"); // parameter name prefix

    String modeNameA = (selection == 0 ? "TV" : "Radio"); // used to fill languages based on TV or Radio mode

    // the program index specifies also the language list

    byte progIndex = ((Byte) this.controller.getUnit().getParameter(
        modeStingA + "ProgramIndex" + modeString).getValue()).byteValue();
    byte numLangsParam = this.controller.getUnit().getParameter("num" + modeNameA + "Langs").getUfoParam();
    byte numReg;
    byte[] out;
    byte[] response;
    try {
      // The first request asks for the language count of the program at progIndex; the count is in
      // response[5]. An interruption is passed on; any other exception, including one from a null
      // response, is logged and ends the method with the box empty and not added to the window.
      out = new byte[] { 1, 0, 12, 3, numLangsParam, 0, progIndex };
      response = this.controller.transferData(
          IPlugin.TransferMode.READ, out, 300, 32, true);
      numReg = response[5];
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        throw (InterruptedException) e;
      }
      AbstractUfoCompactControllerBase.LOGGER.warn("Unable to read language count: " + e);
      return;
    }

    // now having the number of languages in the program we fill them to the box
    String byteRead;
    byte speachIndex = progIndex;
    // The read command comes from the LangIndexA parameter for both streams.
    byte index = this.controller.getUnit().getParameter(modeStingA + "LangIndexA").getUfoParam();

    byte j = 0;
    byte[] byteName;

    // read each language name of the program
    while (j < numReg) {
      // The language number j follows the program index at position 7 and is incremented after
      // each request.
      out = new byte[] { 1, 0, 12, 4, index, 0, speachIndex, j++ };
      response = this.controller.transferData(
          IPlugin.TransferMode.READ, out, 500, 32, true);
      // A missing answer stops filling. Entries read so far stay in the box, but the box is not
      // added to the window and nothing is selected.
      if (response == null) {
        return;
      }
      // leave out the last byte
      byteName = new byte[((int) response[3]) & 0xFF];
      // Decoded like the program names: the unsigned length is taken from byte 3 and the text
      // starts at offset 5.
      System.arraycopy(response, 5, byteName, 0, byteName.length - 1);
      byteRead = ASCIICodeUtility.toString(byteName);
      this.controller.frame.getStreamPanelObj(elementId).addSpeechBoxElement(byteRead);

      prgDialog.setDetailedText(ASCIICodeUtility.toString(byteName));
    }
    // one step per stream, as the dialog ends when full and B's list is read after A's
    prgDialog.step();

    // select the language index stored in the unit
    byte i = ((Byte) this.controller.getUnit().getParameter(modeStingA + "LangIndex" + modeString).getValue()).
        byteValue();

    // adds the language combo box components to the window
    this.controller.frame.getStreamPanelObj(elementId).addSpeechBoxToGUIElement();
    // The selection index is the language index stored in the unit for this stream.
    this.controller.frame.getStreamPanelObj(elementId).getSpeechList().setSelection(false, i);
    this.controller.frame.getStreamPanelObj(elementId).getSpeechList().setEnabled(true);
  }

  /**
   * Reads the RDS text stored in the unit.
   * 
   * @param index The view stream from which to read the RDS text
   * @return String the RDS text
   */
  final synchronized String readRdsText(int index) {

    String twin = GUIElement.TWIN.getTwinForIndex(index).getName();
    byte rdsTextDevicePresent = this.controller.getUnit().getParameter("rdsText" + twin).getUfoParam();
    String rdsText1;
    String rdsText2 = "";
    String rdsText = "";
    byte[] out;
    byte[] response;
    try {
      out = new byte[] { 1, 0, 12, 2, rdsTextDevicePresent, 0 };
      response = this.controller.transferData(
          IPlugin.TransferMode.READ, out, 500, 23, true);
      // A response shorter than 6 bytes is treated the same as no answer.
      if (response == null || response.length < 6) {
        AbstractUfoCompactControllerBase.LOGGER.warn(
            "Unable to resolve RDS Text. No communication with unit.");
        rdsText1 = "";
        rdsText2 = "";
        rdsText = "";
      } else {
        // leave out the last byte
        byte[] byteName = new byte[((int) response[3]) & 0xFF];
        // A length byte of 0, or a response shorter than the stated length, makes the copy throw;
        // the generic catch then handles it.
        System.arraycopy(response, 5, byteName, 0, byteName.length - 1);
        rdsText = ASCIICodeUtility.toString(byteName);
        rdsText1 = rdsText;
        // The text is split across two fields: the first 8 characters go to A and the rest to B.
        // For example, 10 characters give 8 and 2, while 8 or fewer leave B empty.
        if (rdsText.length() > 8) {
          rdsText1 = rdsText.substring(0, 8);
          rdsText2 = rdsText.substring(8);
        } else {
          rdsText2 = "";
        }
      }
    } catch (StringIndexOutOfBoundsException e) {
      AbstractUfoCompactControllerBase.LOGGER.warn(
          "UfoCompactControllerUFO312.MediaEngine.setRDSTextField(" + "...): Unable to resolve RDS Text. A TV program may be selected.");
      rdsText1 = "";
      rdsText2 = "";
      rdsText = "";
    } catch (Exception e) {
      AbstractUfoCompactControllerBase.LOGGER.warn(
          "UfoCompactControllerUFO312.MediaEngine.setRDSTextField(" + "...): Unable to resolve RDS Text. RDS text may be disabled.");
      rdsText1 = "";
      rdsText2 = "";
      rdsText = "";
    }
    // Both fields are always set, to empty strings after any failure, and the full text is
    // returned.
    this.controller.frame.getStreamPanelObj(index).getRDSTextA().setText(rdsText1);
    this.controller.frame.getStreamPanelObj(index).getRDSTextB().setText(rdsText2);
    return rdsText;
  }
}
