/*
 * Draws one port slot as a 32 by 290 panel. Its background is the occupied or empty image, chosen
 * by the port's own enabled flag. A caption label at the bottom shows the caption and a status
 * icon only while the port is enabled. The stored caption and icon state survive disabling and are
 * restored by enablePort(true). Each hit test inside the bounds rebuilds the tooltip text from the
 * channel unit values for this carrier and port. The shared tooltipReady flag lets createToolTip
 * strip the border when the last build produced nothing. After dispose the caption label is null,
 * so the caption, icon and mouse listener methods throw.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * This class is used to show port representation in composition area.
 */
public class PortView extends JPanel {
	private static final Logger logger = Logger.getLogger(PortView.class);
	private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle
	        .createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
	                + GeneralPrefs.getInstance().getLanguage()); //$NON-NLS-1$
	private static final ZalbenexResourceBundle commBundle = ZalbenexResourceBundle
	        .createResourceBundle("resource.i18n.comm"
	                + GeneralPrefs.getInstance().getLanguage()); //$NON-NLS-1$

	/**
	 * Loaded once per class and shared by every port view.
	 */
	private static final Icon okIcon = channelUnitBundle.getIcon("portview.ok"); //$NON-NLS-1$
	private static final Icon warningIcon = channelUnitBundle.getIcon("portview.warning"); //$NON-NLS-1$
	private static final Icon errorIcon = channelUnitBundle.getIcon("portview.error"); //$NON-NLS-1$

	private static Image occupiedImage;
	private static Image emptyImage;
	static {
		try {
			occupiedImage = channelUnitBundle.getImage("portview.occupied"); //$NON-NLS-1$
			emptyImage = channelUnitBundle.getImage("portview.empty"); //$NON-NLS-1$
			// The main frame must already exist when this class initializes, since it is the
			// tracker's component. waitForAll blocks class initialization until both images finish
			// loading; any failure, including interruption, is only logged and leaves the images
			// as loaded so far.
			final MediaTracker tracker = new MediaTracker(USW30Frame.getInstance());
			tracker.addImage(occupiedImage, 0);
			tracker.addImage(emptyImage, 1);
			tracker.waitForAll();
		} catch (final Exception x) {
			logger.error(
			        "PortView.<static>: " + x.getMessage(), x); //$NON-NLS-1$
		}
	}

	/**
	 * Loads from the classpath folder /resource/images/; Toolkit.getImage returns at once and the
	 * pixels load later.
	 */
	public static Image getImage(final String name) {
		return Toolkit.getDefaultToolkit().getImage(
		        PortView.class.getResource("/resource/images/" + name)); //$NON-NLS-1$
	}

	private final USW30PortController portController;

	/**
	 * Separate from Swing's enabled state, since setEnabled is not overridden and never changes
	 * this flag.
	 */
	private boolean enabled = false; // is port enabled e.g. used?
	private PortView.State iconState = PortView.State.OK; // determines if icon on the port will
	                                    // be shown as ok, warning or error icon
	private PortLabel captionLabel;

	private String caption;
	/**
	 * Set true after a non-empty HTML tooltip is built and false whenever generation yields
	 * nothing or fails.
	 */
	boolean tooltipReady = false;

	public PortView(final USW30PortController portController) {
		super(new BorderLayout());
		this.portController = portController;
		this.setPreferredSize(new Dimension(32, 290));
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		captionLabel = new PortLabel(this);
		this.add(captionLabel, BorderLayout.SOUTH);
		// Registration makes the shared ToolTipManager query this panel; dispose undoes it.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public boolean isPortEnabled() {
		return enabled;
	}

	/**
	 * Reapplying the stored icon state is needed because setPortIcon hides the icon while the port
	 * is disabled.
	 */
	public void enablePort(final boolean b) {
		enabled = b;
		if (enabled) {
			captionLabel.setText(caption);
		} else {
			captionLabel.setText(null);
		}
		setPortIcon(iconState);
		repaint();
	}

	/**
	 * While the port is disabled the caption is only stored and appears on the next
	 * enablePort(true).
	 */
	public void setPortCaption(final String caption) {
		this.caption = caption;
		if (enabled) {
			captionLabel.setText(this.caption);
		}
	}

	/**
	 * The state is remembered even while disabled. Example: Warning set on a disabled port shows
	 * no icon, and a later enablePort(true) shows the warning icon. A null state throws
	 * NullPointerException at the switch.
	 */
	public void setPortIcon(final PortView.State state) {
		iconState = state;
		Icon icon;
		switch (state) {
			case OK:
				icon = okIcon;
				break;
			case Warning:
				icon = warningIcon;
				break;
			case Error:
				icon = errorIcon;
				break;
			default:
				icon = errorIcon;
				iconState = PortView.State.Error;
				break;
		}
		captionLabel.setIcon(enabled ? icon : null);
	}

	public PortView.State getPortIconState() {
		return iconState;
	}

	/**
	 * Mirroring to the caption label lets clicks on the label reach the same listener as clicks on
	 * the panel.
	 */
	@Override
	public synchronized void addMouseListener(final MouseListener li) {
		super.addMouseListener(li);
		captionLabel.addMouseListener(li);
	}

	@Override
	public synchronized void removeMouseListener(final MouseListener li) {
		super.removeMouseListener(li);
		captionLabel.removeMouseListener(li);
	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (enabled) {
			// Images are drawn unscaled at the top left corner.
			g.drawImage(occupiedImage, 0, 0, null);
		} else {
			g.drawImage(emptyImage, 0, 0, null);
		}
	}

	/**
	 * Swing hit tests call this often, for example on mouse movement, and every hit inside the
	 * bounds queries SystemValueController again to refresh the tooltip text.
	 */
	@Override
	public boolean contains(final int x, final int y) {

		if (!super.contains(x, y)) {
			return false;
		}
		setToolTipText(generateToolTipString());

		return true;
	}

	@Override
	public JToolTip createToolTip() {
		final JToolTip jtt = super.createToolTip();

		// if tooltip is not correctly initialized remove border immediately
		// (just removes border, doesn't close the tooltip!)
		if (!tooltipReady) {
			jtt.setBorder(null);
		}

		return jtt;
	}

	/**
	 * Three cases decide the content. With no values, or type 0, the result is empty. With a GUI
	 * controller, its column count and entries are used, falling back to the channel unit name.
	 * Otherwise the "new" tooltip text is used when the carrier is disconnected, else the name.
	 * Any exception is logged with carrier and port context and yields an empty string.
	 */
	public String generateToolTipString() {

		try {
			final ChannelUnitValues channelUnitValues = SystemValueController.getInstance()
			        .getChannelUnit(
			                portController.getControlPanel().getModuleCarrierNumber(),
			                portController.getPortPosition());
			// no tooltip if there is no channel unit in that port
			String[] info = null;
			// Used only by the GUI controller branch to override; the other branches produce a
			// single entry, which never reaches the table code.
			int numColumns = 2;
			if (channelUnitValues == null || channelUnitValues.getType() == 0) {
			} else if (portController.isGUIControllerAvailable()) {
				numColumns = portController.getGUIController().getNumberOfTooltipColumns();
				info = portController.getGUIController().getTooltipInformation();
				// if info is null, then use the name from the values
				if (info == null) {
					info = new String[] { channelUnitValues.getName() };
				}
			} else {
				if (channelUnitValues == null || !portController.getControlPanel().isConnected()) {
					info = new String[] { channelUnitBundle.getString("portview.new.tooltip") };
				} else {
					info = new String[] { channelUnitValues.getName() };
				}
			}

			if (info == null) {
				tooltipReady = false;
				return ""; //$NON-NLS-1$
			}

			// build tooltip string from channel unit information
			final StringBuilder buffer = new StringBuilder(100);
			buffer.append("<html><font face=\"Arial,Helvetica\" size=-1>");
			// A null single entry becomes one space.
			if (info.length == 1) { // show only text, if only one entry is
				                    // specified.
				buffer.append(info[0] == null ? " " : info[0]); //$NON-NLS-1$
			} else { // specify a table with all given cell values
				buffer.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">");
				// Ceiling division. Example: 5 entries in 2 columns gives (5+1)/2 = 3 rows: [0,1],
				// [2,3], [4, blank]. The first cell of a row is always in range; later cells check
				// the length, and each gets a leading non-breaking space. A column count of 0
				// throws ArithmeticException, which the catch turns into an empty string.
				final int numRows = (info.length + numColumns - 1) / numColumns;
				int count = 0;
				for (int row = 0; row < numRows; row++) {
					buffer.append("<tr><td>");
					buffer.append(info[count] == null ? " " : info[count]); //$NON-NLS-1$
					count++;
					for (int column = 0; column < numColumns - 1; column++) {
						buffer.append("</td><td>");
						buffer.append("&nbsp;"); //$NON-NLS-1$
						if ((count < info.length) && (info[count] != null)) {
							buffer.append(info[count]);
						}
						count++;
					}
					buffer.append("</td></tr>");
				}
				buffer.append("</table>");
			}
			buffer.append("</font></html>");
			tooltipReady = true;
			return buffer.toString();
		} catch (final Exception x) {
			logger.error(
			        "PortView.generateToolTipString(...): " + "Generation of tooltip failed!", x); //$NON-NLS-1$
			if (portController == null) {
				logger
				        .error(
				                "PortView.generateToolTipString(...): " + "Port controller is no longer available!"); //$NON-NLS-1$
			} else {
				if (portController.getControlPanel() == null) {
					logger
					        .error(
					                "PortView.generateToolTipString(...): Carrier controller is no longer available!"); //$NON-NLS-1$
				} else {
					logger
					        .error("PortView.generateToolTipString(...): Carrier = " + portController.getControlPanel().getModuleCarrierNumber()); //$NON-NLS-1$
				}
				logger.error("PortView.generateToolTipString(...): Port = " + portController.getPortPosition()); //$NON-NLS-1$
			}
			tooltipReady = false;
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Call once, when the view is discarded; the label is released before its reference is
	 * dropped.
	 */
	public void dispose() {
		ToolTipManager.sharedInstance().unregisterComponent(this);
		if (captionLabel != null) {
			captionLabel.release();
		}
		removeAll();
		setLayout(null);
		setBorder(null);
		setPreferredSize(null);
		caption = null;
		captionLabel = null;
	}

	/**
	 * The three strings are shown as separate lines of an error pane, shown as a sheet on the main
	 * frame, and the listener receives the button press.
	 */
	public void displayNoChannelUnitFoundSheet(final AnimatedSheetableJFrame.IPressButtonListener listener) {
		final String[] message = new String[3];
		message[0] = commBundle.getString("comm.errorConnection"); //$NON-NLS-1$
		message[1] = commBundle.getString("comm.checkConnection"); //$NON-NLS-1$
		message[2] = commBundle.getString("comm.repeatAction"); //$NON-NLS-1$

		final JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
		        JOptionPane.DEFAULT_OPTION);

		final USW30Frame mainFrame = USW30Frame.getInstance();
		mainFrame.showJOptionPaneAsSheet(pane, listener);
	}


	public enum State {
		OK, Warning, Error
	}
}
