package de.zalbenex.usw30.application.security;

import de.zalbenex.common.blowfishj.fileencryption.BlowfishFileEncryptor;
import de.zalbenex.common.java5.utils.log4j.Log4JConfigurator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;

/**
 * Encrypts files with a key read from a key file and writes the encrypted
 * files to a given destination.
 */
public class USW30BlowfishFileEncryptor extends BlowfishFileEncryptor
{
	private final static Logger logger = Logger.getLogger(USW30BlowfishFileEncryptor.class);

	/**
	 * Encrypts every file in the source directory that has the given source
	 * extension and writes it next to the original with the destination
	 * extension.
	 */
	public boolean encryptFile(String keyFileName, String sourcePath, String sourceExtension, String destExtension)
	{
		FileFilter fileFilter = new FileExtensionFilter(sourceExtension);
		File sourceDir = new File(sourcePath);
		// listFiles returns null when the path is not a readable directory. An empty directory
		// gives an empty array, and the method then returns true.
		File[] fileList = sourceDir.listFiles(fileFilter);
		
		if ( fileList == null )
		{
			logger.error("USW30BlowfishFileEncryptor.encryptFile(...): source directory is empty: " + sourceDir.getAbsolutePath());
			return false;
		}
		
		for (File file : fileList)
		{
			logger.info("Encrypting " + file.getName());
			
			// Strip extension from file name
			String fileName = file.getName();
			// The filter matches "." plus the extension, but only the extension itself is
			// stripped, so the dot stays. With "txt" and "enc", "a.txt" becomes "a." + "enc" =
			// "a.enc".
			if ( ( sourceExtension != null ) && fileName.endsWith(sourceExtension) )
			{
				fileName = fileName.substring(0, fileName.length() - sourceExtension.length());
			}
			
			// Add destination extension
			fileName = fileName + destExtension;
			
			// Create output File
			File destFile = new File(sourceDir, fileName);
			
			// Processing stops at the first failure. Files encrypted before it remain written.
			if ( !encryptFile(keyFileName, file.getAbsolutePath(), destFile.getAbsolutePath()) )
				return false;
		}
		return true;
	}
	
	/**
	 * Encrypts a single file with the key read from the given key file.
	 */
	public boolean encryptFile(String keyFileName, String sourceFileName, String targetFileName)
	{
		// The key is read first, so a missing or unreadable key file fails before any target is
		// written.
		byte[] keyData = null;
		
		try
		{
			keyData = readKeyFile(new File(keyFileName));
		}
		catch (FileNotFoundException fnfe)
		{
			logger.error("USW30BlowfishFileEncryptor.encryptFile(...): key file not found: " + keyFileName);
			return false;
		}
		catch (IOException ioe)
		{
			logger.error("USW30BlowfishFileEncryptor.encryptFile(...): error while reading key file: " + keyFileName);
			return false;
		}

		try
		{
			encryptFile(keyData, new File(sourceFileName).toURI().toURL(), new File(targetFileName));
		}
		catch (MalformedURLException mfue)
		{
			logger.error("USW30BlowfishFileEncryptor.encryptFile(...): invalid source file name: " + sourceFileName);
			return false;
		}
		catch (IOException ioe)
		{
			logger.error("USW30BlowfishFileEncryptor.encryptFile(...): error while file encryption: " + ioe.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Encrypts the given file. No Error checking of parameters is done.
	 * 
	 * @param args
	 *            <ol>
	 *            <li>String keyfile (path to file containing encryption key)</li>
	 *            <li>String sourcefile (path to file to be encrypted)</li>
	 *            <li>String targetfile (path to file where the encyrpted text is saved to)</li>
	 *            </ol>
	 */
	public static void main(String args[])
	{
		// initialize log properties
		Log4JConfigurator.initForCommonApplication();		
		
		// Three arguments encrypt one file, and four encrypt a whole directory. The boolean result
		// is not used here.
		if( args.length < 3 || args.length > 4 )
		{
			logger.info("Usage: USW30BlowfishFileEncrypter <keyfile> <sourcefile> <destinationfile>");
			logger.info("Usage: USW30BlowfishFileEncrypter <keyfile> <sourcedir> <oldextension> <newextension>");
			return;
		}
		
		USW30BlowfishFileEncryptor encrypter = new USW30BlowfishFileEncryptor();
		
		if ( args.length == 3 )
			encrypter.encryptFile(args[0], args[1], args[2]);
		else
			encrypter.encryptFile(args[0], args[1], args[2], args[3]);
	}
}
