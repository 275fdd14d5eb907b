package de.zalbenex.usw30.addons.fontdisplay.font;

/**
 * A bitmap font of the on-screen display: character widths and the packed glyph bitmaps, one
 * glyph after another in character order, each starting on an int boundary.
 */
public interface IOSDFont
{
	/**
	 * @return the name shown for the font
	 */
	public String getName();

	/**
	 * @return the height of every glyph in pixels
	 */
	public int getHeight();

	/**
	 * @return the number of character codes the font covers
	 */
	public int getNumberOfCharacters();

	/**
	 * @return the pixel width per character code; 0 means the code has no glyph
	 */
	public int[] getCharacterWidths();

	/**
	 * @return the packed glyph bitmaps of all characters with a width above 0
	 */
	public int[] getFontData();
}
