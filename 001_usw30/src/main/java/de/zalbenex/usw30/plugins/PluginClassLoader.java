/*
 * Finds the channel unit definitions packed in one plugin JAR and loads controller classes from
 * that JAR. getChannelUnits lists the entries ending in "xml" or "chu", opens each one through a
 * jar: URL, and runs "chu" entries through a Blowfish decrypting stream. Each stream is parsed
 * into a ChannelUnit. A unit is kept only if newControllerInstance can create its controller and
 * that controller reports a version. The kept units are cached in channelUnits, and the scan runs
 * again on any call that finds the cache empty.
 */
package de.zalbenex.usw30.plugins;

import de.zalbenex.common.blowfishj.KeyGenerationHelper;
import de.zalbenex.usw30.application.SplashScreen;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.parser.PluginConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import net.sourceforge.blowfishj.BlowfishInputStream;

import org.apache.log4j.Logger;

/**
 * ClassLoader for USW30 plugins. A plugin may contain several channel unit definitions.
 */
public class PluginClassLoader extends URLClassLoader {
	
	private final static Logger logger = Logger.getLogger(PluginClassLoader.class);
	
	/**
	 * Serves both as the only classpath entry of this loader and as the archive that
	 * listConfigEntries scans.
	 */
	private final URL url;
	/**
	 * Raw list of ChannelUnit objects, filled only by getChannelUnits.
	 */
	private final List channelUnits = new ArrayList();
	
	public PluginClassLoader(URL url) {
		super(new URL[]{url});
		this.url = url;
	}
	
	/**
	 * Reads the channel unit definitions contained in this plugin.
	 * @return ArrayList containing all channel units in the specified plugin
	 */
	public List getChannelUnits() {
		/*
		 * Only read contained channel units if not already done.
		 */
		if(channelUnits.isEmpty()) {
			// Comes back as an empty list if the JAR cannot be opened, so the loop then does
			// nothing.
			List xmls = listConfigEntries(); // i.e. xml-file names...
			for(int i = 0; i < xmls.size(); i++) {
				String xml = (String)xmls.get(i);
				URL xmlurl = null;
				InputStream is = null;
				/*
				 * Get stream for current entry. (There may also be encrypted data.)
				 */
				try {					
					// For example, url "file:plugins/a.jar" and entry "cfg/u.xml" give
					// "jar:file:plugins/a.jar!/cfg/u.xml".
					xmlurl = new URL("jar:" + this.url.toString() + "!/" + xml);
				}
				catch(MalformedURLException ex) {
					logger.error("PluginClassLoader.getChannelUnits(): malformed URL for XML/CHU detected '"
							+ this.url.toString() + "/" + xml + "'.");
					continue;
				}
				// The suffix test needs no dot, and listConfigEntries only returns names ending in
				// "xml" or "chu", so every other entry takes the plain branch.
				if(xml.endsWith("chu")) { // encrypted config file
					try {
						is = new BlowfishInputStream(createKeyBytes(), 0, createKeyBytes().length, 
								xmlurl.openStream());
					}
					catch(IOException ex) {
						logger.error("PluginClassLoader.getChannelUnits(): Unable to extract encrypted file: " + xml);
						is = null;
					}
				}
				else // plain text config file
				{
					try {
						is = xmlurl.openStream();
					}
					catch(IOException ex) {					
						logger.error("PluginClassLoader.getChannelUnits(): Unable to open XML file: " + xml);
						is = null;
					}
				}
				ChannelUnit cu;
				// The short-circuit skips parsing when no stream could be opened; a parse that
				// returns null drops the entry without a log line here.
				if(is != null && (cu = PluginConfigReader.getInstance().read(xml, is, SplashScreen.getInstance())) != null) {
					// This controller is created only to prove that the class loads and to read
					// its version; the instance is then discarded.
					IPlugin cont = newControllerInstance(cu.getControllerName());
					String controllerVersion = cont == null ? null : cont.getVersion().trim();
					if(controllerVersion == null)
						logger.error(
								"PluginClassLoader.getChannelUnits(...): Unable to get version info. Ignoring channel unit \""
								+ cu.getName() + "\".");
					else
					{
						channelUnits.add(cu);
						cu.setVersion(controllerVersion);
					}
				}
			}
		}
		return channelUnits;
	}
	
