/*
 * Gives one shared handler for the usw30.ini file in the working directory, built on IniFile.
 * getInstance creates the handler under a lock, and only when the file exists; otherwise it
 * returns null. Before any getter runs, the constructor writes empty connection keys and
 * OS-specific default serial device names for ports 1 to 8. The getters read the Konfiguration,
 * Schnittstellen, Optionen and Modem sections, and several of them substitute defaults for absent
 * values.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.java5.utils.IniFile;

import java.io.File;

public final class UswIniFileHandler extends IniFile
{
	/**
	 * Guards the lazy creation of instance, so concurrent callers of getInstance get the same
	 * handler.
	 */
	private static final Object lock = new Object();
	
	private static UswIniFileHandler instance = null;

	private UswIniFileHandler(String iniFilePath)
	{
		super(iniFilePath, false);
		
		// Seeds empty port type, port name and phone number keys only when the whole section is
		// missing.
		if( !isAvailable(CONFIGURATION_SECTION))
		{
			setValue(CONFIGURATION_SECTION, PORT_TYPE_KEY, "");
			setValue(CONFIGURATION_SECTION, PORT_NAME_KEY, "");
			setValue(CONFIGURATION_SECTION, PHONE_NUMBER_KEY, "");
		}
		
		String osName = System.getProperty("os.name");
		// n is zero-based while keys are one-based, so n=0 yields key "seriel_1" with "/dev/ttyS0"
		// on Linux, "COM1" on Windows or "/dev/cua/a" on Sun. Only keys that are absent get
		// written, so user-edited ports are kept.
		for(int n = 0; n < 8; n++)
		{
			String key = serialPortKey(n + 1);
			if( null == getValueIfExists(SERIAL_PORT_SECTION, key))
			{
				String value = null;
				if( osName.startsWith("Linux"))
				{
					value = "/dev/ttyS" + n;
				}
				else if( osName.startsWith("Windows"))
				{
					value = "COM" + (n+1);
				}
				else if( osName.startsWith("Sun"))
				{
					value = "/dev/cua/" + ((char)('a'+n));
				}
				setValue(SERIAL_PORT_SECTION, key, value);
			}
		}
	}
	
	public static UswIniFileHandler getInstance()
	{
		synchronized(lock)
		{
			if( null == instance)
			{
				String uswIniFileName = System.getProperty("user.dir") + File.separator + "usw30.ini";
				File f;
				// When the file is absent, instance stays null, and every later call checks for
				// the file again.
				if( (f = new File(uswIniFileName)).exists() )
				{
					instance = new UswIniFileHandler(uswIniFileName);
				}
			}
			return instance;
		}
	}
	
	private static String serialPortKey(int serialPort)
	{
		// Only ports 1 to 8 have keys; for any other number this returns null, and getSerialPort
		// passes that null on to its caller.
		if( serialPort <= 0 || serialPort > 8 )
		{
			return null;
		}
		return "seriel_" + serialPort;
	}
	
	public final String getSerialPort(int serialPort)
	{
		String key = null;
		if( null == ( key = serialPortKey(serialPort) ) )
		{
			return null;
		}
		else
		{
			return getValueWithDefault(SERIAL_PORT_SECTION, key, "");
		}
	}

	/**
	 * Returns the flag as a string, with "true" when the enabled key is absent and null for port
	 * numbers outside 1 to 8.
	 */
	public final String isSerialPortActive(int serialPort)
	{
		String key = null;
		if( ( serialPort > 0 && serialPort <= 8 ) )
		{
			key = "seriel_" + serialPort + "_enabled";
		}

		if( null == key )
		{
			return null;
		}
		else
		{
			return getValueWithDefault(SERIAL_PORT_SECTION, key, "true");
		}
	}

	public final String getLanguage()
	{
		String lang;
		// Falls back to the OS language both when the key is missing and when GeneralPrefs rejects
		// the stored value.
		if( ( null == (lang = getValue(CONFIGURATION_SECTION, LANGUAGE_KEY) ) ) || !GeneralPrefs.getInstance().isLanguageSupported(lang) )
		{
			lang = GeneralPrefs.getInstance().getOSLanguage();
		}
		return lang;
	}

	public final String getSelectedPortType()
	{
		return getValue(CONFIGURATION_SECTION, PORT_TYPE_KEY);
	}
	
	public final String getSelectedPortName()
	{
		return getValue(CONFIGURATION_SECTION, PORT_NAME_KEY);
	}

	public final String getSelectedPhoneNumber()
	{
		return getValue(CONFIGURATION_SECTION, PHONE_NUMBER_KEY);
	}

	public final String getAnalogLoFrequency()
	{
		return getValueWithDefault(CONFIGURATION_SECTION, ANALOG_LO_FREQUENCY_KEY, String.valueOf(ANALOG_LO_FREQUENCY_VALUE));
	}

	public final String getDigitalLoFrequency()
	{
		return getValueWithDefault(CONFIGURATION_SECTION, DIGITAL_LO_FREQUENCY_KEY, String.valueOf(DIGITAL_LO_FREQUENCY_VALUE));
	}

	public final String getLoSwitchingFrequency()
	{
		return getValueWithDefault(CONFIGURATION_SECTION, LO_SWITCHING_FREQUENCY_KEY, String.valueOf(LO_SWITCHING_FREQUENCY_VALUE));
	}

	public final int getModemTimeout()
	{
		String mt = getValue(MODEM_SECTION, MODEM_TIMEOUT_KEY);
		int mti;
		// An empty value gives the 30000 default; any other non-numeric text makes parseInt throw
		// NumberFormatException.
		if( "".equals(mt) )
		{
			mti = MODEM_TIMEOUT_DEFAULT;
		}
		else
		{
			mti = Integer.parseInt(mt);
		}
		return mti;
	}
	
	public final String getFrameSize()
	{
		return getValue(MAIN_FRAME_SECTION, SIZE_KEY);
	}

	public final String getFrameLocation()
	{
		return getValue(MAIN_FRAME_SECTION, LOCATION_KEY);
	}

	/**
	 * Deletes the file on disk but leaves the cached instance in place, so getInstance keeps
	 * returning this handler.
	 */
	public final void removeFile()
	{
		String uswIniFileName = System.getProperty("user.dir") + File.separator + "usw30.ini";
		File f;
		if( (f = new File(uswIniFileName)).exists() )
		{
			f.delete();
		}
	}

	
	
	private final static String SERIAL_PORT_SECTION = "Schnittstellen";
	
	private final static String CONFIGURATION_SECTION = "Konfiguration";
	private final static String PORT_TYPE_KEY = "portType";
	private final static String PORT_NAME_KEY = "portName";
	private final static String PHONE_NUMBER_KEY = "phoneNumber";	
	private final static String LANGUAGE_KEY = "Language";
	private final static String ANALOG_LO_FREQUENCY_KEY = "analogLoFrequency";
	private final static String DIGITAL_LO_FREQUENCY_KEY = "digitalLoFrequency";
	private final static String LO_SWITCHING_FREQUENCY_KEY = "loSwitchingFrequency";
	/**
	 * These defaults are returned as strings by the LO getters when their keys are absent.
	 */
	private final static int ANALOG_LO_FREQUENCY_VALUE = 9750;
	private final static int DIGITAL_LO_FREQUENCY_VALUE = 10600;
	private final static int LO_SWITCHING_FREQUENCY_VALUE = 11701;

	private final static String MAIN_FRAME_SECTION = "Optionen";
	private final static String SIZE_KEY = "Size";
	private final static String LOCATION_KEY = "Location";
	
	private final static String MODEM_SECTION = "Modem";
	private final static String MODEM_TIMEOUT_KEY = "modemTimeout";
	final static int MODEM_TIMEOUT_DEFAULT = 30000;
}
