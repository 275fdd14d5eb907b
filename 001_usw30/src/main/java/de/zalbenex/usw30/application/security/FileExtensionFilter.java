package de.zalbenex.usw30.application.security;

import java.io.File;
import java.io.FileFilter;

/**
 * This Filefilter accepts only files that end with a certain string (e.g. file
 * extensions).
 */
final class FileExtensionFilter implements FileFilter
{
	private String extension;
	
	/**
	 * Set the file extension.
	 * 
	 * @param extension
	 *            the file extension to search for, without the leading dot.
	 */
	FileExtensionFilter(String extension)
	{
		this.extension = extension;
	}
	
	/**
	 * Checks if a file is a folder and if the filename has a certain file
	 * extension.
	 * 
	 * @param pathname
	 *            the given filename.
	 * @return true, if the filename has a certain file extension and is not a
	 *         folder.
	 */
	@Override
	public final boolean accept(File pathname)
	{
		// Reject folders...
		if (pathname.isDirectory())
			return false;

		// The dot is added here, so callers pass the extension without it. A null extension
		// matches only names ending in ".null".
		if (pathname.getName().endsWith("." + extension))
		{
			return true;
		}
		
		return false;		
	}
}
