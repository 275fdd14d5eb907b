package de.zalbenex.usw30.plugins;

import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.values.ChannelUnitValues;

/**
 * Interface definition for a plugin to the USW30 host application.
 */
public interface IPlugin {

	/**
	 * Values are chosen by PluginController.checkCompatibility, which returns FULL for equal types
	 * even if neither type is registered and tests DOWNWARD before UPWARD, so DOWNWARD wins when
	 * both hold.
	 */
	public enum Compatibility {		
		FULL, // direct match (source and destination unit are both of this type)
		DOWNWARD, // source channel unit is the parent of the destination unit
		UPWARD, // destination channel unit is the parent of the source unit
		NONE // otherwise
	}
	
	/**
	 * Passed to both transferData variants to select the access direction.
	 */
	public enum TransferMode {
		READ,
		WRITE
	}
	
	/**
	 * The different versions of filter table transfer protocols available.
	 */
	public enum FilterTableTransferProtocolVersion {
		/**
		 * Constant order and names are part of the plugin contract, so do not reorder or rename
		 * them; UNDEFINED is a valid return value of getFilterTableTransferProtocolVersion, and
		 * callers must handle it.
		 */
		VERSION1,          
		VERSION2,          
		UNDEFINED          
	}
	
	/**
     * Initializes the controller.
     * @param typeData channel unit type data.
     * @param portController reference to the controller.
     */
    void initController(ChannelUnit typeData, USW30PortController portController);
    
    /**
	 * Executes controller specific resource cleanup. Called when the application is exited and
	 * when the control connection is about to be closed.
	 * @param releaseHardwareLock true -> send RESET BUS to release fpga lock
	 */
	void disposeController(boolean releaseHardwareLock); 

	/**
	 * @return plugin version string.
	 */
	String getVersion();
	
	/**
	 * @return Returns the current parameter values for a channel unit.
	 */
	ChannelUnitValues getChannelUnitValues();
	
	/**
	 * @return motherboard FPGA register value (SW version number)
	 */
	double getUnitSWVersionNumber();
	
	/**
	 * @return dummy + motherboard FPGA id
	 */
	String getChannelUnitDesignation();
	
	/**
	 * @param twin twin number
	 * @return dummy + daughterboard FPGA id (e.g. PC24x, PF4836... for twin 1))
	 */
	String getTwinDesignation(TWIN twin);
	
	/**
	 * @param twin twin number
	 * @return name of the numbering schema used for the specified twin
	 */
	String getTwinNumberingSchema(TWIN twin);
	
	/**
	 * @return the channel unit's position within the equipment frame.
	 */
	int getChannelUnitPosition();
	
	/**
	 * @param tSpec twin number
	 * @return start of output spectrum in Hz
	 */
	float getOutputSpectrumBegin(TWIN tSpec);
	
	/**
	 * @param tSpec twin number
	 * @return end of output spectrum in Hz
	 */
	float getOutputSpectrumEnd(TWIN tSpec);
	
	/**
	 * Writes/Reads serial data.
	 * See {@link de.zalbenex.usw30.plugins.IPlugin#setChannelUnitModified(boolean)} for more information!
	 * @param mode read or write access
	 * @param data data to be transferred	
	 * @param modification_request true -> set modify bit in response
	 * @return response data
	 */
	byte[] transferData(TransferMode mode, byte[] data, boolean modification_request);
	
	/** 
	 * Writes/Reads raw serial data.
	 * See {@link de.zalbenex.usw30.plugins.IPlugin#setChannelUnitModified(boolean)} for more information!
	 * @param mode read or write access
	 * @param data data to be transferred	
	 * @param responseLength expected number of bytes in response
	 * @param modification_request true -> set modify bit in response
	 * @return response data
	 */
	byte[] transferData(TransferMode mode, byte[] data, int responseLength, int offset,  boolean modification_request);
	
	/**
	 * If the value of the parameter {@code modification_request} used in any transfer requests is {@code true} this gets reflected in
	 * the response.
	 * @param modified the new 'modified' value
	 */
	void setChannelUnitModified(boolean modified);
	
	/**
	 * Executes the run method of the instance asynchronously.
	 * @param runnable the runnable to be executed
	 */
	void executeRunnable(Runnable runnable);
	
	/**
	 * @return version of the filter table transfer protocol to use
	 */
	FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion();
}
