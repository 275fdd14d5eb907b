package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class for tandems (bunch) of root commands. Allows to collect
 * multiple parameters that are transmitted with one single command
 * in one bunch.
 */
public class BunchParameterSet implements IBunchParameterSetInfo, Cloneable {

	private final static Logger logger = Logger.getLogger(BunchParameterSet.class);

	/**
	 * Map that contains references to all parameters that are
	 * transmitted in this bunch parameter. The map is keyed by the
	 * parameter names.
	 */
	private Map bunchParameters = new HashMap();

	private List twinDependencies = new ArrayList();
	private int executionOrder = -1;
	private int length         = -1;
	private PreconditionCheckerAction preconditionChecker = null;
	private byte  ufoAddress   = 0x01;
	private byte  ufoParam     = -1;
	private String uniqueKey   = "";
	private double firmwareVersion = 0.0;

	/**
	 * Add a bunch parameter for a link to a transmitted parameter.
	 * @param bunchParam Bunch parameter to add
	 */
	public void addBunchParameter(BunchParameter bunchParam) {
		bunchParameters.put(bunchParam.getName(), bunchParam);
	}

	/**
	 * Add a twin dependency
	 * @param tw Twin dependency to add
	 */
	public void addTwinDependency(GUIElement.TWIN tw) {
		// Keeps each twin only once.
		if (!twinDependencies.contains(tw)) {
			twinDependencies.add(tw);
		}
	}

	/**
	 * Builds the command byte array.
	 * @return Byte array for parameter read command
	 */
	public byte[] buildCommand() {
		// Only the UFO address and parameter vary; the other four bytes are fixed. ufoParam stays
		// -1 until it is set.
		return new byte[] {getUfoAddress(), 0x00, 0x0c, 0x02, getUfoParam(), 0x00};
	}

	/**
	 * Test all properties of this bunch parameter set for consistence.
	 * @param unitName Name of the unit containing this bunch. (Needed for logging)
	 * @return True if bunch parameter is consistent
	 */
	public boolean checkConsistency(String unitName) {

		boolean success = true;

		Iterator params = bunchParameters.values().iterator();
		while (params.hasNext()) {
			BunchParameter current = (BunchParameter)params.next();
			// Stops at the first inconsistent entry and logs only the unit name.
			if (!current.checkConsistency()) {
				logger.error("BunchParameterSet.checkConsistency(...): Channel unit <"
						+ unitName + "> is inconsistent (bunch parameter set).");
				success = false;
				break;
			}
		}

		return success;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		BunchParameterSet copy = (BunchParameterSet)super.clone();

		copy.setLength(length);
		copy.setUfoParam(ufoParam);
		copy.setUfoAdress(ufoAddress);
		copy.setUniqueKey(uniqueKey);
		copy.setExecutionOrder(executionOrder);
		copy.setFirmwareVersion(firmwareVersion);

		// The twin elements are shared, while the precondition checker and the bunch parameters
		// are cloned. The cloned bunch parameters still point to the original Parameter objects
		// until resolveReferences runs on the copy.
		copy.twinDependencies = new ArrayList();
		copy.preconditionChecker = preconditionChecker != null? (PreconditionCheckerAction)preconditionChecker.clone(): null;
		for (Iterator iter = twinDependencies.iterator(); iter.hasNext();) {
			GUIElement.TWIN element = (GUIElement.TWIN)iter.next();
			copy.addTwinDependency(element);
		}

		copy.bunchParameters = new HashMap();
		for (Iterator iter = bunchParameters.values().iterator(); iter.hasNext();) {
			BunchParameter element = (BunchParameter)iter.next();
			copy.addBunchParameter((BunchParameter)element.clone());
		}

		return copy;
	}

