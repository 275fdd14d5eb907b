package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.paramlistener.ParameterListenerManager;
import de.zalbenex.usw30.plugins.paramlistener.ParameterMonitor;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Data representation class for individual parameters.
 */
public class Parameter implements Serializable, Cloneable {
	private static final long serialVersionUID = 7526472295622776148L;

	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(Parameter.class);

	/* --- CONFIGURATION DATA --- */

	/**
	 * Parameter name.
	 */
	private String name;
	/**
	 * Byte representing the parameter in the read/write command messages.
	 */
	private byte ufoParam;
	/**
	 * Address byte for accessing this parameter.
	 */
	private byte ufoAddress = 1;
	/**
	 * The parameter's type, represented by the type enumeration class. 
	 */
	private Value.TYPE type = Value.TYPE.Byte; 
	/**
	 * Raw received data from the last read command.
	 */
	private byte receivedRawData[];
	/**
	 * Default value of the parameter represented as a string value. May be <code>null</code>.
	 */
	private String defaultValue;
	/**
	 * JAXB get operation name of the parameter's value.
	 */
	private String jaxbGetName;
	/**
	 * First firmware version this parameter is supported in. If left at zero, the parameter will
	 * always be considered to be supported.
	 */
	private double firmwareVersion = 0.0;
	/**
	 * List of assigned events to identify responsible listeners.
	 */
	private List events;
	/**
	 * List of assigned event twins.
	 */
	private List eventTwins;
	/**
	 * List containing all arguments necessary for the parameter read and write commands.
	 */
	private List arguments;

	/* --- USE-TIME DATA --- */
	
	/**
	 * Array of bytes for storing the command response
	 */
	volatile byte response[];
	/**
	 * Current value of this parameter.
	 */
	private Object value; 
	/**
	 * The owner channel unit for requesting the current values of referenced parameters.
	 */
	private transient ChannelUnit channelUnit;
	/**
	 * If set, value change notifications are suppressed.
	 */
	private boolean silent = false;

