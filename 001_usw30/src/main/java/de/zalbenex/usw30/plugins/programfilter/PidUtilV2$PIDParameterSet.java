package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value$TYPE;

/**
 * Container class grouping the PID filter parameters of one twin.
 */
public class PidUtilV2$PIDParameterSet {

	private final Parameter pidTableParam;
	private final Parameter numPassDropPidsParam;
	private final Parameter pidFilterOnOffParam;

	/**
	 * Parameters are checked only by assertions; with assertions disabled, anything is accepted.
	 * Each parameter must carry exactly one non-null Byte argument. For the table parameter, that
	 * argument is the twin index read by PidUtilV2.
	 */
	public PidUtilV2$PIDParameterSet(Parameter pidTableParam, Parameter numPassDropPidsParam, Parameter pidFilterOnOffParam) {
		this.pidTableParam = pidTableParam;
		this.numPassDropPidsParam = numPassDropPidsParam;
		this.pidFilterOnOffParam = pidFilterOnOffParam;
		// The table parameter holds the "count/pid/pid/.../" string built and parsed by PidUtilV2.
		assert pidTableParam.getType().equals(Value$TYPE.String) : "Wrong parameter '" + pidTableParam.getName() + "'. The parameter has to be of type 'String'";
		assert pidTableParam.getArguments().size() == 1 : "Wrong parameter '" + pidTableParam.getName() + "'. The size of the argument list has to be 1";
		assert ((Argument) pidTableParam.getArguments().get(0)).getType().equals(Value$TYPE.Byte) : "Wrong parameter '" + pidTableParam.getName() + "'. The argument has to of type 'Byte'";
		assert ((Argument) pidTableParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + pidTableParam.getName() + "'. The value of the argument is NULL";
		assert numPassDropPidsParam.getType().equals(Value$TYPE.Integer) : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The parameter has to be of type 'Integer'";
		assert numPassDropPidsParam.getArguments().size() == 1 : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The size of the argument list has to be 1";
		assert ((Argument) numPassDropPidsParam.getArguments().get(0)).getType().equals(Value$TYPE.Byte) : "Wrong parameter '" + numPassDropPidsParam.getName()
				+ "'. The argument has to of type 'Byte'";
		assert ((Argument) numPassDropPidsParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The value of the argument is NULL";
		// A Byte value that PidUtilV2 sets to 1 when the twin has PIDs and 0 otherwise.
		assert pidFilterOnOffParam.getType().equals(Value$TYPE.Byte) : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The parameter has to be of type 'Byte'";
		assert pidFilterOnOffParam.getArguments().size() == 1 : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The size of the argument list has to be 1";
		assert ((Argument) pidFilterOnOffParam.getArguments().get(0)).getType().equals(Value$TYPE.Byte) : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The argument has to of type 'Byte'";
		assert ((Argument) pidFilterOnOffParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The value of the argument is NULL";

	}

	/**
	 * Returns the Pid Table parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
	 * 
	 * @return The Pid Table parameter.
	 */
	public Parameter getPidTableParam() {
		return pidTableParam;
	}

	/**
	 * Returns the number of used PIDs parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
	 * 
	 * @return The number of used PIDs parameter.
	 */
	public Parameter getNumPassDropPidsParam() {
		return numPassDropPidsParam;
	}

	/**
	 * Returns the Pid Filter enabled parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
	 * 
	 * @return The Pid Filter enabled parameter.
	 */
	public Parameter getPidFilterOnOffParam() {
		return pidFilterOnOffParam;
	}

}