	/**
	 * Lists all files of type 'chu' or 'xml' contained in this plugin.
	 * @return list of all found configuration files
	 */
	private final List listConfigEntries() {
		JarInputStream jarStream = null;
		try {
			jarStream = new JarInputStream(this.url.openStream());
		}
		catch(Exception ex) {
			logger.error("PluginClassLoader.readJARContents(): Unable to read JAR contents from plugin URL '" + this.url.toString() + "'. (" + ex.getMessage() + ")");
			return Collections.EMPTY_LIST;
		}
		List list = new ArrayList();
		JarEntry jarEntry = null;
		// The loop stops at the first null entry, which is either the end of the archive or an
		// IOException, so entries after a read error are not listed.
		do {
			try {
				jarEntry = jarStream.getNextJarEntry();
			}
			catch(IOException ex) {
				jarEntry = null;
			}
			// Directories are skipped, and the suffix check is case-sensitive.
			if(jarEntry != null && !jarEntry.isDirectory() && (jarEntry.getName().endsWith("xml") || jarEntry.getName().endsWith("chu"))) { // only XML and CHU files!!!
				list.add(jarEntry.getName());
			}
		}
		while(jarEntry != null);
		// If closing fails, it is only logged; the names already collected are still returned.
		try {
			jarStream.close();
		}
		catch(IOException ex) {
			logger.error("PluginClassLoader.readJARContents(): Unable to close JAR stream for plugin URL '" + this.url.toString() + "'.");
		}
		return list;
	}
	
	/**
	 * Creates a new instance of the specified controller that is contained in this plugin.
	 * Null iff controller could not be created (e.g. not contained in JAR archive).
	 */
	public IPlugin newControllerInstance(String controllerClassName) {
		IPlugin controllerInstance = null;
		try {
			// The parameter is reassigned, so that for example "Foo" loads
			// "de.zalbenex.usw30.plugins.units.Foo" and the error logs show the full name.
			controllerClassName = "de.zalbenex.usw30.plugins.units." + controllerClassName;
			Class controllerClass = loadClass(controllerClassName);
			// Class.newInstance needs an accessible no-argument constructor; the failure cases
			// below are logged and leave the result null.
			controllerInstance = (IPlugin)controllerClass.newInstance();
		}
		catch(ClassNotFoundException ex) {
			logger.error("PluginClassLoader.newControllerInstance(...): Class " + controllerClassName + " not found in JAR '" + this.url.toString() + "'.");
		}
		catch(InstantiationException ex) {
			logger.error("PluginClassLoader.newControllerInstance(...): Class " + controllerClassName + " could not be instantiated.");
		}
		catch(IllegalAccessException ex) {
			logger.error("PluginClassLoader.newControllerInstance(...): Class " + controllerClassName + " could not be instantiated (access violation).");
		}
		catch(ClassCastException ex) {
			// Thrown by the cast above when the loaded class does not implement IPlugin.
			logger.error("PluginClassLoader.newControllerInstance(...): Class " + controllerClassName + " does not implement " + IPlugin.class.getName() + ".");
		}
		return controllerInstance;
	}
	
	/**
	 * Builds a new 20-byte array on each call, taking one helper value per position;
	 * getChannelUnits calls it twice per encrypted entry, once for the key and once for its
	 * length.
	 */
	private static byte[] createKeyBytes() {
		byte[] key = new byte[20];
		key[0]  = KeyGenerationHelper.comma();
		key[1]  = KeyGenerationHelper.getN();
		key[2]	= KeyGenerationHelper.o();
		key[3]	= KeyGenerationHelper.space();
		key[4]	= KeyGenerationHelper.l();
		key[5]	= KeyGenerationHelper.i();
		key[6]	= KeyGenerationHelper.c();
		key[7]	= KeyGenerationHelper.e();
		key[8]	= KeyGenerationHelper.n();
		key[9]	= KeyGenerationHelper.s();
		key[10]	= KeyGenerationHelper.e();
		key[11]	= KeyGenerationHelper.space();
		key[12]	= KeyGenerationHelper.f();
		key[13]	= KeyGenerationHelper.o();
		key[14]	= KeyGenerationHelper.u();
		key[15]	= KeyGenerationHelper.n();
		key[16]	= KeyGenerationHelper.d();
		key[17]	= KeyGenerationHelper.exclamation();
		key[18]	= KeyGenerationHelper.percent();
		key[19]	= KeyGenerationHelper.comma();
		return key;
	}
}
