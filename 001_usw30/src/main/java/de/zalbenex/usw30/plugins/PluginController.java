package de.zalbenex.usw30.plugins;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Holds a list of all channel units found in the plugins directory.
 */
public final class PluginController {
	
	static final Logger logger = Logger.getLogger(PluginController.class);

	/**
	 * Created during class initialization, so the plugin directory is scanned exactly once, before
	 * the first getInstance returns.
	 */
	private static final PluginController instance = new PluginController();

	/**
	 * TreeMap keyed by the sign-extended Integer, so iteration runs in ascending signed order:
	 * type 0x80 becomes -128 and comes before 0x00.
	 */
	private final Map channelUnitsByType = new TreeMap(); // maps Integer channel unit type to ChannelUnit instance
	private final Map pluginLocationsByType = new HashMap(); // maps Integer channel unit type to plugin URL

	/**
	 * Creates a new PluginController.
	 */
	private PluginController() {
		loadPlugins();
	}

	/**
	 * @return singleton after ensuring that the plugins directory has been read.
	 */
	public final static PluginController getInstance() {
		return instance;
	}
	
	/**
	 * Searches the 'plugins' directory for plugins (specified as JAR files) and registers all contained channel units.
	 */
	private final void loadPlugins() {
		logger.info("Registering plugins...");
		try {
			File pluginDirectory = new File("plugins"); // "plugins" directory (relative to application root) contains all installed plugins
			// Hidden files are excluded; every other entry, including subdirectories and non-JAR
			// files, is passed on.
			File[] entries = FileSystemView.getFileSystemView().getFiles(pluginDirectory, true);
			for(File entry : entries) {
				// Only the name is kept; loadPluginFile rebuilds the path relative to "plugins".
				loadPluginFile(entry.getName());
			}
		}
		catch(Exception ex) {
			logger.error("PluginController.init(): Exception while reading plugin directory. Aborting.", ex);
		}
		logger.info("Done.");
		logger.info("");
	}
	
	/**
	 * Expects a (JAR) file containing at least one channel unit definition within the 'plugins' folder of the application.
	 * @param jarName JAR file name without path to be plugged in
	 */
	private final void loadPluginFile(String jarName) {
		// A relative file URL, resolved against the process working directory.
		String pluginLocation = "file:plugins/" + jarName;
		PluginClassLoader classLoader = null;
		try {
			classLoader = new PluginClassLoader(new URL(pluginLocation));
		} catch(MalformedURLException ex) {
			logger.error("PluginController.loadChannelUnitsFromFile(...): malformed URL for plugin detected '" + pluginLocation + "'.");
			return;
		}
		List channelUnits = classLoader.getChannelUnits();
		for(int i = 0; i < channelUnits.size(); i++) {
			ChannelUnit cu = (ChannelUnit)channelUnits.get(i);
			byte type = cu.getType();
			// For duplicate types the plugin scanned last replaces the earlier registration, and
			// that order depends on the directory listing.
			if(channelUnitsByType.containsKey((int)type)) {
				logger.warn("PluginController.loadChannelUnitsFromFile(...): Channel unit type " +
						HexCodeUtility.toString(type, 2, true) + " will be overwritten!");
			}
			channelUnitsByType.put((int)type, cu);
			// Kept so newControllerInstance can build a fresh class loader for this type later.
			pluginLocationsByType.put((int)type, pluginLocation); // used for instantiating the IPlugin!
			logger.info("Registered unit: [" + HexCodeUtility.toString(type, 2, false) + "] " + cu.getName());
		}
	}

	/**
	 * @return view of a collection containing all channel units loaded.
	 */
	public final Collection getChannelUnits() {
		return channelUnitsByType.values();
	}
	
	/**
	 * @param asNew Returns a new, independent ChannelUnit object
	 * @return ChannelUnit if exists, null otherwise.
	 */
	public final ChannelUnit getChannelUnit(byte type, boolean asNew) {
		ChannelUnit cu = (ChannelUnit)channelUnitsByType.get((int)type);
		if(cu != null && asNew) {
			try {
				// Without asNew the shared registered instance is returned, so callers must not
				// modify it.
				cu = (ChannelUnit)cu.clone();
			} catch(CloneNotSupportedException ex) {
				logger.error("PluginController.getChannelUnit(...): Cloning of channel unit object failed!", ex);
				return null;
			}
		}
		return cu;
	}
	
