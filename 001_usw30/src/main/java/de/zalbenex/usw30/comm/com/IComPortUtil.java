package de.zalbenex.usw30.comm.com;

import de.zalbenex.common.java5.utils.obfuscation.INoObfuscateClassName;
import de.zalbenex.common.java5.utils.obfuscation.INoObfuscateMethods;

import java.util.List;

/**
 * Portscan Util API.
 */
public interface IComPortUtil extends INoObfuscateClassName, INoObfuscateMethods {

	/**
	 * @return {@link List} mit den auf dem System befindlichen Com Ports, {@link #toString()} ist hier in Ordnung.
	 */
	List scanComPorts();
}
