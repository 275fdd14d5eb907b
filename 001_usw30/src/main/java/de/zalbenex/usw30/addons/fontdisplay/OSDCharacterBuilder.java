/*
 * Through one shared instance, splits a font's packed data into OSDCharacter objects. It walks the
 * width table in order and takes consecutive words for each glyph.
 */
package de.zalbenex.usw30.addons.fontdisplay;

import de.zalbenex.usw30.addons.fontdisplay.font.IOSDFont;

import java.util.ArrayList;
import java.util.List;

public final class OSDCharacterBuilder
{
	private static final OSDCharacterBuilder INSTANCE = new OSDCharacterBuilder();
	
	private OSDCharacterBuilder()
	{
	}
	
	public static OSDCharacterBuilder getInstance()
	{
		return INSTANCE;
	}
	
	public final List getCharacters(IOSDFont font)
	{
		if(font == null)
		{
			// The panel treats a null list as nothing to draw.
			return null;
		}
		List characters = new ArrayList();
		int numberOfCharacters = font.getNumberOfCharacters();
		int height = font.getHeight();
		int[] characterWidths = font.getCharacterWidths();
		int[] totalData = font.getFontData();
		int index = 0;
		for(int i = 0; i < numberOfCharacters; i++)
		{
			int charWidth;
			int charHeight;
			// A character of width 0 gets no object and uses no data.
			if((charWidth = characterWidths[i]) > 0)
			{
				charHeight = height;
				
				int bits = charWidth * charHeight;
				// With width 12 and height 18, this gives 216 bits, 27 bytes and 7 words.
				int bytes = (bits + 7) / 8;
				int words = (bytes + 3) / 4;
				
				int[] data = new int[words];
				System.arraycopy(totalData,index,data,0,words);				
				// Each glyph starts on a whole word.
				index += data.length;

				characters.add(new OSDCharacter(i,charWidth,height,data));
			}
		}
		return characters;
	}
}
