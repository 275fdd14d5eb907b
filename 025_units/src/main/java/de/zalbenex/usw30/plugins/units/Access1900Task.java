package de.zalbenex.usw30.plugins.units;

final class Access1900Task implements Runnable {

	private Access1900ActionListener listener;

	Access1900Task(Access1900ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The static handler gets the controller explicitly, plus the tab index read at run time.
		UfoCompactControllerUFO340.handleAccess1900(listener.controller, listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
