/*
 * Shows one carrier as a fixed-size internal frame holding a single row of PortView components.
 * The variant chooses the frame icon: 0 gives the base icon, any other value the extension icon.
 * When disableClosing is set and the connection target is ChannelUnit, the close and iconify
 * buttons are turned off. The close button never hides or disposes the frame by itself, because
 * the default close operation is DO_NOTHING_ON_CLOSE.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Icon;

public class CarrierView extends InternalFrameWithIconTooltip {
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	private static final Icon baseIcon = resourceBundle.getIcon("navigation.carrier.base");
	private static final Icon extIcon = resourceBundle.getIcon("navigation.carrier.ext");
	private final int variant;

	/**
	 * ports must hold only PortView objects; any other element fails the cast below.
	 */
	public CarrierView(int variant, List ports, boolean disableClosing) {
		this.variant = variant;
		boolean ufocon = disableClosing && ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit);
		setResizable(false);
		setClosable(!ufocon);
		setMaximizable(false);
		setIconifiable(!ufocon);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		if (this.variant == 0) {
			setFrameIcon(baseIcon);
		} else {
			setFrameIcon(extIcon);
		}

		getContentPane().setLayout(new GridBagLayout());

		int inset = 4;
		// For 10 ports the right-hand gaps are 4 pixels, except 17 after the 4th (n = 3) and 8th
		// (n = 7) ports; the last port has none.
		for (int n = 0; n < ports.size(); n++) {
			PortView portView = (PortView) ports.get(n);
			// wider gap after the fourth and the eighth port
			inset = (n == 3 || n == 7) ? 17 : 4;
			Insets insets = new Insets(0, 0, 0, (n == ports.size() - 1) ? 0 : inset);
			// gridx RELATIVE places each port right after the previous one in row 0, and the equal
			// weights share any extra space between ports.
			GridBagConstraints gcons = new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
			getContentPane().add(portView, gcons);
		}

		// pack sizes the frame to the preferred size of the ports, since the frame cannot be
		// resized.
		pack();
		validate();
	}

	@Override
	public void dispose() { // release memory
		// Clears the layout and the ports before the frame's own dispose runs.
		getContentPane().setLayout(null);
		getContentPane().removeAll();
		super.dispose();
	}
}
