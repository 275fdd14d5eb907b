/*
 * Builds the controller's frame on a Runnable and fills it with tabs. The frame is assigned to
 * `controller.frame` and initialised before anything else touches it. Then come the common port
 * panels, one extras tab per tuner, and the CI tab. The returned tab positions are stored in
 * `twinTabIndexes` and `ciTabIndex`. OSD action commands and CI config parameters are wired up
 * next, and the tab-change listener is registered last.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Erzeugt das Frame des Controllers samt Tabs.
 */
final class CreateFrameTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;

	CreateFrameTask( UfoCompactControllerUFO394 controller )
	{
		this.controller = controller;
	}
	

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Frame erzeugen
		controller.frame = new UfoCompactFrameUFO394( controller.getUnit() );
		// `init` binds the six combo models to their combo groups, so it must run before any panel
		// or task adds combo entries.
		controller.frame.init();

		// Panels hinzufügen
		controller.initPortFrameCommon( controller.frame );
		
		// Extras
		controller.twinTabIndexes[TWIN.A.getIndex()] = controller.frame.addTab( AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString( "tab.extras.title" ) + " I", controller.createExtrasPanel( TWIN.A ) );
		// `addTab` returns each tab's position, which is stored under the tuner's TWIN index so a
		// tab position can be mapped back to tuner A or B.
		controller.twinTabIndexes[TWIN.B.getIndex()] = controller.frame.addTab( AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString( "tab.extras.title" ) + " II", controller.createExtrasPanel( TWIN.B ) );
		
		// CI Tab
		controller.ciTabIndex = controller.frame.addTab( "CI", controller.createOSDPanel() );
		
		// Synchronisieren: OSD-Befehle und CI-Parameter an die Panels des CI-Tabs
		UfoCompactControllerUFO394.initOSDActionCommands( controller );
		UfoCompactControllerUFO394.initCIConfigParameters( controller );
		
		// Registrieren
		controller.tabChangeListener = new UFO394TabChangeListener( controller );
		// The listener is registered only after every tab and every stored index exists.
		controller.frame.addTabChangeListener( controller.tabChangeListener );
	}
}
