/*
 * Builds the controller's UFO392 frame for its unit, binds the combo models, runs the shared
 * port-frame setup and adds two extras tabs with the radio text panels for twin A and twin B.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * {@link Runnable} zum bauen der Extra-Tabs.
 */
final class ExtraTabsBuilder implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	ExtraTabsBuilder(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		this.ufoCompactController.frame = new UfoCompactFrameUFO392(this.ufoCompactController.getUnit());
		// Must run before any combo add, remove or get call, because it installs the six models
		// those methods read and clear.
		this.ufoCompactController.frame.init();

		this.ufoCompactController.initPortFrameCommon(this.ufoCompactController.frame);

		this.ufoCompactController.tabIndexA = this.ufoCompactController.frame.addTab(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("tab.extras.title") + " I",
				this.ufoCompactController.createRadioTextPanel(true));
		this.ufoCompactController.tabIndexB = this.ufoCompactController.frame.addTab(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("tab.extras.title") + " II",
				this.ufoCompactController.createRadioTextPanel(false));
	}
}
