/*
 * Keeps a two-way lookup between display characters and single-byte screen codes, filled pair by
 * pair through addPair from a subclass's init, which must run before any conversion or check.
 * Characters and codes sit in two parallel lists at matching indices, and every lookup goes
 * through indexOf. convertToOsd turns text into codes, convertToAscii turns codes back into text,
 * and verifyAscii either accepts, rejects or repairs text against the known characters.
 */
package de.zalbenex.usw30.addons.fontconversion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractCharConversionSet implements ICharConversionSet {

	private static final Logger logger = Logger.getLogger( AbstractCharConversionSet.class );

	// Members
	private final String name;
	/**
	 * Parallel to osdCodes: the character at index i pairs with the code at index i. addPair grows
	 * both lists together, so they always have the same length.
	 */
	private final List asciiChars = new ArrayList();
	private final List osdCodes = new ArrayList();
	
	/**
	 * Holds the accepted characters in the order they were added.
	 */
	private final StringBuilder asciiSet = new StringBuilder();
	
	// Constructor
	public AbstractCharConversionSet(String name) {
		this.name = name;
	}
	
	// Abstract methods
	@Override
	public abstract void init();
	
	// Protected methods
	protected void addPair(char asciiChar, byte osdCode) {
		
		// A pair is dropped whole if either side is already present, which keeps the mapping
		// one-to-one. For example, adding ('x', 65) after ('A', 65) is logged and ignored.
		if ( asciiChars.contains(asciiChar) ) {
			logger.error("AbstractCharConversionSet.addPair(...): ASCII character " + asciiChar + " is already part of the conversion set!");
			return;
		}
		
		if ( osdCodes.contains(osdCode) ) {
			logger.error("AbstractCharConversionSet.addPair(...): OSD code " + osdCode + " is already part of the conversion set!");
			return;
		}
		
		asciiChars.add( asciiChar );
		osdCodes.add( osdCode );
		
		asciiSet.append( asciiChar );
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.addons.fontconversion.ICharConversionSet#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.addons.fontconversion.ICharConversionSet#getAsciiSet()
	 */
	@Override
	public String getAsciiSet() {
		return asciiSet.toString();
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.addons.fontconversion.ICharConversionSet#convertToOsd(java.lang.String)
	 */
	@Override
	public byte[] convertToOsd(String ascii) {
		
		if ( ascii == null )
			return null;
		
		// The output has one byte per input char, so positions line up; characters that cannot be
		// converted still take a slot.
		byte[] osd = new byte[ascii.toCharArray().length];
		int osdIndex = 0;
		
		for ( char c : ascii.toCharArray() ) {
			
			int arrayIndex = 0;
			
			if ( (arrayIndex = asciiChars.indexOf(c)) < 0 ) {
				logger.warn("AbstractCharConversionSet.convertToOsd(...): Unable to convert ASCII character " + c + "!");
				osd[osdIndex++] = 0; // BLANK
				continue;
			}
			
			byte code = ((Byte)osdCodes.get(arrayIndex)).byteValue();
			
			osd[osdIndex++] = code;
		}
		
		return osd;
	}

	/* (non-Javadoc)
	 * @see de.zalbenex.usw30.addons.fontconversion.ICharConversionSet#convertToAscii(byte[])
	 */
	@Override
	public String convertToAscii(byte[] osd) {
		
		if ( osd == null )
			return null;
		
		char[] ascii = new char[osd.length];
		int asciiIndex = 0;
		
		for ( byte code : osd ) {
			
			char c = 0;
			int arrayIndex = 0;
			
			if ( (arrayIndex = osdCodes.indexOf(code)) < 0 ) {
				
				// Unknown codes that are zero or negative are skipped silently
				if ( code > 0 ) {
					logger.warn("AbstractCharConversionSet.convertToAscii(...): Unable to convert OSD code " + code + "!");
					ascii[asciiIndex++] = '?';
				}
				
				continue;
			}
			
			c = ((Character)asciiChars.get(arrayIndex)).charValue();
			
			ascii[asciiIndex++] = c;
		}
		
		// Only the filled part is returned, because skipped codes leave the array short. For
		// example, {65, 0, 66} in a set where 0 is unmapped gives "AB".
		return String.valueOf(ascii, 0, asciiIndex);
	}
	
	@Override
	public String verifyAscii(String text, boolean tryAutoCorrection) {
		
		if ( text == null )
			return null;
		
		String retval = null;
		
		if ( tryAutoCorrection ) {

			char[] textCharArray = text.toCharArray();
			
			char[] verified = new char[textCharArray.length];
	
			// Verify, replacing unknown characters by a blank or the first known character
			for ( int i = 0; i < textCharArray.length; i++ ) {
	
				char c = textCharArray[i];
	
				// Unknown characters become a space if the set has one, otherwise the first
				// character added. With an empty set, get(0) throws IndexOutOfBoundsException.
				verified[i] = (asciiChars.contains(c) ? c
						: (asciiChars.contains( ' ' ) ? ' ' : ((Character)asciiChars.get(0)).charValue()));
			}
			
			retval = String.valueOf( verified );
		} else {

			char[] textCharArray = text.toCharArray();
			
			// Without correction, the original text is returned only if every character is known;
			// otherwise the result is null.
			retval = text;
			
			for ( char c : textCharArray ) {

				if ( ! asciiChars.contains( c ) ) {
					retval = null;
					break;
				}
			}
		}
		
		return retval;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
