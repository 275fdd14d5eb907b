/*
 * Helpers for the NIT parameter block kept in the translator memory, reached through carrier 0's
 * connection. loadNITParameters reads the two 16-byte blocks into the connection's memory image.
 * Network ID, CRC, name, version and on/off state are then read and set through that connection.
 * saveNITParameters writes the two blocks back with an incremented version. The remaining methods
 * find usable transponder units, resolve their controllers and show error dialogs as sheets on the
 * main frame.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.composition.USW30UfxConnection;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class NITProcessingUtility {

  private static final Logger logger = Logger.getLogger(NITProcessingUtility.class);

  private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

  private NITProcessingUtility() {
    super();
  }

  public static void loadNITParameters(INITProcessListener listener) throws IOException, InterruptedException {
    // read the NIT parameter memory of the TP in two blocks of 16 bytes
    byte[] buffer;
    // Runs twice, for chunk 0x00 and chunk 0x10; each pass reads 16 bytes from the start address
    // plus the chunk offset.
    for (int chunk = 0x000; chunk <= 0x010; chunk += 0x10) {
      //
      // build read command for the IIC device
      buffer = new byte[6];
      buffer[0] = (byte) 0xE1; // 0xE1 - option byte
      buffer[1] = (byte) 0x00; // 0x00 - port / address
      buffer[2] = DemultiplexerCommands.READ_IIC.getCommand(); // the command
      buffer[3] = (byte) 0x02; // data byte count / 0x02 - word count follows
      buffer[4] = (byte) (NITProcessingUtility.getUfxConnection().getTPMemoryStartAddress() + chunk); // start address of the translator
      // unit memory to be read
      buffer[5] = (byte) 0x10; // number of bytes to read
      // addCRC16 returns the command with a CRC16 appended. In the reply, byte 3 gives the payload
      // length and the payload starts at byte 4.
      byte[] commBuffer = CRC16.addCRC16(buffer);
      byte[] images = GlobalCommManager.getInstance().transferData(commBuffer, 1000L, 0x0106);
      int imLength = (int) (images[3] & 0xFF);
      byte[] target = new byte[imLength];
      System.arraycopy(images, 4, target, 0, target.length);
      // chunk % 0x0F maps the offsets to block indexes: 0x00 % 15 = 0 and 0x10 % 15 = 1.
      getUfxConnection().setTPMemoryArray(target, (chunk % 0x0F));
    }
    // The status text follows the on/off state just loaded: 1 means on, and any other value means
    // off.
    logger.info("NITProcessingUtility.loadNITParameters(...): NIT Version '" + Integer.toHexString(getUfxConnection().getNITNetworkVersion()).toUpperCase(Locale.ENGLISH) + "'");
    if (listener != null) {
      if (getUfxConnection().getNITNetworkOnOffState() == 1) {
        listener.setStateText(resourceBundle.getString("nit.status.on"));
      }
      else {
        listener.setStateText(resourceBundle.getString("nit.status.off"));
      }
    }
  }

  /**
   * Either argument may be null to leave that field unchanged, as the deactivation does with both.
   * The version is still incremented and both blocks are rewritten. A write failure is logged and
   * skips both the remaining block and the listener update.
   */
  public static void saveNITParameters(String networkID, String networkName, INITProcessListener listener) {
    if (networkID != null) {
      byte[] nwID = ASCIICodeUtility.fromString(networkID, true);
      byte[] nwIDHex = ASCIICodeUtility.toHex(nwID);
      float nwIDValue = HexCodeUtility.toFloat(nwIDHex);
      //
      // if value is 0, set to 0xFF01
      //
      int iNwIDValue = (int) nwIDValue;
      // An ID of 0 is replaced by 0xFF01, the same fallback that getNITNetworkID applies.
      if (iNwIDValue == 0) {
        iNwIDValue = 0xFF01;
      }
      getUfxConnection().setNITNetworkID(iNwIDValue);
      //
      // calculate network id check sum
      //
      CRC16 crcCheck = new CRC16();
      crcCheck.reset();
      crcCheck.update(iNwIDValue);
      getUfxConnection().setNITNetworkCRC((int) crcCheck.getValue());
      logger.debug("Network ID CRC: " + crcCheck.getValue());
    }
    if (networkName != null && networkName.length() != 0) {
      // if the network name should be saved, do this as well
      String nwName = networkName;
      //
      // verify the length of the network name string!!!
      //
      if (nwName.length() > 20) {
        // Names longer than 20 characters are cut to the first 20. An empty name leaves the stored
        // name unchanged.
        nwName = nwName.substring(0, 20);
      }
      byte[] byteValue = ASCIICodeUtility.fromString(nwName, false);
      getUfxConnection().setNITNetworkName(byteValue);
    }
    // increment the network version anyway
    byte versionByte = (byte) (getUfxConnection().getNITNetworkVersion() + 1);
    // The cast to byte wraps the version, so 0xFF plus 1 becomes 0x00.
    getUfxConnection().setNITNetworkVersion(versionByte);
    // set the new baudrate
    GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.BAUDRATE, 6);
    // The image is written back in the same two 16-byte blocks that loadNITParameters read, taken
    // from offset (chunk % 0x0F) * 16, which is 0 and 16.
    byte[] newMemoryArray = getUfxConnection().getTPMemoryArray();
    for (int chunk = 0x000; chunk <= 0x010; chunk += 0x10) {
      byte[] b = new byte[21];
      // The data sits after the five header bytes, at indexes 5 to 20 of the 21-byte command.
      System.arraycopy(newMemoryArray, ((chunk % 0x0F) * 16), b, 5, 16);
      // start address of the translator unit memory
      b[0] = (byte) 0xE1; // 0xE1 - option byte
      b[1] = (byte) 0x00; // 0x00 - port / address
      b[2] = DemultiplexerCommands.WRITE_IIC.getCommand();
      // 0x11 = 17 counts the address byte plus the 16 data bytes that follow it.
      b[3] = (byte) 0x11;
      b[4] = (byte) (getUfxConnection().getTPMemoryStartAddress() + chunk);
      byte[] commBuffer = CRC16.addCRC16(b);
      try {
        GlobalCommManager.getInstance().transferData(commBuffer, 500L, 0x0106);
      }
      catch (Exception ex) {
        logger.error("NITProcessingUtility.saveNITParameters(...): Exception while writing the NIT parameter memory.", ex);
        return;
      }
    }
    if (listener != null) {
      if (getUfxConnection().getNITNetworkOnOffState() == 1) {
        listener.setStateText(resourceBundle.getString("nit.status.on"));
      }
      else {
        listener.setStateText(resourceBundle.getString("nit.status.off"));
      }
    }
  }

  /**
   * Scans 12 slots on each carrier and skips empty slots, meaning no unit or type 0. A unit is
   * listed if its plugin description is a TP or has digital output, except type 0x8F. TPs start
   * selected, and only a TP named UFO386TP starts active. The method returns an empty list when
   * nothing matches.
   */
  public static List getListOfUseableUnits() {
    List useableTPs = new ArrayList();
    ChannelUnitValues unitValue;
    final int numberOfCarriers = SystemValueController.getInstance().getNumberOfCarriers();
    byte controllerType;
    for (int carrierIndex = 0; carrierIndex < numberOfCarriers; carrierIndex++) {
      for (int tuIndex = 0; tuIndex < 12; tuIndex++) {
        unitValue = SystemValueController.getInstance().getChannelUnit(carrierIndex, tuIndex);
        controllerType = (byte) (unitValue == null ? 0 : unitValue.getType());
        if (controllerType != 0) {
          ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit(controllerType, false);
          // channel units of type 0x8F are excluded
          if (channelUnit != null && (channelUnit.isTP() || channelUnit.getOutputTransmissionMode() == ChannelUnit.TRANSMISSION_MODE.DIGITAL) &&
              controllerType != (byte) 0x8F
          ) {
            TransponderInfo ti = new TransponderInfo(carrierIndex, tuIndex, channelUnit.getTpType());
            ti.setSelected(channelUnit.isTP());
            ti.setActive(channelUnit.isTP() && "UFO386TP".equals(channelUnit.getName()));
            useableTPs.add(ti);
          }
        }
      }
    }
    return useableTPs;
  }

  /**
   * Returns null if the carrier or target-unit lookup throws, or if the GUI controller does not
   * implement INITChannelUnit. A null GUI controller also yields null, because casting null
   * succeeds.
   */
  public static INITChannelUnit getTPImpl(TransponderInfo transponderInfo) {
    ICarrierController carrierController;
    USW30PortController controller;
    AbstractUfoCompactControllerBase guiController;
    INITChannelUnit tpController;
    try {
      carrierController = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(transponderInfo.getCarrierIndex());
      controller = (USW30PortController) carrierController.getTargetUnit(transponderInfo.getTargetUnitIndex());
      guiController = controller.getGUIController();
    }
    catch (Exception ex) {
      tpController = null;
      logger.error("NITEngine.getTPController(...): Exception while examining the controller class of a channel unit.", ex);
      return tpController;
    }
    try {
      tpController = (INITChannelUnit) guiController;
    }
    catch (ClassCastException ccex) {
      logger.error("NITEngine.getTPController(...): Class cast exception, because channel unit is not a TP: " + guiController.getClass().getName());
      tpController = null;
    }
    return tpController;
  }

  /**
   * Returns the unit's switchTo result, or false when the lookup or the switch throws.
   */
  public static boolean doChannelSwitch(TransponderInfo transponderInfo) {
    ICarrierController carrierController;
    USW30PortController controller;
    try {
      carrierController = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(transponderInfo.getCarrierIndex());
      controller = (USW30PortController) carrierController.getTargetUnit(transponderInfo.getTargetUnitIndex());
      return controller.switchTo();
    }
    catch (Exception ex) {
      logger.error("NITEngine.doChannelSwitch(...): Exception while examining the controller class of a channel unit.", ex);
    }
    return false;
  }

  /**
   * Checks the stored ID against its stored CRC. On a mismatch, or an ID of 0, both are reset on
   * the connection to 0xFF01 and its CRC, so this getter can change state. The two bytes, MSB
   * first, are formatted as hex with any 0x prefixes and spaces removed.
   */
  public static String getNITNetworkID() {
    int id = getUfxConnection().getNITNetworkID();
    //
    // verify the network id
    //
    CRC16 crcCheck = new CRC16();
    crcCheck.reset();
    crcCheck.update(id);
    logger.debug(" Network ID CRC " + crcCheck.getValue());
    if (getUfxConnection().getNITNetworkCRC() != crcCheck.getValue() || id == 0) {
      // fallback if the CRC is not correct or the id is 0
      id = 0xFF01;
      getUfxConnection().setNITNetworkID(id);
      crcCheck.reset();
      crcCheck.update(id);
      getUfxConnection().setNITNetworkCRC((int) crcCheck.getValue());
    }
    String nwID = HexCodeUtility.toString(new byte[] { LogicalUtility.getMSB(id), LogicalUtility.getLSB(id) });
    nwID = nwID.replaceAll("0x", "");
    nwID = nwID.replaceAll(" ", "");
    return nwID;
  }

  /**
   * An empty stored name is replaced by the fallback and written to the connection. A null name is
   * returned unchanged.
   */
  public static String getNITNetworkName() {
    String s = getUfxConnection().getNitNetworkName();
    if ("".equals(s)) {
      // fallback if the original network name is empty
      s = "Example Network";
      getUfxConnection().setNITNetworkName(ASCIICodeUtility.fromString(s, false));
    }
    return s;
  }

  /**
   * Joins the error message and its tip with a blank line and shows them as a sheet on the main
   * frame.
   */
  public static void showInvalidTableDialog() {
    String message =
        resourceBundle.getString("nit.invalidtable.text") + "\n\n" +
            resourceBundle.getString("nit.invalidtable.tip");
    JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
  }

  /**
   * Same layout as the invalid-table dialog, using the transponder-missing texts.
   */
  public static void showTPMissingDialog() {
    String message =
        resourceBundle.getString("nit.tpmissing.text") + "\n\n" +
            resourceBundle.getString("nit.tpmissing.tip");
    JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
  }

  /**
   * Only carrier 0's connection is used. Returns null when carrier 0 has no controller; otherwise
   * the result is cast to USW30UfxConnection.
   */
  public static USW30UfxConnection getUfxConnection() {
    ICarrierController c = ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierController(0);
    if (c == null) {
      return null;
    }
    return (USW30UfxConnection) c.getUfxConnection();
  }
}
