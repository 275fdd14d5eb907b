package de.zalbenex.usw30.addons.fontdisplay;

import de.zalbenex.usw30.addons.fontdisplay.font.IOSDFont;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class FontChangeListener implements ActionListener
{
	private CharacterMapFrame frame;
	
	FontChangeListener(CharacterMapFrame frame)
	{
		this.frame = frame;
	}
	
	/**
	 * Rebuilds the characters on every selection event. setCharacters clears the cached layout, so
	 * the repaint lays out the new font from scratch.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		//Get font data from font combo
		IOSDFont font = (IOSDFont)frame.fontCombo.getValue();
		//Build character map depending on this fonts data
		List characters = OSDCharacterBuilder.getInstance().getCharacters(font);
		//Render character map
		frame.characterPanel.setCharacters(characters);
		frame.characterPanel.repaint();
	}
}
