/*
 * Internal frame with two radio buttons that reads and changes which UART the UFX 314 device uses,
 * talking to it through GlobalCommManager. Showing the frame queues UartStateLoader, which calls
 * getSelectedUART and then sets up the buttons and their listeners; the second button's task calls
 * switchToUART(0xf2). Both methods send a CHANNEL_SELECT message to the first carrier controller's
 * demux address and check the reply's header bytes. They report each step by posting a status
 * updater that writes statusLabel.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.composition.USW30CarrierController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class UartSwitchFrame extends InternalFrameWithIconTooltip
{
	final JRadioButton firstUartButton = new JRadioButton("1st UART");

	final JRadioButton secondUartButton = new JRadioButton("2nd UART");

	/**
	 * Written by the status updater runnables this class posts through
	 * InvocationUtility.invokeASAP.
	 */
	final JLabel statusLabel = new JLabel("OK");

	/**
	 * Assigned by UartStateLoader, then removed and set to null by setVisible(false), so the exact
	 * instance can be detached.
	 */
	ActionListener firstUartListener;

	ActionListener secondUartListener;

	public UartSwitchFrame()
	{
		super("Switch UART of UFX 314", true, true, true, true);

		setTitle("Switch UART of UFX 314");

		final ButtonGroup uartButtonGroup = new ButtonGroup();
		uartButtonGroup.add(firstUartButton);
		uartButtonGroup.add(secondUartButton);

		firstUartButton.setMnemonic('1');
		firstUartButton.setToolTipText("Switch to first UART");

		secondUartButton.setMnemonic('2');
		secondUartButton.setToolTipText("Switch to second UART");

		statusLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

		// Zero-height panel whose fixed size keeps the column at least 250 pixels wide; with
		// weighty 1.0 and BOTH fill it takes any extra height, which keeps the status label at the
		// bottom.
		final JPanel panelStrut = new JPanel();
		final Dimension size = new Dimension(250, 0);
		panelStrut.setSize(size);
		panelStrut.setMinimumSize(size);
		panelStrut.setMaximumSize(size);
		panelStrut.setPreferredSize(size);

		// setup frame layout
		setLayout(new GridBagLayout());
		add(firstUartButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10), 0, 0));
		add(secondUartButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		add(panelStrut, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(statusLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));

		pack();
	}

	/**
	 * Sends [demux address, 0, CHANNEL_SELECT code, 1, address] with a CRC under a wait cursor. It
	 * returns nothing, so the outcome is visible only in the status label: first Sending, then one
	 * of error, invalid response or success.
	 */
	public void switchToUART(final byte address)
	{
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		InvocationUtility.invokeASAP(new SendingStatusUpdater(this));

		// Takes carrier controller 0 without null or empty checks, so at least one must exist, and
		// it must be a USW30CarrierController for the casts below.
		final ICarrierController carrierController = ((ICarrierController) ApplicationAdapter.getInstance()
				.getCarrierCompositionController().getCarrierControllers().get(0));

		// data to send
		final byte[] message = { carrierController.getUfxConnection().getDemuxAddress(), (byte) 0,
				DemultiplexerCommands.CHANNEL_SELECT.getCommand(), (byte) 1, (byte) address };

		// transfer data with CRC
		byte[] answer = null;
		try
		{
			answer = GlobalCommManager.getInstance().transferData(CRC16.addCRC16(message), 1000, 7);
		}
		catch (final Exception e)
		{
			// After a transfer exception, disposePortInfo and stopWaitCursor still run before
			// returning, as they do on the normal path.
			InvocationUtility.invokeASAP(new SwitchErrorStatusUpdater(this, e));
			((USW30CarrierController) carrierController).disposePortInfo();
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
			return;
		}
		((USW30CarrierController) carrierController).disposePortInfo();
		// validate the answer
		final int command = DemultiplexerCommands.CHANNEL_SELECT.getCommand();
		// A reply passes only if it has at least 7 bytes, byte 1 is 32, byte 2 echoes the command
		// and byte 3 is 1. Masking with 0xff undoes Java's signed bytes, so 0xf2 reads as 242
		// rather than -14. A null answer fails before any index is read.
		if (answer == null || answer.length < 7 || (answer[1] & 0xff) != 32 || (answer[2] & 0xff) != command
				|| (answer[3] & 0xff) != 0x01)
		{
			InvocationUtility.invokeASAP(new SwitchInvalidResponseUpdater(this, answer));
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
			return;
		}

		InvocationUtility.invokeASAP(new SwitchSuccessStatusUpdater(this));
		// Each of the three exits stops the wait cursor started at the top; any new return path
		// must do the same.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}

	/**
	 * Queries the device and returns byte 4 of its reply. It returns 0x00 when there is no
	 * composition controller, no carrier controller or no UFX connection, when the type is not
	 * UFX314, when the transfer throws, or when the header check fails. Each outcome posts its own
	 * status; the caller UartStateLoader handles the wait cursor.
	 */
	public byte getSelectedUART()
	{
		final ICarrierCompositionController carrierCompositionController = ApplicationAdapter.getInstance()
				.getCarrierCompositionController();
		if (carrierCompositionController == null)
		{
			InvocationUtility.invokeASAP(new NotConnectedStatusUpdater(this));
			return 0x00;
		}

		final List carrierControllers = carrierCompositionController.getCarrierControllers();
		if (carrierControllers == null || carrierControllers.isEmpty())
		{
			InvocationUtility.invokeASAP(new NoControllerStatusUpdater(this));
			return 0x00;
		}

		final ICarrierController carrierController = ((ICarrierController) carrierControllers.get(0));

		final IUfxConnection ufxConnection = carrierController.getUfxConnection();
		if (ufxConnection == null)
		{
			InvocationUtility.invokeASAP(new NoUfxConnectionStatusUpdater(this));
			return 0x00;
		}
		if (ufxConnection.getType() != IUfxConnection.TYPE.UFX314)
		{
			InvocationUtility.invokeASAP(new NoDeviceFoundUpdater(this));
			return 0x00;
		}

		// The query uses the same CHANNEL_SELECT layout as switchToUART, but with 0xf0 in the slot
		// where that method puts the target address.
		InvocationUtility.invokeASAP(new SendingCommandUpdater(this));
		// data to send
		final byte[] message = { ufxConnection.getDemuxAddress(), (byte) 0,
				DemultiplexerCommands.CHANNEL_SELECT.getCommand(), (byte) 1, (byte) 0xf0 };

		// transfer data with CRC
		byte[] answer = null;
		try
		{
			answer = GlobalCommManager.getInstance().transferData(CRC16.addCRC16(message), 1000, 7);
		}
		catch (final Exception e)
		{
			InvocationUtility
					.invokeASAP(new ExceptionStatusUpdater(this, e));
			return 0x00;
		}

		// validate the answer
		final int command = DemultiplexerCommands.CHANNEL_SELECT.getCommand();
		if (answer == null || answer.length < 7 || (answer[1] & 0xff) != 32 || (answer[2] & 0xff) != command
				|| (answer[3] & 0xff) != 0x01)
		{
			InvocationUtility
					.invokeASAP(new InvalidResponseStatusUpdater(this, answer));
			return 0x00;
		}

		InvocationUtility.invokeASAP(new OkStatusUpdater(this));
		// Returned as is; UartStateLoader compares it with 0xf1 and 0xf2 and treats anything else,
		// including 0x00, as unknown.
		return answer[4];
	}

	@Override
	public void setVisible(final boolean show)
	{
		// Showing queues UartStateLoader before the frame appears. Hiding removes both listeners
		// and sets them to null, so the next load attaches a single new pair rather than stacking
		// a second set.
		if (show)
		{
			final UartStateLoader loadTask = new UartStateLoader(this);
			USW30Application.getInstance().executeRunnable(loadTask);
		}
		else
		{
			if (firstUartListener != null)
			{
				firstUartButton.removeActionListener(firstUartListener);
				firstUartListener = null;
			}
			if (secondUartListener != null)
			{
				secondUartButton.removeActionListener(secondUartListener);
				secondUartListener = null;
			}
		}
		super.setVisible(show);
	}
}
