/*
 * Receives the outcome of the RefreshDemultiplexerTask started by AddFavoriteRunnable and hands
 * the UI work to InvocationUtility.invokeASAP. A failure logs an error and schedules
 * AddFavoriteErrorRunnable; a success schedules AddFavoriteOkRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.demuxdiscovery.task.IRefreshDemultiplexer;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

final class RefreshDemultiplexerListener implements IRefreshDemultiplexer {
	
	RefreshDemultiplexerListener() {
		
	}
	
	public final void noRefreshDemultiplexer() {
		ApplicationMenuController.logger.error("Unable to add connection to the favorites because we were unable establish a connection to refresh the data.");
		final AddFavoriteErrorRunnable errorRunnable;
		errorRunnable = new AddFavoriteErrorRunnable(this);
		InvocationUtility.invokeASAP(errorRunnable);
	}
	
	/**
	 * The refreshed demultiplexer received here is the object that AddFavoriteOkRunnable stores as
	 * a favorite.
	 */
	public final void refreshDemultiplexer(final Demultiplexer demuler) {
		final AddFavoriteOkRunnable okRunnable;
		okRunnable = new AddFavoriteOkRunnable(this, demuler);
		InvocationUtility.invokeASAP(okRunnable);
	}
}
