/*
 * One network entry whose fields are set only in the constructor; the hex code string is kept and
 * also parsed to an int, e.g. "1F" gives 31, while an empty, non-hex or too large string logs an
 * error and gives 0.
 */
package de.zalbenex.usw30.addons.cni;

import org.apache.log4j.Logger;

public class CNINetwork 
{
    private static final Logger logger = Logger.getLogger (CNINetwork.class);

	private final String country;
	private final String name;
	private final String hexCode;
	private int code;
	
	public CNINetwork (String country, String name, String code)
	{
		this.country = country;
		this.name = name;
		this.hexCode = code;
		
		try
		{
			this.code = Integer.parseInt (code, 16);
		}
		catch (NumberFormatException e)
		{
			logger.error ("CNINetwork.CNINetwork(...): Unable to parse code: '" + code + "'");
			this.code = 0;
		}
	}

	public String getCountry ()
	{
		return country;
	}
	
	public String getName ()
	{
		return name;
	}
	
	public String getHexCode ()
	{
		return hexCode;
	}
	
	public int getCode ()
	{
		return code;
	}
	
	public String toString ()
	{
		// Uses the original hex text, e.g. "0x1F" followed by two spaces and the name.
		return "0x" + hexCode + "  " + name;
	}
}
