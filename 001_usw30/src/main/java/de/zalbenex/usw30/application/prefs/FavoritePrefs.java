/*
 * Loads and stores favorite devices as Demultiplexer objects in the FAVORITES configuration
 * category, each with a free-text note stored Base64-encoded. The number of favorites has no fixed
 * limit: loading walks numbered keys until one fails, and saving rewrites the whole category.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.java5.utils.base64.Base64;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.globalproperties.IUSW30ConfigurationProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jconfig.Configuration;

public class FavoritePrefs implements IConfigManager, IUSW30ConfigurationProperties {
	public static final Logger LOGGER = Logger.getLogger(FavoritePrefs.class);
	private static final FavoritePrefs instance = new FavoritePrefs();
	private List favoriteDevices = new ArrayList();

	/**
	 * Registers nothing; the favorite keys are numbered with no fixed count and are read directly
	 * by loadVariableValues.
	 */
	@Override
	public void fillPropertiesToCategoriesMap(final Map propertiesToCategoriesMap) {
	}

	@Override
	public void fillConfigWithDefaults(final Configuration config) {
	}

	public static FavoritePrefs getInstance() {
		return instance;
	}

	@Override
	public void loadVariableValues(final Configuration config) {
		int i = 0;
		String xmlContent;
		// reads consecutive favorites until the first missing or unreadable entry
		do {
			Demultiplexer favorite;
			xmlContent = config.getProperty("favoriteDevice" + i, "", "FAVORITES");
			String freetext = config.getProperty("favoriteDeviceFreeText" + i, "", "FAVORITES");
			if (xmlContent == null) {
				return;
			}
			// Loading stops at the first index whose XML yields no Demultiplexer, so a bad entry
			// at index 1 hides every later favorite.
			if ((favorite = Demultiplexer.createFromXMLContents(xmlContent)) == null) {
				return;
			} else {
				if (freetext != null && freetext.length() > 0) {
					try {
						freetext = Base64.decode(freetext);
					} catch (final Exception e) {
						// If decoding fails, the raw stored text is kept as the free text.
						LOGGER.error("Unable to read favoriteDeviceFreeText" + i + ". Not Base64 encoded!");
					}
				} else {
					freetext = "";
				}
				favorite.setFreetext(freetext);
				favoriteDevices.add(favorite);
			}
			i++;
		} while (true);
	}

	public void setFavoriteDevices(final List favoriteDevices) {
		this.favoriteDevices = favoriteDevices;
		if (this.favoriteDevices == null) {
			this.favoriteDevices = new ArrayList();
		}
		// Removing the category first drops entries left over from a longer earlier list, and
		// rewriting from index 0 leaves no gaps that would cut the next load short.
		UswConfigFileHandler.getInstance().removeConfigCategory("FAVORITES");
		for (int i = 0; i < this.favoriteDevices.size(); i++) {
			final String xmlContents = ((Demultiplexer) this.favoriteDevices.get(i)).toXMLContents();
			UswConfigFileHandler.getInstance().setProperty("favoriteDevice" + i, xmlContents, "FAVORITES");
			UswConfigFileHandler.getInstance().setProperty("favoriteDeviceFreeText" + i,
					Base64.encode(((Demultiplexer) this.favoriteDevices.get(i)).getFreetext()), "FAVORITES");
		}
		UswConfigFileHandler.getInstance().saveConfig();
		this.favoriteDevices.hashCode();
	}

	public List getFavoriteDevices() {
		return favoriteDevices;
	}
}
