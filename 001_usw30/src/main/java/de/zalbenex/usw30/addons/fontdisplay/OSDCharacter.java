/*
 * Holds one glyph as a rectangle whose size is the glyph's width and height and whose location the
 * panel sets. The constructor unpacks the packed words into a boolean pixel grid, and paint draws
 * each set pixel.
 */
package de.zalbenex.usw30.addons.fontdisplay;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class OSDCharacter extends Rectangle
{
	private static final Logger logger = Logger.getLogger(OSDCharacter.class);
	/**
	 * Only bit 31 is set. Bits are read from the most significant bit downward.
	 */
	private static final int HIGH_BIT_MASK = Integer.rotateRight(1,1);
	private final int index;
	private boolean[][] bitmap;

	public OSDCharacter(int index, int width, int height, int[] data)
	{
		super(0, 0, width, height);
		this.index = index;
		this.initBitmap(data);
	}

	private void initBitmap(int[] data)
	{
		this.bitmap = new boolean[this.height][this.width];
		int mask = HIGH_BIT_MASK;
		int dataIndex = 0;
		try
		{
			// Bits run on from row to row with no padding per row. After 32 bits the mask wraps
			// back to bit 31 and reading moves to the next word.
			for(int y = 0; y < this.height; y++)
			{
				for(int x = 0; x < this.width; x++)
				{
					int value = data[dataIndex] & mask;
					this.bitmap[y][x] = (value != 0);
					mask = Integer.rotateRight(mask,1); // move to the next lower bit
					if(mask == HIGH_BIT_MASK)
					{
						dataIndex++;
					}
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			logger.error("OSDCharacter.initBitmap(...): Illegal access to raw character data (index: " + index +", data length: " + data.length + ", data index: " + dataIndex + ")!");
		}
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void paint(Graphics g)
	{
		g.clearRect(x,y,width,height);
		for(int y = 0; y < this.height; y++)
		{
			for(int x = 0; x < this.width; x++)
			{
				if(this.bitmap[y][x])
				{
					g.drawRect(this.x + x, this.y + y, 1, 1);
				}
			}
		}
	}

}
