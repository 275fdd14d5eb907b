/*
 * Fires the owner's tab change listener with a null event, so BuildTabsTask must have set
 * tabChangeListener first.
 */
package de.zalbenex.usw30.plugins.units;

final class TabChangeNotifyTask implements Runnable {
	
	private UfoCompactControllerUFO333MX owner;
	
	TabChangeNotifyTask(UfoCompactControllerUFO333MX owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.tabChangeListener.stateChanged(null);
	}
	
}
