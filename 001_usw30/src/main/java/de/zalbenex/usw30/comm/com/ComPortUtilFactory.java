package de.zalbenex.usw30.comm.com;

/**
 * liefert {@link IComPortUtil} oder das Objekt in einem ungueltigen Zustand,
 * oder in dem Fall, das die PortUtil Funktionen nicht verwendet werden koennen <code>null</code>.
 */
public final class ComPortUtilFactory {

	private ComPortUtilFactory() {
		//UtilityClass...
	}
	
	/**
	 * @return IComPortUtil, PortUtil Funktionen sind Nutzbar, oder <code>null</code>.
	 */
	public static IComPortUtil getComPortUtil() {
		// ComPortUtil catches its own load errors, so this usually returns an instance whose
		// scanComPorts may return null.
		try {
			return new ComPortUtil();
		} catch (Throwable t) {
			return null;
		}
	}
}
