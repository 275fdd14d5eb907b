package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.IPlugin;

import org.apache.log4j.Logger;

/**
 * Bunch parameters are parameters that are read from a part of a bunch of
 * bytes, conditionally on the firmware version of the unit. The number of
 * read bytes may differ from the length of the target type.
 * <br/><br/>
 * Multi-byte values are read with the low byte first.
 */
public class BunchParameter implements Cloneable {

	private final static Logger logger = Logger.getLogger(BunchParameter.class);

	private String name;
	private int offset = 0;
	private int length = 1;
	private double firmwareVersion = 0.0;
	private Parameter parameter;

	/**
	 * Create a new BunchParameter instance
	 * @param name Internal name i.e. the name of the parameter to set.
	 */
	public BunchParameter(String name) {
		this.name = name;
	}

	/**
	 * Get the unique name of this bunch parameter.
	 * @return Unique bunch parameter name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the offset.
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Returns the offset.
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Sets the length.
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Returns the length.
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Sets the firmware version.
	 * @param firmwareVersion the firmware version to set
	 */
	public void setFirmwareVersion(double firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * Returns the firmware version.
	 * @return the firmware version
	 */
	public double getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * Sets the parameter.
	 * @param parameter the parameter to set
	 */
	public void setParameter(Parameter parameter) {

		// A None parameter is refused and the previous link is kept.
		if (parameter.getType() == Value.TYPE.None) {
			logger.error("BunchParameter.setParameter(...): A Param of type <None> can not be used in a BunchParameter!!!");
			return;
		}

		this.parameter = parameter;
	}

	/**
	 * Returns the parameter.
	 * @return the parameter
	 */
	public Parameter getParameter() {
		return parameter;
	}

	/**
	 * Test the consistency of this bunch configuration.
	 * @return True on success, false on failed test.
	 */
	public boolean checkConsistency() {

		// The firmware version is not checked; offset 0 and length 1 are the smallest valid
		// values.
		boolean success = name != null && name.length() > 0 && offset >= 0 && length > 0;

		if (!success) {
			logger.error("BunchParameter.checkConsistency(): bunch parameter <" + this.name + "> is inconsistent.");
		}

		return success;
	}

	/**
	 * Clean up this bunch parameter.
	 */
	public void dispose() {

		offset = 0;
		length = 1;
		firmwareVersion = 0.0;
		parameter = null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// super.clone already shares the linked Parameter with the copy.
		BunchParameter copy = (BunchParameter)super.clone();

		copy.name = name;
		copy.setOffset(offset);
		copy.setLength(length);
		copy.setFirmwareVersion(firmwareVersion);

		return copy;
	}

	/**
     * Extracts the value of this parameter from the given byte array.
     * The byte array should contain bytes according to this parameter type.
     * @param plugin Plugin providing the unit firmware version
     * @param rawValue Byte array containing the bytes for this parameter.
     */
    public void extract(IPlugin plugin, byte[] rawValue) {
    	extract(plugin, rawValue, 0);
    }

    /**
     * Extracts the value of this parameter from the given byte array.
     * The byte array should contain bytes according to this parameter type.
     * @param plugin Plugin providing the unit firmware version
     * @param rawValue Byte array containing the bytes for this parameter.
     * @param position Additional position offset
     */
    public void extract(IPlugin plugin, byte[] rawValue, int position) {

    	// Error check
    	if (rawValue == null) return;

    	// Get version number
    	double unitSWVersionNumber = plugin.getUnitSWVersionNumber();

    	// Units whose firmware is older than the required version leave the parameter untouched.
    	if (unitSWVersionNumber < firmwareVersion) {
    		return;
    	}

    	// The slice must fit completely: position 3, offset 2 and length 4 need at least 9 bytes,
    	// otherwise nothing is set.
    	if (rawValue.length < position + offset + length) {
    		logger.warn("BunchParameter.extract(...): Unable to extract parameter '" + this.name + "' at position "
    				+ offset + ", length " + length + ". Data array length is " + rawValue.length + ", additional offset is "
    				+ position + ".");
    		return;
    	}

    	Value.TYPE type = parameter.getType();
    	byte[] raw;

        // Start with parameter of Type Byte
        if (type == Value.TYPE.Byte) {

        	if (this.length > 1) {
        		logger.warn("BunchParameter.extract(...): Defined length for bunch parameter " + this.name
        				+ " is longer than the type length (" + this.length + "/1).");
        	}

        	// Only the first byte is used, whatever the defined length.
        	byte extract = rawValue[position + offset];
        	this.parameter.setValue(extract);
        }
        // Parameter of string Type
        else if (type == Value.TYPE.String) {
        	// One spare trailing byte stays zero after the copy.
        	raw = new byte[this.length + 1];
        	System.arraycopy(rawValue, position + this.offset, raw, 0, this.length);

        	// Filter non string bytes
        	for (int idx = 0; idx < this.length; idx++) {
        		// Bytes are signed, so values of 0x80 and above fall below 0x20 and are replaced
        		// too.
        		if (raw[idx] < 0x20 || raw[idx] > 0x7e) {
        			raw[idx] = 0x20; // Whitespace
        		}
        	}

        	String string = ASCIICodeUtility.toString(raw);
        	this.parameter.setValue(string);
        }
        // Parameter of Raw type
        else if (type == Value.TYPE.Raw) {
        	// Raw values also get one extra trailing zero byte.
        	raw = new byte[this.length + 1];
        	System.arraycopy(rawValue, position + this.offset, raw, 0, this.length);
        	this.parameter.setValue(raw);
        } else {

        	// Copy all bytes into an exact sized array
	        raw = new byte[this.parameter.getLength()];

	        // A shorter length leaves the high bytes at zero. For an Integer with length 2, the
	        // bytes 0x34 0x12 give 0x1234.
	        if (this.length > raw.length) {
	    		logger.warn("BunchParameter.extract(...): Defined length for bunch parameter " + this.name
	    				+ " is longer than the type length (" + this.length + "/" + raw.length + ").");
	        }

	        int maxLen = Math.min(this.length, raw.length);
	        System.arraycopy(rawValue, position + this.offset, raw, 0, maxLen);

	        // Parameter of Type Short
	        if (type == Value.TYPE.Short) {

	            // Get short
	            Short extract = Short.valueOf((short) ((raw[1] << 8 & 0x0000ff00)
	            									 + (raw[0] & 0x000000ff)));
	            this.parameter.setValue(extract);
	        }
	        // Parameter of Type 'Integer'
	        else if (type == Value.TYPE.Integer) {

	            // Get the value
	            Integer extract = Integer.valueOf((raw[3] << 24 & 0xff000000)
	            									| (raw[2] << 16 & 0x00ff0000)
	            									| (raw[1] << 8  & 0x0000ff00)
	            									| (raw[0]       & 0x000000ff));

	            // Set the value
	            this.parameter.setValue(extract);
	        } else {

	        	// Parameter of Type 'Float'
	            final float extract = HexCodeUtility.toFloat(new byte[]{raw[3], raw[2], raw[1], raw[0]});
	            this.parameter.setValue(new Float(extract));
	        }
        }
    }
}
