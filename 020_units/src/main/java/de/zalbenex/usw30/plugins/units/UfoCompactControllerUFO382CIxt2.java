/*
 * Same behaviour as the xt1 controller, with only a different version string.
 */
package de.zalbenex.usw30.plugins.units;

public class UfoCompactControllerUFO382CIxt2 extends UfoCompactControllerUFO382CIxt1 {
	@Override
	public String getVersion() {
		return "1.71";
	}
}