	/**
	 * Returns the channel unit with this name having the highest type definition.
	 * @param name Name of the channel unit to find
	 * @param asNew Returns a new, independent ChannelUnit object
	 * @return the highest channel unit with the specified name
	 */
	public final ChannelUnit getChannelUnit(String name, boolean asNew) {
		List list = new ArrayList();
		Iterator it = channelUnitsByType.values().iterator();
		while(it.hasNext()) {
			ChannelUnit cu = (ChannelUnit)it.next();
			// A unit is collected if either its name or its display name matches.
			if(cu.getName().equals(name) || cu.getDisplayName().equals(name)) // the name OR the display name must match
				list.add(cu);
		}
		if(list.isEmpty())
			return null;
		// determine the "highest" channel unit in this list
		ChannelUnit cu = (ChannelUnit)list.get(0);
		byte type = cu.getType();
		for(int i = 1; i < list.size(); i++) {
			ChannelUnit x = (ChannelUnit)list.get(i);
			// Signed byte comparison: 0x7F ranks highest and 0x80 lowest. With a strict ">" the
			// first match in ascending order wins a tie.
			if(x.getType() > type) {
				type = x.getType();
				cu = x;
			}
		}	
		if(asNew) {
			try {
				cu = (ChannelUnit)cu.clone();
			}
			catch(CloneNotSupportedException ex) {
				logger.error("PluginController.getChannelUnit(...): Cloning of channel unit object failed!", ex);
				return null;
			}
		}
		return cu;
	}
	
	/**
	 * Creates a new instance of the channel unit with the specified type.
	 * @param type the channel unit type
	 * @return a new controller instance iff the channel unit is registered, null otherwise
	 */
	public final IPlugin newControllerInstance(byte type) {
		ChannelUnit cu = (ChannelUnit)channelUnitsByType.get((int)type);
		if(cu == null)
			return null;
		String pluginLocation = (String)pluginLocationsByType.get((int)type);
		// One-element array so the PrivilegedAction can hand back the loader it creates.
		final PluginClassLoader cl[] = new PluginClassLoader[1]; // ensures java 2 security policy compliance
		// A new PluginClassLoader is created on every call, so each controller class is loaded
		// separately and its static state is not shared between instances.
		AccessController.doPrivileged(new PluginLoaderAction(this, cl, pluginLocation)); // see class PluginLoaderAction	
		if(cl[0] == null)
			return null;
		IPlugin controller = cl[0].newControllerInstance(cu.getControllerName());
		return controller;
	}
	
	/**
	 * Checks the two channel unit types specified for compatibiliy.
	 * @param first first channel unit type
	 * @param second second channel unit type
	 * @return {@link de.zalbenex.usw30.plugins.IPlugin.Compatibility#FULL} iff {@code first == second} {@link de.zalbenex.usw30.plugins.IPlugin.Compatibility#DOWNWARD} iff {@code second} inherits from {@code first} {@link de.zalbenex.usw30.plugins.IPlugin.Compatibility#UPWARD} iff {@code first} inherits from {@code second} {@link de.zalbenex.usw30.plugins.IPlugin.Compatibility#NONE} otherwise
	 */
	public final IPlugin.Compatibility checkCompatibility(byte first, byte second) {
		if(first == second)
			return IPlugin.Compatibility.FULL;
		ChannelUnit firstUnit = getChannelUnit(first, false);
		if(firstUnit == null) {
			logger.error("PluginController.checkCompatibility(...): Unable to find source channel unit for " +
					HexCodeUtility.toString(first, 2, true));
			return IPlugin.Compatibility.NONE;
		}
		ChannelUnit secondUnit = getChannelUnit(second, false);
		if(secondUnit == null) {
			logger.error("PluginController.checkCompatibility(...): Unable to find destination channel unit for " +
					HexCodeUtility.toString(second, 2, true));
			return IPlugin.Compatibility.NONE;
		}
		// Checks whether the destination unit has the source type as a supertype.
		if(secondUnit.hasSupertype(first))
			return IPlugin.Compatibility.DOWNWARD;
		else if(firstUnit.hasSupertype(second))
			return IPlugin.Compatibility.UPWARD;
		else
			return IPlugin.Compatibility.NONE;
	}
}
