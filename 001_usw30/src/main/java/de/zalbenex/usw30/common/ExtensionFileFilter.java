package de.zalbenex.usw30.common;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * file filter accepting directories and files with registered extensions
 */
public class ExtensionFileFilter extends FileFilter
{
	// ====== INTERFACE ====== FILE FILTER EXTENSIONS ==================================================================
	private String description;
	/**
	 * Used as a set: keys are lower-case extensions, and the value is only checked for non-null.
	 */
	private final Map extensionMap = new HashMap();
	
	/**
	 * extension filter for selection dialogs 
	 */
	public ExtensionFileFilter()
	{
		this.description = "undefined";
	}
	
	/**
	 * add a file extension to this filter
	 * @param extension
	 * 		extension to add
	 */
	public void addExtension(final String extension)
	{
		// store extension for later comparison; to lower case to increase tolerance (Wind/wind/WIND)
		this.extensionMap.put(extension.toLowerCase(Locale.US), this);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * set list description
	 * @param newDesc
	 * 		new description
	 */
	public void setDescription(String newDesc)
	{
		this.description = newDesc;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File valueToTest)
	{
		// valid argument?
		if (valueToTest != null)
		{
			// we accept directories
			if (valueToTest.isDirectory())
			{
				// Directories pass whatever extensions are registered.
				return true;
			}
			// get extension from file
			String extension = this.getExtension(valueToTest);
			// valid extension?
			if ((extension != null) && (this.extensionMap.get(extension) != null))
			{
				// yes: filter string tested successfully
				return true;
			}
		}
		// A null file is rejected.
		return false;
	}

	// ====== LOCAL ====== INTERFACE ===================================================================================
	/**
	 * retrieve extension from file
	 * @param file
	 * 		the file to test
	 * @return extension, <code>null</code> otherwise 
	 */
	protected String getExtension(final File file)
	{
		if (file != null)
		{
			String filename = file.getName();
			int i = filename.lastIndexOf('.');

			// The dot must be neither first nor last: .profile and name. have no extension, and
			// Data.TAR.GZ gives gz. Extensions must be registered without the dot to match. Both
			// sides lowercase with an English locale, so matching does not depend on the default
			// locale.
			if ((i > 0) && (i < (filename.length() - 1)))
			{
				// return lower case from slot after point to end of filename
				return filename.substring(i + 1).toLowerCase(Locale.ENGLISH);
			}
		}
		// no valid index to extension found
		return null;
	}

	/**
	 * @return set of all assigned extensions
	 */
	public Set getExtensions()
	{
		// This is the map's live key view, not a copy.
		return this.extensionMap.keySet();
	}
}