	public byte [] getReceivedRAWdata() {
		// receivedRawData stays null until the first successful read, and copying it before then
		// throws NullPointerException.
		return Arrays.copyOf(receivedRawData, receivedRawData.length);
	}

	
	/**
	 * Resolve all references to other parameters within this parameter's arguments.
	 * @param unit Channel unit which the parameter belongs to.
	 * @return <code>false</code> if any of the arguments returned <code>false</code> on 
	 *   resolving, <code>true</code> otherwise.
	 */
	public boolean resolveReferences(ChannelUnit unit) {
		// Stops at the first argument that fails; later arguments stay unresolved. An empty list
		// yields true.
		for (Iterator iter = arguments.iterator(); iter.hasNext();) {
			Argument arg = (Argument)iter.next();
			if (!arg.resolveReferences(unit)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Set the parameter's arguments.
	 * @param arguments List of arguments forming the parameter.
	 */
	public final void setArguments(List arguments) {
		this.arguments = new LinkedList(arguments);
	}

	/**
	 * Set the parameter's arguments.
	 * @param arguments Arguments forming the parameter as an array.
	 */
	public final void setArguments(Argument... arguments) {
		this.arguments = new LinkedList(Arrays.asList(arguments));
	}
	
	/**
	 * Get a read-only access of the parameter's arguments.
	 * @return The read-only list of arguments.
	 */
	public final List getArguments() {
		return Collections.unmodifiableList(this.arguments);
	}
	
	/**
	 * Add one more argument to the end of this parameter's arguments list.
	 * @param arg The argument to be added.
	 */
	public void addArgument(Argument arg) {
		// The new argument takes the current channel unit; setChannelUnit later reassigns it
		// together with all the others.
		arg.setUnit(channelUnit);
		this.arguments.add(arg);
	}
	
	/**
	 * Parameter constructor.
	 */
	public Parameter(String name) {
		this.name = name;
		this.arguments = new LinkedList();
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Set the parameter's ufo address byte used for the parameter access.
	 * @param ufoAddress Address byte.
	 */
	public void setUfoAddress(byte ufoAddress) {
		this.ufoAddress = ufoAddress;
	}
	
	public byte getUfoAddress() {
		return ufoAddress;
	}
	
	/**
	 * Set the parameter's ufo command byte for parameter access.
	 * @param ufoParam UFO param identifying the parameter on a channel unit.
	 */
	public void setUfoParam(byte ufoParam) {
		this.ufoParam = ufoParam;
	}
	
	public byte getUfoParam() {
		return ufoParam;
	}
	
	/**
	 * Assigns a parameter type.
	 * @param type Identifies the type and size of the parameter collected with the parameter.
	 */
	public void setType(Value.TYPE type) {
		this.type = type;
	}
	
	public Value.TYPE getType() {
		return type;
	}

	/**
	 * Assign a default value for this parameter. Only for parameters not being declared
	 * as of type 'NONE' a default value is really set.
	 * @param defaultValue The default value as a string representation.
	 */
	public void setDefaultValue(String defaultValue) {
		// Depends on the type set so far, so setType must come first.
		if (this.getType() != Value.TYPE.None) {
			this.defaultValue = defaultValue;
		} else {
			if (defaultValue != null) {
				logger.warn("Parameter.setDefaultValue(...): Setting a defaultvalue for parameters " + 
						"of type 'NONE' is not allowed! Skipped value!");
			}
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	
	public void setJAXBGetName(String jaxbGetName) {
		this.jaxbGetName = jaxbGetName;
	}
	
	public String getJAXBGetName() {
		return this.jaxbGetName;
	}
	
	public void setFirmwareVersion(double ver) {
		this.firmwareVersion = ver;
	}
	
	public double getFirmwareVersion() {
		return this.firmwareVersion;
	}
	
	public void setEvents(List events) {
		this.events = events;
	}
	
	public List getEvents() {
		return this.events;
	}
	
	public void setEventTwins(List eventTwins) {
		this.eventTwins = eventTwins;
	}
	
	public List getEventTwins() {
		return this.eventTwins;
	}
	
	
	/**
	 * Set the parameter's current owner channel unit for accessing other channel unit
	 * parameters in references.
	 * @param unit Owner channel unit.
	 */
	public void setChannelUnit(ChannelUnit unit) {
		for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
			Argument arg = (Argument)iter.next();
			arg.setUnit(unit);
		}
		this.channelUnit = unit;
	}
	
	public ChannelUnit getChannelUnit() {
		return channelUnit;
	}
	
	/**
	 * Convenience method for assigning integer data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value. Can be any type castable to Integer.
	 */
	public void setIntValue(Integer newValue) {
		setValue(newValue);
	}

	/**
	 * Convenience method for assigning raw byte array data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value as a byte array.
	 */
	public void setRawValue(byte [] newValue) {
		setValue(newValue);
	}

	/**
	 * Convenience method for assigning short data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value. Can be any type castable to Short.
	 */
	public void setShortValue(Short newValue) {
		setValue(newValue);
	}
	
	/**
	 * Convenience method for assigning float data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value. Can be any type castable to Float.
	 */
	public void setFloatValue(Float newValue) {
		setValue(newValue);
	}
	
	/**
	 * Convenience method for assigning string data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value. Can be any type castable to String.
	 */
	public void setStringValue(String newValue) {
		setValue(newValue);
	}
	
	/**
	 * Convenience method for assigning byte data to a parameter.
	 * Calls <code>setValue(newValue)</code>.
	 * @param newValue New Value. Can be any type castable to Byte.
	 */
	public void setByteValue(Byte newValue) {
		setValue(newValue);
	}
	
	/**
	 * Assign a new value to the parameter. Any previous value will internally be 
	 * replaced. The coming value will be cast to the parameter data type, e.g. turning the
	 * value into a byte when its type is bytes.
	 * @param newValue New Value. Can be any type castable to the parameter type.
	 */
	public void setValue(Object newValue) {
		if (type != Value.TYPE.None) {
			Object castedValue;
			// castValue returning null means no conversion. In that case the value is kept, no
			// listener is notified, and an error is logged.
			if ((castedValue = Value.castValue(newValue, this.type)) != null) {
				
				
				// Before changing the value, notify all of the parameter's events.
				if (!silent && events != null) {
					for (Iterator iter = events.iterator(); iter.hasNext();) {
						ParameterListenerManager.getInstance().valueWillChange(
								(String)iter.next(), this, newValue);
					}
				}
				
				Object oldValue = this.value;
				this.value = castedValue; /* <<-- Actual value change */
				
				// silent is set only in createTransferClone, so transfer clones never notify the
				// monitor or the listeners.
				if (!silent) {
					// If not quieted, the parameter monitor will also be notified
					ParameterMonitor.getInstance().valueChanged(this);
					
					// Finally notify changes to the change listeners
					if (events != null) {
						for (Iterator iter = events.iterator(); iter.hasNext();) {
							ParameterListenerManager.getInstance().valueChanged(
									(String)iter.next(), this, oldValue);
						}
					}
				}
				
				
			} else {
				logger.error("Parameter.setValue(...): Parameter " + this.name + ", value assignment failed for \"" + 
						newValue + "\" (class: " + newValue.getClass().getName() + ", expected: " + Value.getClassForType(type).getName() + ").",
						new ClassCastException("Value assignment failed"));
			}
		} else {
			if (newValue != null) {
				logger.warn("Parameter.setValue(...): Setting a value for parameters " + 
						"of type 'NONE' is not allowed! Skipped value!");
			}
		}
	}

	/**
	 * Get the parameter's current value as the internal cast class, such as <code>Byte, Integer,
	 * Float, </code>etc., depending on the parameter type.
	 * @return Current parameter value.
	 */
	public Object getValue() {
		return value;
	}
	
	public Integer getIntValue() {
		return (Integer)value;
	}
	
	public Short getShortValue() {
		return (Short)value;
	}
	
	public byte[] getRawValue() {
		// Requires a non-null byte[] value; any other value type fails the cast.
		return Arrays.copyOf((byte[]) value, ((byte[]) value).length);
	}
	
	public Float getFloatValue() {
		return (Float)value;
	}
	
	public Byte getByteValue() {
		return (Byte)value;
	}
	
	public String getStringValue() {
		return (String)value;
	}
	
	public boolean checkConsistency() {
		boolean retval = name != null && name.length() > 0 && type != null;
		if (!retval) {
			logger.error("Parameter.checkConsistency(): Parameter <" + name + "> is inconsistent.");
		}
		return retval;
	}
	
	/**
	 * name, arguments, receivedRawData, response and silent are left as they are.
	 */
	public void dispose() {
		this.ufoParam 		= -1;
		this.ufoAddress 	= 1;
		this.type			= Value.TYPE.Byte;
		this.defaultValue 	= null;
		this.jaxbGetName 	= null;
		this.firmwareVersion= 0.0;
		this.events			= null;
		this.eventTwins		= null;
		this.value			= null;
		this.channelUnit	= null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone() copies every field shallowly, including value, channelUnit,
		// receivedRawData and response. The code below replaces events, eventTwins and arguments
		// with fresh lists.
		Parameter copy = (Parameter)super.clone();
		copy.name 		   = this.name;
		// The type must be set before the default value, because setDefaultValue drops values for
		// type None.
		copy.setType(this.type);
		copy.setUfoParam(this.ufoParam);
		copy.setUfoAddress(this.ufoAddress);
		copy.setDefaultValue(this.defaultValue);
		copy.setJAXBGetName(this.jaxbGetName);
		copy.setFirmwareVersion(this.firmwareVersion);
		if (this.events == null) {
			copy.setEvents(this.events);
		} else {
			copy.setEvents(new ArrayList(this.events));
		}
		if (this.eventTwins == null) {
			copy.setEventTwins(this.eventTwins);
		} else {
			copy.setEventTwins(new ArrayList(this.eventTwins));
		}
		// Arguments are cloned one by one, so changing a clone's arguments leaves the original's
		// untouched.
		copy.arguments = new LinkedList();
		for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
			Argument argToCopy = (Argument)iter.next();
			Argument argCopy   = (Argument)argToCopy.clone();
			copy.arguments.add(argCopy);
		}
		return copy;
	}
	
	/**
	 * Create a clone for use in transfers to and from channel units. The events and event
	 * twins are removed from the clone, and the clone is silently assigned the current value.
	 * @return Parameter clone, or <code>null</code> if cloning failed.
	 */
	public Parameter createTransferClone() {
		Parameter copy;
		try {
			copy = (Parameter)this.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		// Events are removed and silent is set before setValue, so assigning the value on the
		// clone fires no notifications.
		copy.events 	= null;
		copy.eventTwins = null;
		copy.silent		= true;

		copy.setValue(this.value);
		
		return copy;
	}
	
	/**
	 * Create a perfect clone including current value information. This clone will
	 * also contain the original parameter's events.
	 * @return A perfect internal cloned copy of this parameter including value data
	 *         and events.
	 */
	public Parameter cloneFull() {
		Parameter copy;
		try {
			copy = (Parameter)this.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		
		// Set current value
		copy.setValue(this.value);
		
		return copy;
	}
	
	/**
	 * Apply the default value set to this parameter.
	 */
	public void applyDefaultValue() {
		// The default is a string and goes through castValue like any other value.
		this.setValue(this.defaultValue);
	}
	
	/**
	 * Apply the value from the channel unit value.
	 * @param plugin Owner plugin for asking the channel unit value object.
	 */
	public void applyValueValue(IPlugin plugin) {
		if (plugin.getChannelUnitValues() == null) {
			logger.error("Parameter.applyValueValue(...): Failed to get channel unit values!");
			return;
		}
		// Without a stored value for this name, the current value is kept.
		if (plugin.getChannelUnitValues().contansValueFor(this.name)) {
			this.setValue(plugin.getChannelUnitValues().getValue(this.name));
		}
	}
	
	/**
	 * Stores the parameter's value to the channel unit value.
	 * @param plugin Owner plugin for asking the channel unit value object.
	 */
	public void storeValueValue(IPlugin plugin) {
		if (plugin.getChannelUnitValues() == null) {
			logger.error("Parameter.storeValueValue(...): Failed to get channel unit values!");
			return;
		}
		plugin.getChannelUnitValues().putValue(this.name, this.value);
	}
	
	/**
	 * Retrieves the parameter's value from the channel unit. The parameter will assume its new values.
	 * This method calls <code>transferFromChannelUnit(plugin, 700)</code>.
	 * @param plugin Plugin instance used for reading data through the plugin.
	 * @return <code>true</code> if read was successful, <code>false</code> otherwise.
	 */
	public boolean transferFromChannelUnit(IPlugin plugin) {
		return transferFromChannelUnit(plugin, 700);
	}
	
	/**
	 * Retrieves the parameter's value from the channel unit. The parameter will assume its new values.
	 * @param plugin Plugin instance used for reading data through the plugin.
	 * @param timeOutMs Time out delay in milliseconds.
	 * @return <code>true</code> if read was successful, <code>false</code> otherwise.
	 */
	public boolean transferFromChannelUnit(IPlugin plugin, int timeOutMs) {
		
		// Unable to read this parameter
		if (this.ufoParam == -1) {
			return false;
		}
		
		// Parameter not supported by the unit's firmware version
		if (plugin.getUnitSWVersionNumber() < firmwareVersion) {
			// With firmwareVersion 0.0 this never skips for a non-negative unit version. Example:
			// firmwareVersion 2.1 on a unit reporting 2.0 skips the transfer.
			return false;
		}

		final byte cmd[] = buildReadCommand();
		byte reply[];
		if ((reply = plugin.transferData(IPlugin.TransferMode.READ, cmd, timeOutMs, 0x0106, true)) != null) {
			if (reply.length > 4) {
				// Only a zero status byte at index 4 counts as a valid reply. A null reply, a
				// reply of 4 bytes or fewer, or a non-zero status returns false and leaves the
				// value and receivedRawData unchanged.
				if (reply[4] == 0) {
					// Valid response
					final ByteBuffer buf = ByteBuffer.wrap(reply, 5, (reply[3]&0xFF)-1);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					Object tmpVal;
					if (type == Value.TYPE.None) {
						// One byte is still consumed for None, but setValue ignores values for
						// None parameters and only logs a warning, so only receivedRawData
						// changes.
						tmpVal = buf.get();
					} else if (type == Value.TYPE.Byte) {
						tmpVal = buf.get();
					} else if (type == Value.TYPE.Short) {
						tmpVal = buf.getShort();
					} else if (type == Value.TYPE.Integer) {
						tmpVal = buf.getInt();
					} else if (type == Value.TYPE.Float) {
						// This branch reads the four payload bytes at indices 5..8 in reverse
						// order, independent of the declared length and of the buffer's byte
						// order.
						tmpVal = HexCodeUtility.toFloat(new byte[] {reply[8], reply[7], reply[6], reply[5]}); 
					} else if (type == Value.TYPE.Raw) {
						byte rawArray[] = new byte[(reply[3]&0xFF)-1];
						buf.get(rawArray,0,(reply[3]&0xFF)-1);
						tmpVal = rawArray;
					} else {
						tmpVal = ASCIICodeUtility.toString(reply, 5, (reply[3]&0xFF)-1);
					}
					this.setValue(tmpVal);
					// The raw copy is taken after setValue, so listeners notified inside setValue
					// still see the previous raw data.
					receivedRawData = Arrays.copyOfRange(reply, 5, 5+(reply[3]&0xFF)-1);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Transfers this parameter to the channel unit in asynchronous mode.
	 * The method's <b>synchronous</b> transfer counterpart is {@link #transferToChannelUnit(IPlugin, boolean)}.
	 * @param plugin Plugin for executing the runnable and invoking <code>transferData</code>.
	 */
	public void transferToChannelUnit(IPlugin plugin) {
		this.transferToChannelUnit(plugin, true);
	}
	
	/**
	 * Transfers this parameter to the channel unit in asynchronous mode, also
	 * taking a callback runnable passed as <code>finishedPool</code>.
	 * The method's <b>synchronous</b> transfer counterpart is {@link #transferToChannelUnit(IPlugin, boolean)}.
	 * @param plugin Plugin for executing the runnable and invoking <code>transferData</code>.
	 * @param finishedPool Callback runnable running after the command transfer has finished.
	 */
	public void transferToChannelUnit(IPlugin plugin, Runnable finishedPool) {
		this.transferToChannelUnit(plugin, true, finishedPool);
	}
	
	/**
	 * Transfers this parameter to the channel unit.
	 * @param plugin Plugin for executing the runnable and invoking <code>transferData</code>.
	 * @param async Set if the transfer should run asynchronously in background.
	 * @see #transferToChannelUnit(IPlugin, Runnable) 
	 */
	public void transferToChannelUnit(IPlugin plugin, boolean async) {
		this.transferToChannelUnit(plugin, async, null);
	}
	
	/**
	 * Transfers this parameter to the channel unit. Also taking a callback runnable
	 * passed as <code>finishedPool</code>.
	 * @param plugin Plugin for executing the runnable and invoking <code>transferData</code>.
	 * @param async Set if the transfer should run asynchronously in background.
	 * @param finishedPool Optional callback runnable running after the command transfer has finished.
	 */
	public void transferToChannelUnit(IPlugin plugin, boolean async, Runnable finishedPool) {
		// Cleared first, so a skipped transfer leaves getResponse() returning null instead of an
		// earlier reply.
		response = null;
		
		// Unable to write this parameter
		if (this.ufoParam == -1) {
			// dispose() sets ufoParam to -1, so disposed parameters are never written or read.
			return;
		}
		
		// Parameter not supported by the unit's firmware version
		if (plugin.getUnitSWVersionNumber() < firmwareVersion) {
			return;
		}
		
		final int argLen = getArgumentLength();
		final int totalLen = getLength() + argLen;
		
		// Data be able to transfer
		final byte cmd[] = new byte[6 + totalLen];
		cmd[0] = this.ufoAddress;
		cmd[1] = 0;
		cmd[2] = 0x0D;
		// The length byte counts the two bytes at indices 4 and 5 plus the arguments and the
		// value. Example: one 1-byte argument and a Short value give totalLen 3, cmd[3] = 5 and a
		// 9-byte command. The cast truncates totals above 255.
		cmd[3] = (byte)(2 + totalLen);
		cmd[4] = this.ufoParam;
		cmd[5] = 0;
		// Set arguments
		int offset = 0;
		for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
			Argument arg = (Argument)iter.next();
			writeValueToBuffer(cmd, offset, arg.getLength(), arg.getValue(), arg.getType());
			offset += arg.getLength();
		}
		// Set value
		if (this.getType() != Value.TYPE.None) {
			writeValueToBuffer(cmd, offset, totalLen-argLen, this.value, this.type);
		}
		
		if (async) {
			// Only the asynchronous path marks the channel unit modified here. The synchronous
			// path stores the reply in response and runs the callback on the calling thread.
			plugin.setChannelUnitModified(true);
			plugin.executeRunnable(new TransferWriteTask(this, plugin, cmd, finishedPool));				
		} else {
			response = plugin.transferData(IPlugin.TransferMode.WRITE, cmd, true);
			if (finishedPool != null) {
				finishedPool.run();
			}				
		}
	}
	
	/**
	 * Get the response retrieved from actually writing the current value of the parameter.
	 * @return Response retrieved from writing. Will be <code>null</code> if writing failed.
	 */
	public byte[] getResponse() {
		if (response != null) {
			byte copy[] = new byte[response.length];
			System.arraycopy(response, 0, copy, 0, response.length);
			return (byte[])copy;
		} 
		return null;
	}
	
	/**
	 * Builds up the read command for reading this parameter.
	 * @return Byte command without any appended frames.
	 */
	public byte[] buildReadCommand() {
		final int argLen = getArgumentLength();
		
		// Data be able to transfer
		final byte cmd[] = new byte[6 + argLen];
		cmd[0] = this.ufoAddress;
		cmd[1] = 0;
		cmd[2] = 0x0C;
		cmd[3] = (byte)(2 + argLen);
		cmd[4] = this.ufoParam;
		cmd[5] = 0;
		// Set arguments
		int offset = 0;
		for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
			Argument arg = (Argument)iter.next();
			writeValueToBuffer(cmd, offset, arg.getLength(), arg.getValue(), arg.getType());
			offset += arg.getLength();
		}
		
		return (byte[])cmd;
	}
	
	/**
	 * Helper method for writing data into a byte buffer array.  
	 * The position offset in the byte buffer is shifted by the UFO message header length.
	 * @param bufferArray The buffer array to write the data.
	 * @param offset Writing offset in the buffer array.
	 * @param length Writing length.
	 * @param value Value to add.
	 * @param type Type of parameter.
	 */
	private static void writeValueToBuffer(final byte bufferArray[], int offset, int length, Object value, Value.TYPE type) {
		// Offsets are relative to the first byte after the 6-byte header. The wrapped buffer is
		// limited to length bytes, so putting more than length bytes throws
		// BufferOverflowException.
		ByteBuffer buf = ByteBuffer.wrap(bufferArray, 6 + offset, length);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		if (type == Value.TYPE.Byte) {
			buf.put(((Byte)value).byteValue());
		} else if (type == Value.TYPE.Short) {
			buf.putShort(((Short)value).shortValue());
		} else if (type == Value.TYPE.Integer) {
			buf.putInt(((Integer)value).intValue());
		} else if (type == Value.TYPE.Float) {
			float num = ((Float)value).floatValue();
			final byte rawFloat[] = HexCodeUtility.fromFloat(num, true);
			// The float bytes come from HexCodeUtility and are copied directly, bypassing the
			// little-endian buffer; exactly length bytes are copied.
			System.arraycopy(rawFloat, 0, bufferArray, 6 + offset, length);
		} else if (type == Value.TYPE.Raw) {
			buf.put((byte[])value);
		} else if (type == Value.TYPE.None) {
			/* Don't do anything with this type */
		} else {
			// getBytes() uses the platform default charset, and getLength() counts the bytes of
			// the same encoding.
			buf.put(value.toString().getBytes());
		}
	}

	/**
	 * Get the byte length of the arguments of this parameter.
	 * @return The argument length.
	 */
	public int getArgumentLength() {
		int len = 0;
		for (Iterator iter = this.arguments.iterator(); iter.hasNext();) {
			Argument arg = (Argument)iter.next();
			len += arg.getLength();
		}
		return len;
	}
	
	/**
	 * Get the byte length of the value of this parameter.
	 * @return The value length.
	 */
	public int getLength() {
		int len = 0;
		if (this.type == Value.TYPE.None) {
			len = 0;
		} else if (this.type == Value.TYPE.Byte) {
			len = 1; 
		} else if (this.type == Value.TYPE.Short) {
			len = 2;
		} else if (this.type == Value.TYPE.Integer) {
			len = 4;
		} else if (this.type == Value.TYPE.Float) {
			len = 4;
		} else if (this.type == Value.TYPE.Raw) {
			// Raw length is the current array's length, so a Raw parameter needs a non-null byte[]
			// value before any transfer.
			len = ((byte[])value).length;
		} else {
			if (this.value == null) {
				len = 0;
			} else {
				len = this.value.toString().getBytes().length;
			}
		}
		return len;
	}
	
}