	/**
	 * Clean up this bunch parameter set.
	 */
	public void dispose() {

		// The unique key, execution order and firmware version are not reset.
		length = -1;
		ufoParam = -1;
		ufoAddress = 0x01;

		twinDependencies.clear();
		preconditionChecker = null;

		// Clean up
		Iterator params = bunchParameters.values().iterator();
		while (params.hasNext()) {
			BunchParameter current = (BunchParameter)params.next();
			current.dispose();
		}

		bunchParameters.clear();
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getBunchParameter(java.lang.String)
	 */
	@Override
	public BunchParameter getBunchParameter(String paramName) {
		return (BunchParameter)bunchParameters.get(paramName);
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getBunchParameters()
	 */
	@Override
	public Collection getBunchParameters() {
		// This is a live view of the map values, so later adds or a dispose show through it.
		return bunchParameters.values();
	}

	/**
	 * @return The execution order
	 */
	@Override
	public int getExecutionOrder() {
		return executionOrder;
	}

	/**
	 * Returns the length.
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return Precondition checker for this bunch parameter set
	 */
	public PreconditionCheckerAction getPreconditionChecker() {
		return preconditionChecker;
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getTwinDependency(de.zalbenex.usw30.plugins.data.GUIElement.TWIN)
	 */
	@Override
	public boolean getTwinDependency(GUIElement.TWIN tw) {

		// Return true if no twin dependencies exists for this parameter
		// to allow processing by all twins
		if (twinDependencies.isEmpty()) {
			return true;
		}

		return twinDependencies.contains(tw);
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getUfoAddress()
	 */
	@Override
	public byte getUfoAddress() {
		return ufoAddress;
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getUfoParam()
	 */
	@Override
	public byte getUfoParam() {
		return ufoParam;
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo#getUniqueKey()
	 */
	@Override
	public String getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * Reads the data for this bunch parameter set via the given plugin.
	 * @param handler Plugin used for the data transfer
	 * @return The byte array containing the transmitted data.
	 */
	public byte[] readBunchData(IPlugin handler) {

		// UFO read of the bunch data
		return handler.transferData(IPlugin.TransferMode.READ, this.buildCommand(), false);
	}

	/**
	 * Remove a twin dependency
	 * @param tw Twin dependency to remove
	 */
	public void removeTwinDependency(GUIElement.TWIN tw) {
		twinDependencies.remove(tw);
	}

	/**
	 * Resolves the references of all contained bunch parameters.
	 * @param unit Parent unit of bunch parameters
	 * @return False if reference resolving failed
	 */
	public boolean resolveReferences(ChannelUnit unit) {

		// For all bunch parameters
		Iterator params = bunchParameters.values().iterator();
		// Stops at the first unresolved or None parameter. Because HashMap order is not defined,
		// some entries may already be linked at that point.
		while (params.hasNext()) {
		   BunchParameter current = (BunchParameter)params.next();

		   // Get name of parameter
		   String param_name = current.getName();

		   // Try to find the parameter in the list of all parameters
		   Parameter cur_param;
		   if ((cur_param = unit.getParameter(param_name)) == null) {
			 logger.error("BunchParameterSet.resolveReferences(...): Unable to find referenced parameter <"
					    + param_name + ">.");
				return false;
			}

			// It is not allowed to reference to a parameter, which is of type 'None'
			else if (cur_param.getType() == Value.TYPE.None) {
				logger.error("BunchParameterSet.setParameter(...): Param<" + param_name
						+ "> of type <None> can not be used in a BunchParameter set!!!");
				return false;
			}

		   // Set parameter
		   current.setParameter(cur_param);
		}

		return true;
	}

	/**
	 * @param executionOrder The execution order to set
	 */
	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}

	/**
	 * Sets the length.
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @param preconditionChecker Precondition checker for this bunch parameter set
	 */
	public void setPreconditionChecker(PreconditionCheckerAction preconditionChecker) {
		this.preconditionChecker = preconditionChecker;
	}

	/**
	 * Sets the UFO address
	 * @param ufoAdress The UFO address to set
	 */
	public void setUfoAdress(byte ufoAdress) {
		ufoAddress = ufoAdress;
	}

	/**
	 * Sets the UFO parameter
	 * @param ufoParam The UFO parameter to set
	 */
	public void setUfoParam(byte ufoParam) {
		this.ufoParam = ufoParam;
	}

	/**
	 * Sets the uniqueKey.
	 * @param uniqueKey the uniqueKey to set
	 */
	public void setUniqueKey(String uniqueKey) {
		// Null is stored as an empty key, so getUniqueKey never returns null.
		this.uniqueKey = uniqueKey != null? uniqueKey: "";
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
}
