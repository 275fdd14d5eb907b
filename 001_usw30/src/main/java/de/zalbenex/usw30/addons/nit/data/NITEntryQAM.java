package de.zalbenex.usw30.addons.nit.data;

import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.addons.nit.file.INITFileConstants;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents NIT table entry data for QAM transponders.
 */
public class NITEntryQAM extends AbstractNITEntry implements Cloneable {
	private static final Logger logger = Logger.getLogger(NITEntryQAM.class);

	/*
	 * Symbol rate.
	 */
	private float symbolRate;

	/*
	 * QAM Mode, e.g. 64QAM.
	 */
	private String qamMode;

	/**
	 * Constructor for the NIT entry class
	 * 
	 * @param frequency
	 *            Output frequency.
	 * @param symbolRate
	 *            Symbol rate.
	 * @param qamMode
	 *            QAM mode of the transponder.
	 * @param tsId
	 *            received transport stream ID.
	 * @param onId
	 *            received original network ID.
	 * @param carrier
	 *            Carrier.
	 * @param port
	 *            Source port ID.
	 * @param twin
	 *            Twin.
	 */
	public NITEntryQAM(float frequency, float symbolRate, String qamMode,
			int tsId, int onId, int carrier, int port, int twin) {
		super(frequency, tsId, onId, carrier, port, twin);
		this.symbolRate = symbolRate;
		this.qamMode = qamMode;
	}

	/**
	 * Set the symbol rate.
	 * 
	 * @param symbolRate
	 *            New symbol rate to set in this entry.
	 */
	public void setSymbolRate(float symbolRate) {
		this.symbolRate = symbolRate;
	}

	/**
	 * Get the symbol rate.
	 * 
	 * @return Symbol rate set for this entry.
	 */
	public float getSymbolRate() {
		return symbolRate;
	}

	/**
	 * Set the QAM mode.
	 * 
	 * @param qamMode
	 *            QAM Mode to set.
	 */
	public void setQamMode(String qamMode) {
		this.qamMode = qamMode;
	}

	/**
	 * Get the QAM mode of this NIT entry.
	 * 
	 * @return QAM mode.
	 */
	public String getQamMode() {
		return qamMode;
	}

	/**
	 * Implement the toString-Method for the NIT entry class.
	 * 
	 * @return String representation of the content of a NIT entry.
	 */
	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		toString.append(super.toString());
		toString.append(", Symbol rate: ");
		toString.append(symbolRate);
		toString.append(" MS/s, QAM: ");
		toString.append(qamMode);

		return toString.toString();
	}

	/**
	 * Check NIT entries on equality.
	 * 
	 * @param obj
	 *            Other object to compare with.
	 * @return True, if the other object equals this one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!super.equals(obj)) {
			return false;
		}

		// The cast assumes super.equals has already returned false for null and for objects of
		// another type.
		NITEntryQAM rhs = (NITEntryQAM) obj;
		return ((symbolRate == rhs.symbolRate) && (qamMode == null ? rhs.qamMode == null
				: qamMode.equals(rhs.qamMode)));
	}

	/**
	 * Return hash code for this object.
	 * 
	 * @return Hash code.
	 */
	@Override
	public int hashCode() {
		// The (int) cast drops the fraction, so 6.875 and 6.9 add the same value. This still
		// agrees with equals, because equal floats always give equal ints.
		return super.hashCode() + (int) symbolRate + (qamMode == null ? 0 : qamMode.hashCode());
	}

	/**
	 * Clone this object.
	 * 
	 * @return Copy of the object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		NITEntryQAM newObject = (NITEntryQAM) super.clone();
		newObject.symbolRate = this.symbolRate;
		newObject.qamMode = this.qamMode;

		return newObject;
	}

	/**
	 * Get the binary data set of this entry.
	 * 
	 * @return Binary data set.
	 */
	@Override
	public byte[] getDataSet() {
		// Frequency and symbol rate are scaled by 1000 and truncated toward zero by the int casts
		// below, not rounded. For example, 306.0 becomes 306000 (0x0004AB50) and 6.875 becomes
		// 6875.
		float frequency = getOutputFrequency() * 1000;
		float symbolRate = this.symbolRate * 1000;

		// Layout is 11 bytes: 4 bytes of frequency with the most significant byte first, 2 bytes
		// of symbol rate, 1 byte of QAM mode, then 2 bytes each of tsId and onId. Receivers of
		// this array depend on the order.
		byte[] dataSet = { (byte) ((int) frequency >>> 24),
				(byte) ((int) frequency >> 16), (byte) ((int) frequency >> 8),
				(byte) (int) frequency, LogicalUtility.getMSB((int) symbolRate),
				LogicalUtility.getLSB((int) symbolRate),
				getQamModeByte(qamMode), LogicalUtility.getMSB(getTsId()),
				LogicalUtility.getLSB(getTsId()), LogicalUtility.getMSB(getOnId()),
				LogicalUtility.getLSB(getOnId()) };

		return dataSet;
	}

	/**
	 * Get the byte for the QAM mode.
	 * 
	 * @param qamMode
	 *            QAM mode as text, e.g. 64QAM.
	 * @return Byte representation of the QAM mode.
	 */
	public static byte getQamModeByte(String qamMode) {
		// Trim and upper-case before matching, so " 64qam " is accepted. The fixed locale keeps
		// case mapping independent of the platform default. A null mode throws
		// NullPointerException here.
		String mode = qamMode.trim().toUpperCase(Locale.ENGLISH);
		if ("16QAM".equals(mode)) {
			return 0x04;
		}
		if ("32QAM".equals(mode)) {
			return 0x05;
		}
		if ("64QAM".equals(mode)) {
			return 0x06;
		}
		if ("128QAM".equals(mode)) {
			return 0x07;
		}
		if ("256QAM".equals(mode)) {
			return 0x08;
		}

		// An unknown mode does not abort. It is logged, and byte 0 goes into the data set.
		logger.error("NITEntryQAM.getQamModeByte(...): Unknown QAM mode: "
				+ qamMode);

		return 0;
	}

	/**
	 * Check if the given type of transponder is supported by this NIT entry
	 * class. A QAM transponder is only supported in this class.
	 * 
	 * @param transponderType
	 *            Type of transponder to check.
	 * @return True, if the given type is QAM.
	 */
	@Override
	public boolean isTPTypeSupported(TP_TYPE transponderType) {
		// A null type yields false.
		return TP_TYPE.QAM.equals(transponderType);
	}

	/**
	 * Create a DOM element for this NIT entry.
	 * 
	 * @param doc
	 *            Document used to create the element.
	 * @return Created element.
	 */
	@Override
	public Element toDOMElement(Document doc) {
		Element elementNITEntry = doc.createElement(INITFileConstants.ELEMENT_ENTRY);

		addCommonAttributes(elementNITEntry);

		elementNITEntry.setAttribute(INITFileConstants.ATTRIBUTE_SYMBOL_RATE,
				String.valueOf(symbolRate));
		elementNITEntry.setAttribute(INITFileConstants.ATTRIBUTE_QAM, qamMode);

		addLcnElements(doc, elementNITEntry);

		return elementNITEntry;
	}
}
