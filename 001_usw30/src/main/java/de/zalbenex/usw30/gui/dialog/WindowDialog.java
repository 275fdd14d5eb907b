/*
 * Modal dialog listing the main desktop's internal frames so that one can be brought to the front.
 * Each show attaches new listener objects, rebuilds the list and sets the Activate button's state.
 * Each hide, including cancelWindow, detaches those objects and empties the list. The dialog is
 * centred on the main frame once, when it is built.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class WindowDialog extends JDialog implements ICancellableWindow
{
	/**
	 * Built once when the class is initialised, with GeneralPrefs' language appended to the base
	 * name, so a later language change does not reach this dialog.
	 */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30"
			+ GeneralPrefs.getInstance().getLanguage());

	/**
	 * Package-private because ActivateSelectedWindowListener reads its selected value.
	 */
	final JList windowList;

	private final JButton activateButton;

	private final JButton closeButton;

	/**
	 * Package-private so that WindowDoubleClickListener can invoke it directly.
	 */
	ActionListener activateListener;

	private ActionListener closeListener;

	private ListSelectionListener selectionListener;

	private MouseListener mouseListener;

	public WindowDialog()
	{
		// Modal, with the main frame as owner; the empty title is replaced from the bundle below.
		super(USW30Frame.getInstance(), "", true);

		windowList = new JList();
		activateButton = new JButton();
		closeButton = new JButton();

		setTitle(resourceBundle.getString("windowdialog.title"));

		activateButton.setText(resourceBundle.getString("windowdialog.activate"));
		activateButton.setIcon(resourceBundle.getIcon("windowdialog.activate"));
		activateButton.setMnemonic((resourceBundle.getMnemonic("windowdialog.activate")).charValue());

		final JPanel upperButtonPanel = new JPanel(new BorderLayout());
		upperButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		upperButtonPanel.add(activateButton, BorderLayout.NORTH);

		closeButton.setText(resourceBundle.getString("windowdialog.close"));
		closeButton.setIcon(resourceBundle.getIcon("windowdialog.close"));

		final JPanel lowerButtonPanel = new JPanel(new BorderLayout());
		lowerButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		lowerButtonPanel.add(closeButton, BorderLayout.EAST);

		windowList.setModel(new DefaultListModel());
		// Single selection ensures getSelectedValue names exactly one frame to activate.
		windowList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JScrollPane listScroller = new JScrollPane(windowList);
		listScroller.getViewport().setBackground(Color.WHITE);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(listScroller, BorderLayout.CENTER);
		panel.add(upperButtonPanel, BorderLayout.EAST);
		panel.add(lowerButtonPanel, BorderLayout.SOUTH);

		getContentPane().add(panel);

		// Pressing Enter triggers Close, not Activate.
		getRootPane().setDefaultButton(closeButton);

		setSize(400, 600);

		final int frameWidth = USW30Frame.getInstance().getWidth();
		final int frameHeight = USW30Frame.getInstance().getHeight();
		// Centres the 400-wide dialog and clamps negative positions to 0. For example, a 1000-wide
		// frame at x 50 gives (1000-400)/2+50 = 350, while a 300-wide frame at x 0 gives -50,
		// which becomes 0.
		int posX = (frameWidth - getWidth()) / 2 + USW30Frame.getInstance().getX();
		if (posX < 0)
		{
			posX = 0;
		}
		int posY = (frameHeight - getHeight()) / 2 + USW30Frame.getInstance().getY();
		if (posY < 0)
		{
			posY = 0;
		}
		setLocation(posX, posY);
	}

	@Override
	public void setVisible(final boolean show)
	{
		final DefaultListModel model = (DefaultListModel) windowList.getModel();

		if (show)
		{
			// Listeners are stored in fields so that the hide branch removes exactly these
			// instances; each show should therefore be followed by a hide.
			activateListener = new ActivateSelectedWindowListener(this);
			activateButton.addActionListener(activateListener);

			closeListener = new CloseWindowDialogListener(this);
			closeButton.addActionListener(closeListener);

			selectionListener = new WindowSelectionListener(this);
			windowList.addListSelectionListener(selectionListener);

			mouseListener = new WindowDoubleClickListener(this);
			windowList.addMouseListener(mouseListener);

			// Clearing drops entries from the previous showing, so the list then holds one item
			// per frame, in getAllFrames order.
			windowList.getSelectionModel().clearSelection();
			model.removeAllElements();

			final JInternalFrame frames[] = USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
			for (int i = 0; i < frames.length; i++)
			{
				model.addElement(new InternalFrameItem(frames[i]));
			}
			// The rebuilt list has no selection, so Activate starts disabled.
			updateActivateButtonState();
		}
		else
		{
			activateButton.removeActionListener(activateListener);
			closeButton.removeActionListener(closeListener);
			windowList.removeListSelectionListener(selectionListener);
			windowList.removeMouseListener(mouseListener);

			windowList.getSelectionModel().clearSelection();
			model.removeAllElements();
		}

		// Called last because setVisible(true) on a modal dialog blocks until the dialog is
		// hidden, so the list and listeners must be ready before it.
		super.setVisible(show);
	}

	final void updateActivateButtonState()
	{
		final int index = windowList.getSelectedIndex();
		activateButton.setEnabled(index >= 0);
	}

	/**
	 * Goes through setVisible(false), so cancelling detaches the listeners and clears the list
	 * just as Close does.
	 */
	public void cancelWindow()
	{
		setVisible(false);
	}
}
