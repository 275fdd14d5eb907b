/*
 * Action listener that empties the shared TranscoderDataCache instance when fired and logs this
 * through the preferences dialog's logger.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.common.TranscoderDataCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loescht den Transcoder-Datencache.
 */
final class ClearCacheListener implements ActionListener {
	ClearCacheListener(CacheSettingsPanel preferencesPanel) {}

	@Override
	final public void actionPerformed(final ActionEvent ev) {
		TranscoderDataCache.getInstance().clear();
		
		PreferencesDialog.logger.info("Cleared transcoder cache.");
	}
}
