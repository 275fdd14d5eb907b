/*
 * Keeps a two-twin unit's settings in step between a parameter store, a Swing frame and the device
 * link. Reading runs through getLoadDataStatements and setAllParameters, which decodes both output
 * frequencies and fetches both RDS texts; initGUIComponents copies the stored values into the
 * frame's controls. Writing goes the other way: each write method takes one control's value,
 * stores it under a key made of a prefix plus the twin's name, and sends a 0x0D frame carrying
 * that parameter's code. initPortFrame must run before the GUI and write methods, because they all
 * use frame, and dispose detaches the listeners and clears frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFM313 extends AbstractUfoCompactControllerBaseV1 {
	/**
	 * Null until initPortFrame builds it and null again after dispose; the GUI and write methods
	 * below use it without a null check.
	 */
	UfoCompactFrameUFM313 frame;
	/**
	 * A single instance serves both text fields of both twins, so dispose can detach it everywhere
	 * through this one reference.
	 */
	private ActionListener rdsTextActionListener;
	/**
	 * One focus listener per twin, each bound to that twin's index; they are kept in fields so
	 * dispose can remove exactly the instances that were added.
	 */
	private FocusListener rdsTextFocusListenerA;
	private FocusListener rdsTextFocusListenerB;
	
	/**
	 * Copies the stored parameters into twin A's and then twin B's controls. Each Byte or Float
	 * cast throws ClassCastException if a parameter holds another type. The RDS text fields are
	 * enabled only when the RDS switch value is nonzero.
	 */
	@Override
	public void initGUIComponents() {
		super.initGUIComponents();
		
		byte inputOnOffA_val = (Byte) getUnit().getParameter("inputOnOffA").getValue();
		byte outputOnOffA_val = (Byte) getUnit().getParameter("outputOnOffA").getValue();
		float outputFreqA_val = (Float) getUnit().getParameter("outputFreqA").getValue();
		byte rdsOnOffA_val = (Byte) getUnit().getParameter("rdsOnOffA").getValue();

		frame.getInputPanel(GUIElement.TWIN.A.getIndex()).getInputSwitch().setSelection(false, inputOnOffA_val);
		frame.getInputPanel(GUIElement.TWIN.A.getIndex()).getInputLevel().setSelection(false, (byte) getUnit().getParameter("inputLevelA").getValue());
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getOutputPegel().setSelection(false, (byte) getUnit().getParameter("outputLevelA").getValue());
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getHFOnOff().setSelection(false, outputOnOffA_val);
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getFrequencySpinner().setValue(false, outputFreqA_val);
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSSwitch().setSelection(false, rdsOnOffA_val);
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextA().setEnabled(rdsOnOffA_val == 0 ? false : true);
		frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextB().setEnabled(rdsOnOffA_val == 0 ? false : true);
		String outputRdsTextA_val = (String) getUnit().getParameter("rdsTextA").getValue();
		// The stored text is split across two fields at position 8. For example, "ABCDEFGHIJ" puts
		// "ABCDEFGH" in the first field and "IJ" in the second. Text of eight characters or fewer
		// clears the second field so an earlier value does not stay there. writeRdsText joins the
		// two fields back together.
		if (outputRdsTextA_val.length() <= 8) {
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextA().setText(outputRdsTextA_val);
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextB().setText("");			
		} else {
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextA().setText(outputRdsTextA_val.substring(0, 8));
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextB().setText(outputRdsTextA_val.substring(8));
		}
		
		byte inputOnOffB_val = (Byte) getUnit().getParameter("inputOnOffB").getValue();
		byte outputOnOffB_val = (Byte) getUnit().getParameter("outputOnOffB").getValue();
		float outputFreqB_val = (Float) getUnit().getParameter("outputFreqB").getValue();
		byte rdsOnOffB_val = (Byte) getUnit().getParameter("rdsOnOffB").getValue();

		frame.getInputPanel(GUIElement.TWIN.B.getIndex()).getInputSwitch().setSelection(false, inputOnOffB_val);
		frame.getInputPanel(GUIElement.TWIN.B.getIndex()).getInputLevel().setSelection(false, (byte) getUnit().getParameter("inputLevelB").getValue());
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getOutputPegel().setSelection(false, (byte) getUnit().getParameter("outputLevelB").getValue());
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getHFOnOff().setSelection(false, outputOnOffB_val);
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getFrequencySpinner().setValue(false, outputFreqB_val);
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSSwitch().setSelection(false, rdsOnOffB_val);
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextA().setEnabled(rdsOnOffB_val == 0 ? false : true);
		frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextB().setEnabled(rdsOnOffB_val == 0 ? false : true);
		String outputRdsTextB_val = (String) getUnit().getParameter("rdsTextB").getValue();
		// Twin B's text is split at position 8 in the same way.
		if (outputRdsTextB_val.length() <= 8) {
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextA().setText(outputRdsTextB_val);
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextB().setText("");			
		} else {
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextA().setText(outputRdsTextB_val.substring(0, 8));
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextB().setText(outputRdsTextB_val.substring(8));
		}
	}

	/**
	 * Ten entries: twin A's title, a blank, the output-frequency label, A's frequency with " MHz"
	 * appended, two blanks, then the same four entries for twin B.
	 */
	@Override
	protected String[] getBriefInformation() {
		float freqA = (Float) getUnit().getParameter("outputFreqA").getValue();
		float freqB = (Float) getUnit().getParameter("outputFreqB").getValue();
		String[] stringArray = {
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(freqA)) + " " + "MHz", " ", " ",
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(freqB)) + " " + "MHz"
		};
		return stringArray;
	}

	@Override
	protected Collection getReloadStatements() {
		Collection dataStatementsRel = new ArrayList(1);
		dataStatementsRel.add(new DataStatement(new byte[] { 0x01, 0x00, 0x10, 0x00 }, 262, 2000));
		return dataStatementsRel;
	}

	/**
	 * Also a one-element list; this frame differs from the reload frame only in its third byte,
	 * and the last DataStatement argument differs too.
	 */
	@Override
	protected Collection getSaveDataStatements() {
		Collection dataStatements = new ArrayList(1);
		dataStatements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x0E, 0x00 }, 262, 1000));
		return dataStatements;
	}

	/**
	 * No exchange takes place: the poll is recorded as successful and null is returned instead of
	 * received bytes. handlePollingParameter below has an empty body.
	 */
	@Override
	protected byte[] performPolling() {
		setLastPollingResult(true);
		return null;
	}

	@Override
	protected void handlePollingParameter(byte[] receivedData) {
	}

	/**
	 * Uses the single-argument DataStatement constructor, unlike the other statements here, which
	 * also pass 262 and a timing-like second number.
	 */
	@Override
	protected DataStatement getVersionStatement() {
		return new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
	}

	/**
	 * Builds one read frame per distinct parameter set: the set's address, 0x00, 0x0C, then a
	 * length byte of 2 for the two bytes that follow (the set's parameter code and 0x00). In every
	 * frame in this class, byte 3 counts the bytes after the four-byte header, so a 6-byte frame
	 * carries 2 and a 7-byte write carries 3.
	 */
	@Override
	protected Collection getLoadDataStatements() {
		Collection loadStatements = new ArrayList(2);
		IBunchParameterSetInfo infoA = getUnit().getAllParameterSet(GUIElement.TWIN.A);
		if (infoA != null) {
			loadStatements.add( new DataStatement(new byte[] { 
					infoA.getUfoAddress(), 0x00, 0x0C, 0x02,
					infoA.getUfoParam(), 0x00 },
					262, 2000) );				
		}
		IBunchParameterSetInfo infoB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
		// Reference comparison: if both twins return the same set object, only one frame is sent.
		// A null set for either twin is skipped, so the list holds zero, one or two frames.
		if ((infoB != null) && (infoA != infoB)) {
			loadStatements.add( new DataStatement(new byte[] { 
					infoB.getUfoAddress(), 0x00, 0x0C, 0x02,
					infoB.getUfoParam(), 0x00 },
					262, 2000) );				
		}
		return loadStatements;
	}

	/**
	 * After the base class handles the frame, the two output frequencies are decoded from bytes
	 * 6–9 and 10–13 and each is divided by 1000, so data must hold at least 14 bytes.
	 * writeOutputFreq multiplies by 1000 before sending, so a stored 98.5 travels as 98500. Both
	 * RDS texts are then read with two further exchanges.
	 */
	@Override
	protected boolean setAllParameters(byte[] data, GUIElement.TWIN twin) {
		super.setAllParameters(data, twin);
		float outputFreqA = HexCodeUtility.toFloat(new byte[] {data[6], data[7], data[8], data[9]}) / (float) 1000;
		getUnit().getParameter("outputFreqA").setValue(Float.valueOf(outputFreqA));
		float outputFreqB = HexCodeUtility.toFloat(new byte[] {data[10], data[11], data[12], data[13]}) / (float) 1000;
		getUnit().getParameter("outputFreqB").setValue(Float.valueOf(outputFreqB));

		// Both reads run while the port controller's communication lock is held, so other code
		// taking that lock cannot put its own exchange between them. The finally block releases
		// the lock even when a read throws.
		Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			byte paramVal = getUnit().getParameter("rdsTextA").getUfoParam();
			byte[] resultA = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02, paramVal, 0x00 }, true);
			// The array size comes from byte 3 of the reply, masked with 0xFF so that sizes above
			// 127 do not turn negative. Copying starts at reply offset 5 and takes one byte fewer
			// than that size. For example, byte 3 = 9 gives a 9-byte array whose first 8 bytes
			// come from offsets 5–12.
			byte[] rdsTextA = new byte[resultA[3] & 0xFF];
			System.arraycopy(resultA, 5, rdsTextA, 0, rdsTextA.length - 1);
			String textA = ASCIICodeUtility.toString(rdsTextA);
			getUnit().getParameter("rdsTextA").setValue(textA);

			paramVal = getUnit().getParameter("rdsTextB").getUfoParam();
			byte[] resultB = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02, paramVal, 0x00 }, true);
			byte[] rdsTextB = new byte[resultB[3] & 0xFF];
			System.arraycopy(resultB, 5, rdsTextB, 0, rdsTextB.length - 1);
			String textB = ASCIICodeUtility.toString(rdsTextB);
			getUnit().getParameter("rdsTextB").setValue(textB);
		} finally {
			lock.unlock();
		}
		return true;
	}

	/*******************************************************************************************
	 * Plugin interface methods
	 *******************************************************************************************/

	public String getVersion() {
		return "1.38";
	}
	
	@Override
	protected boolean closeAdditionalDialogs() {
		return true;
	}
	
	/*******************************************************************************************
	 * Upload functionality
	 *******************************************************************************************/

	@Override
	public int getNumberOfUploadAllSteps() {
		// Must equal the number of progressDialog.step() calls in uploadAllData2Unit: seven writes
		// for each of the two twins.
		return 14;
	}

	/**
	 * Sends all fourteen settings under one hold of the communication lock and steps the progress
	 * dialog after each write. If a write throws, the finally block releases the lock and the
	 * later settings are not sent. For each twin, the RDS switch is written before the RDS text.
	 */
	@Override
	public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
		Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			writeInputOnOff(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeInputLevel(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeOutputFreq(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeOutputOnOff(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeOutputLevel(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeRdsOnOff(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeRdsText(GUIElement.TWIN.A.getIndex());
			progressDialog.step();

			writeInputOnOff(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeInputLevel(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeOutputFreq(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeOutputOnOff(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeOutputLevel(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeRdsOnOff(GUIElement.TWIN.B.getIndex());
			progressDialog.step();

			writeRdsText(GUIElement.TWIN.B.getIndex());
			progressDialog.step();
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Each write method below follows one pattern. It reads the control, stores the value in the
	 * unit parameter named by the prefix plus the twin's name, looks up that parameter's code, and
	 * sends the 7-byte frame 0x01, 0x00, 0x0D, 3, code, 0x00, value. The stored value is updated
	 * before the transfer, so it changes even if transferData then throws.
	 */
	final void writeOutputLevel(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		byte value = (byte) frame.getOutputPanel(twinIndex).getOutputPegel().getSelection();
		getUnit().getParameter("outputLevel" + par).setValue(Byte.valueOf(value));
		byte paramVal = getUnit().getParameter("outputLevel" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, paramVal, 0x00, value }, true);
	}

	final void writeOutputOnOff(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		byte value = (byte) frame.getOutputPanel(twinIndex).getHFOnOff().getSelection();
		getUnit().getParameter("outputOnOff" + par).setValue(Byte.valueOf(value));
		byte paramVal = getUnit().getParameter("outputOnOff" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, paramVal, 0x00, value }, true);
	}

	/**
	 * The float is scaled by 1000 (98.5 becomes 98500), and the four bytes from fromFloat are
	 * placed after the header in reverse index order, 3 down to 0. Length byte 6 covers the code,
	 * the 0x00 and the four value bytes. The stored parameter keeps the unscaled value.
	 */
	final void writeOutputFreq(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		final float value = frame.getOutputPanel(twinIndex).getFrequencySpinner().getValue();
		byte[] hexValue = HexCodeUtility.fromFloat(1000 * value, true);
		getUnit().getParameter("outputFreq" + par).setValue(Float.valueOf(value));
		byte paramVal = getUnit().getParameter("outputFreq" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x06, paramVal, 0x00, hexValue[3], hexValue[2], hexValue[1], hexValue[0] }, true);
	}

	final void writeInputOnOff(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		byte value = (byte) frame.getInputPanel(twinIndex).getInputSwitch().getSelection();
		getUnit().getParameter("inputOnOff" + par).setValue(Byte.valueOf(value));
		byte paramVal = getUnit().getParameter("inputOnOff" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, paramVal, 0x00, value }, true);
	}

	final void writeInputLevel(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		byte value = (byte) frame.getInputPanel(twinIndex).getInputLevel().getSelection();
		getUnit().getParameter("inputLevel" + par).setValue(Byte.valueOf(value));
		byte paramVal = getUnit().getParameter("inputLevel" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, paramVal, 0x00, value }, true);
	}

	/**
	 * Besides writing the switch, this enables both text fields for a nonzero value and disables
	 * them for zero, the same rule initGUIComponents applies.
	 */
	final void writeRdsOnOff(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		byte value = (byte) frame.getOutputPanel(twinIndex).getRDSSwitch().getSelection();
		getUnit().getParameter("rdsOnOff" + par).setValue(Byte.valueOf(value));
		byte paramVal = getUnit().getParameter("rdsOnOff" + par).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, paramVal, 0x00, value }, true);
		frame.getOutputPanel(twinIndex).getRDSTextA().setEnabled(value == 0 ? false : true);
		frame.getOutputPanel(twinIndex).getRDSTextB().setEnabled(value == 0 ? false : true);
	}

	/**
	 * The two text fields are joined and sent as one string, undoing the split made in
	 * initGUIComponents. Both the frame size and the length byte come from value.length(): "HELLO"
	 * gives an 11-byte frame with byte 3 = 7. The bytes from ASCIICodeUtility.fromString are
	 * copied in after the 6-byte header.
	 */
	final void writeRdsText(int twinIndex) {
		final String par = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
		String value = frame.getOutputPanel(twinIndex).getRDSTextA().getText() + frame.getOutputPanel(twinIndex).getRDSTextB().getText();
		getUnit().getParameter("rdsText" + par).setValue(value);
		byte paramVal = getUnit().getParameter("rdsText" + par).getUfoParam();
		byte[] dataToSend = new byte[6 + value.length()];

		dataToSend[0] = 0x01;
		dataToSend[1] = 0x00;
		dataToSend[2] = 0x0D;
		dataToSend[3] = (byte) (2 + value.length());
		dataToSend[4] = paramVal;
		dataToSend[5] = 0x00;

		byte[] rdsTextNew = ASCIICodeUtility.fromString(value, false);
		System.arraycopy(rdsTextNew, 0, dataToSend, 6, rdsTextNew.length);
		transferData(IPlugin.TransferMode.WRITE, dataToSend, true);
	}

	/**
	 * The frame is built only once; later calls leave it and its listeners as they are until
	 * dispose sets frame back to null. initPortFrameCommon runs after frame.init(), and the
	 * listeners are attached last.
	 */
	@Override
	public void initPortFrame() {
		if (frame == null) {
			frame = new UfoCompactFrameUFM313(getUnit());
			frame.init();
			super.initPortFrameCommon(frame);
			setActionHandler(GUIElement.TWIN.A.getIndex());
			setActionHandler(GUIElement.TWIN.B.getIndex());
		}
	}

	/**
	 * Do some clean up before closing
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Listeners are removed before frame.dispose(), and only when a frame exists. The fields
		// are cleared in every case, so the next initPortFrame builds a new frame and new
		// listeners.
		if (frame != null) {
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextA().removeActionListener(rdsTextActionListener);
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextB().removeActionListener(rdsTextActionListener);
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextA().removeFocusListener(rdsTextFocusListenerA);
			frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getRDSTextB().removeFocusListener(rdsTextFocusListenerA);
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextA().removeActionListener(rdsTextActionListener);
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextB().removeActionListener(rdsTextActionListener);
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextA().removeFocusListener(rdsTextFocusListenerB);
			frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getRDSTextB().removeFocusListener(rdsTextFocusListenerB);
			frame.dispose();
		}
		rdsTextActionListener = null;
		rdsTextFocusListenerA = null;
		rdsTextFocusListenerB = null;
		frame = null;
	}

	/**
	 * Each control of the given twin gets a new listener object; only the RDS text listeners are
	 * kept in fields. The action listener is created on the first call and reused for the second
	 * twin, while each call creates its own twin's focus listener.
	 */
	protected void setActionHandler(final int twinIndex) {
		frame.getOutputPanel(twinIndex).getHFOnOff().setActionListener(new OutputOnOffListener(this));
		frame.getOutputPanel(twinIndex).getFrequencySpinner().setChangeListener(new OutputFreqListener(this));
		frame.getOutputPanel(twinIndex).getOutputPegel().setActionListener(new OutputLevelListener(this));
		frame.getInputPanel(twinIndex).getInputSwitch().setActionListener(new InputOnOffListener(this));
		frame.getInputPanel(twinIndex).getInputLevel().setActionListener(new InputLevelListener(this));
		frame.getOutputPanel(twinIndex).getRDSSwitch().setActionListener(new RdsOnOffListener(this));

		if (rdsTextActionListener == null) {
			rdsTextActionListener = new RdsTextListener(this);
		}
		frame.getOutputPanel(twinIndex).getRDSTextA().addActionListener(rdsTextActionListener);
		frame.getOutputPanel(twinIndex).getRDSTextB().addActionListener(rdsTextActionListener);

		// Any index other than twin A's is treated as twin B here.
		if (twinIndex == GUIElement.TWIN.A.getIndex()) {
			rdsTextFocusListenerA = new RdsTextFocusListener(this, twinIndex);
			frame.getOutputPanel(twinIndex).getRDSTextA().addFocusListener(rdsTextFocusListenerA);
			frame.getOutputPanel(twinIndex).getRDSTextB().addFocusListener(rdsTextFocusListenerA);
		} else {
			rdsTextFocusListenerB = new RdsTextFocusListener(this, twinIndex);
			frame.getOutputPanel(twinIndex).getRDSTextA().addFocusListener(rdsTextFocusListenerB);
			frame.getOutputPanel(twinIndex).getRDSTextB().addFocusListener(rdsTextFocusListenerB);
		}
	}

	/**
	 * Reads the outputOnOff parameter, even though the local variable is named inputOnOff; any
	 * nonzero value counts as enabled. A null twin returns false because equals with null is
	 * false.
	 */
	@Override
	public boolean isHFEnabled(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			byte inputOnOff = ((Byte) getUnit().getParameter("outputOnOff" + twin.getName()).getValue()).byteValue();
			if (inputOnOff != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * True for both twins; false for null or any other twin value.
	 */
	@Override
	public boolean isLocked(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any nonzero inputOnOff reports the fixed text "Cinch", zero gives the localized off text,
	 * and an unrecognized twin gives "".
	 */
	@Override
	public String getInputFrequency(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			byte inputOnOff = ((Byte) getUnit().getParameter("inputOnOff" + twin.getName()).getValue()).byteValue();
			if (inputOnOff == 0) {
				return RESOURCE_BUNDLE.getString("ChannelUnit.off");
			}
			return "Cinch";
		} else {
			return "";
		}
	}

	/**
	 * Formats the stored float with DecimalSeparatorUtil using the arguments 1 and 2; an
	 * unrecognized twin gives "".
	 */
	@Override
	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			float outputFreq = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
			return DecimalSeparatorUtil.getLocalizedString(outputFreq, 1, 2);
		} else {
			return "";
		}
	}
	
	/**
	 * Returns 0 when isHFEnabled is false or the twin is unknown; otherwise it passes the stored
	 * frequency to BandWidthCalculator. getOutputSpectrumEnd below follows the same rule.
	 */
	@Override
	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			if (!isHFEnabled(twin)) {
				return 0;				
			} else {
				float freq = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
				return BandWidthCalculator.getUkwSpectrumBegin(freq);
			}
		} else {
			return 0;
		}
	}

	@Override
	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			if (!isHFEnabled(twin)) {
				return 0;				
			} else {
				float freq = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
				return BandWidthCalculator.getUkwSpectrumEnd(freq);
			}
		} else {
			return 0;
		}
	}

	@Override
	public String getOutputChannel(GUIElement.TWIN twin) {
			// Empty for every twin, including null.
			return "";
	}


	/**
	 * Returns the stored RDS text only when rdsOnOff is exactly 1. The text fields are enabled for
	 * any nonzero value, so a value of 2 enables them but yields "" here.
	 */
	@Override
	public String getProgramName(GUIElement.TWIN twin) {
		if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)) {
			byte rdsOnOff = ((Byte) getUnit().getParameter("rdsOnOff" + twin.getName()).getValue()).byteValue();
			if (rdsOnOff == 1) {
				return (String) getUnit().getParameter("rdsText" + twin.getName()).getValue();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

}
