/*
 * Draws a list of OSDCharacter glyphs as a grid of ten columns, with column labels 0 to 9 across
 * the top and each row labelled with the index of its first cell. setCharacters stores the list
 * and resets the cached maximum index and width. The next paint recomputes them and places each
 * character once via setLocation, and later paints reuse those stored locations.
 */
package de.zalbenex.usw30.addons.fontdisplay;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class CharacterMapPanel extends JPanel
{
	private List characters;
	/**
	 * -1 marks the cached maximum index and width as unset, so the next paint recomputes them.
	 */
	private int maxIndex = -1;
	private int maxWidth = -1;
	
	public CharacterMapPanel()
	{
		this.setBackground(Color.WHITE);
		this.setForeground(Color.BLACK);
	}
	
	public void setCharacters(List characters)
	{
		this.characters = characters;
		this.maxIndex = -1;
		this.maxWidth = -1;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		int hlineY;
		
		if(characters != null && !characters.isEmpty())
		{
			// Positions are set only on the paint that recomputes the maxima, which is the first
			// paint after setCharacters.
			boolean flagCalcPositions = false;
			
			//get max character index & max character width
			if(maxIndex < 0)
			{
				Iterator itter = characters.iterator();
				while(itter.hasNext())
				{
					OSDCharacter character = (OSDCharacter)itter.next();
					if(character.getIndex() > maxIndex)
						maxIndex = character.getIndex();
					if(character.width > maxWidth)
						maxWidth = character.width;
				}
				flagCalcPositions = true;
			}
			
			//draw index numbers on x-axis
			int currentX = 75 + maxWidth / 2 - 4;
			int currentY = 52;
			for(int i = 0; i < 10; i++)
			{
				char[] text = String.valueOf(i).toCharArray();
				g.drawChars(text,0,text.length,currentX,currentY-12);
				currentX = currentX + maxWidth + 6;
			}
			//get character height from the first character
			OSDCharacter tempCharacter = (OSDCharacter)characters.get(0);
			// The builder gives every character of a font the same height, so one height serves
			// all rows.
			int maxHeight = tempCharacter.height;
			
			//calculate number of rows
			int rows = (maxIndex + 10) / 10;
			
			//draw index numbers on y-axis
			currentX = 40;
			hlineY = currentY + maxHeight / 2 + 5;//y position of the first row label
			// Rows run up to the one holding maxIndex. With maxIndex 255, (255+10)/10 gives 26
			// rows, labelled 0 to 250.
			for(int row = 0; row < rows; row++)
			{
				char[] text = String.valueOf(row*10).toCharArray();
				g.drawChars(text,0,text.length,currentX,hlineY);
				hlineY = hlineY + maxHeight + 6;
			}
			
			//draw characters
			Iterator itter = characters.iterator();
			while(itter.hasNext())
			{
				OSDCharacter tempCharacter2 = (OSDCharacter)itter.next();
				if(flagCalcPositions)
				{
					// The cell comes from the index rather than the list position, so a skipped
					// index leaves its cell empty.
					int column = tempCharacter2.getIndex() % 10;
					int row = tempCharacter2.getIndex() / 10;
					int widthEqualizer = (maxWidth - tempCharacter2.width) / 2;
					// Narrow glyphs are centred in the widest cell. With maxWidth 12, width 8 and
					// column 3, x is 75+3*18+2 = 131.
					currentX = 75 + column * (maxWidth + 6) + widthEqualizer;
					currentY = 52 + row * (maxHeight + 6);
					tempCharacter2.setLocation(currentX,currentY);
				}
				tempCharacter2.paint(g);
			}
		}
	}
}
