package de.zalbenex.usw30.addons.fontdisplay.font;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Knows the OSD fonts of the program and hands them out as a list.
 */
public final class FontBuilder
{
	private static final FontBuilder INSTANCE = new FontBuilder();

	/** The fonts in display order. */
	private final List fonts;

	private FontBuilder()
	{
		final List list = new ArrayList();
		list.add(new Font13());
		fonts = Collections.unmodifiableList(list);
	}

	public static FontBuilder getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the {@link IOSDFont}s, unmodifiable
	 */
	public final List getFonts()
	{
		return fonts;
	}
}
