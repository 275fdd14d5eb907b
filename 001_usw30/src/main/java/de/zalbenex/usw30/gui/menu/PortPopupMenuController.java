/*
 * Singleton that drives the context menu of a port. showPopupMenu records the port and carrier the
 * menu was opened for, enables items from the port's channel unit type, the edition and the
 * clipboard, and shows the view. The static reload, delete, copy, paste and add methods take the
 * controller and work on the port and carrier held in those shared fields. Paste checks the
 * clipboard and the compatibility of the unit types, then either asks the user on a sheet or
 * writes the parameters at once through applyTransferredParameters. Reload, delete, copy, add and
 * a completed paste fire a SystemEvent naming the carrier number and port position.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ClipboardController;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.datatransfer.ParameterDataFlavor;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferContainer;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferable;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class PortPopupMenuController
{
	/**
	 * The language suffix is read once, when the class is loaded, so a later language change in
	 * the preferences does not reach this bundle.
	 */
	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	static final Logger logger = Logger.getLogger(PortPopupMenuController.class);

	/**
	 * Static fields are set in the order they are written, so INSTANCE, and with it initListeners
	 * and the view, is built before parameterFlavor is assigned; the constructor path must not use
	 * parameterFlavor.
	 */
	private static final PortPopupMenuController INSTANCE = new PortPopupMenuController();
	static final DataFlavor parameterFlavor = new ParameterDataFlavor();

	/**
	 * Set by every showPopupMenu call and read by the static action methods, so they always refer
	 * to the port of the most recently shown menu.
	 */
	USW30PortController portController;
	USW30CarrierController carrierController;
	private PortPopupMenuView view;

	/**
	 * Singleton.
	 */
	private PortPopupMenuController()
	{
		this.initListeners();
	}

	/**
	 * Static access.
	 * 
	 * @return Singleton
	 */
	public static PortPopupMenuController getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Displays a popup menu and prepares it for use.
	 * 
	 * @param portCtrl
	 *            The port controller the menu belongs to.
	 * @param invoker
	 *            The component for which the menu will be displayed.
	 * @param x
	 *            The x position of the menu.
	 * @param y
	 *            The y position of the menu.
	 */
	public final void showPopupMenu(USW30PortController portCtrl, Component invoker, int x, int y)
	{
		// While the carrier composition is connected, a new channel unit cannot be created from
		// this menu.
		boolean isConCpCp = ApplicationAdapter.getInstance().getCarrierCompositionController().isConnected();

		this.portController = portCtrl;
		this.carrierController = portCtrl.getControlPanel();

		final boolean isLightEdition = USW30Application.getInstance().isLightEdition();

		ChannelUnitValues cUnit = SystemValueController.getInstance().getChannelUnit(
				carrierController.getModuleCarrierNumber(), portCtrl.getPortPosition());
		// A port with no channel unit values counts as type 0, which the enable rules below treat
		// as an empty port.
		final byte cUType = cUnit == null ? 0 : cUnit.getType();

		// Example: in the light edition with a unit present (type non-zero), only Properties and
		// Reload are enabled. In the full edition with an empty port and no connected composition,
		// New and Reload are enabled, while Delete, Properties, Copy and Paste stay disabled
		// because they need a unit.
		this.view.getMenuItemNew().setEnabled(!isLightEdition && (cUType == 0) && !isConCpCp);
		this.view.getMenuItemDelete().setEnabled(!isLightEdition && (cUType != 0));
		this.view.getMenuItemProperties().setEnabled(cUType != 0);
		this.view.getMenuItemReload().setEnabled(true);
		this.view.getMenuItemCopy().setEnabled(!isLightEdition && cUType != 0);
		// Paste also needs clipboard contents in the parameter flavor, so the menu reflects the
		// clipboard at the moment it opens.
		this.view.getMenuItemPaste().setEnabled(
				!isLightEdition
						&& cUType != 0
						&& ClipboardController.getInstance().isContentsAvailable(
								PortPopupMenuController.parameterFlavor));

		this.view.showDialog(invoker, x, y);
	}

	/**
	 * Creates the view and adds the Listeners to the MenuItems.
	 */
	private void initListeners()
	{
	    view = new PortPopupMenuView();
	    
		// One listener instance serves every item, so it must tell the items apart by the event it
		// receives.
		PortPopupActionListener actLis = new PortPopupActionListener(this);

		// Every channel unit item in the "new" submenus gets the shared listener.
		for (int i = 0; i < this.view.getMenuItemChannelUnit().size(); i++)
		{
			JMenuItem menuItem = (JMenuItem)this.view.getMenuItemChannelUnit().get(i);
			menuItem.addActionListener(actLis);
		}

		// Reload
		this.view.getMenuItemReload().setActionCommand("POPUP_RELOAD");
		this.view.getMenuItemReload().addActionListener(actLis);

		// Delete
		this.view.getMenuItemDelete().addActionListener(actLis);

		// Properties
		this.view.getMenuItemProperties().addActionListener(actLis);

		// Copy
		this.view.getMenuItemCopy().addActionListener(actLis);

		// Paste
		this.view.getMenuItemPaste().addActionListener(actLis);
	}

	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Writes the specified parameters to the channel unit.
	 * 
	 * @param container
	 *            The parameters.
	 * @param ctrl
	 *            The target UfoCompact controller.
	 */
	final void applyTransferredParameters(ParameterTransferContainer container, AbstractUfoCompactControllerBase ctrl)
	{
		// Must run off the event dispatch thread, because it uploads to the unit and sleeps while
		// the UI stays responsive.
		AssertUtil.assertTrue(EventQueue.isDispatchThread() == false);

		// Local copies keep the target port and carrier fixed even if a later showPopupMenu call
		// reassigns the fields while this write is running.
		final USW30PortController portController = this.portController;
		final USW30CarrierController carrierController = this.carrierController;

		// The wait cursor is stopped in the finally block, so it is cleared even when an import or
		// upload step throws.
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

		portController.hidePortFrame(false);

		final byte type = (byte)ctrl.getUnitType();
		final ChannelUnit cU = PluginController.getInstance().getChannelUnit(type, false);

		// The progress title is the display name of the plugin's channel unit for this type, or a
		// localized generic write text when the plugin has none for it.
		final String name = cU == null ? PortPopupMenuController.resourceBundle.getString("ChannelUnit.write")
				: cU.getDisplayName();

		// The one-element array is handed to the progress task, and element pos (0) is read back
		// below to look up the progress dialog.
		final int progressID[] = new int[1];

		PortWriteProgressTask progressInitTask;
		InvocationUtility.invokeASAP(progressInitTask = new PortWriteProgressTask(this, progressID, name, ctrl));

		final int pos = 0;
		final DefaultProgressDialog pDia = MultiThreadProgress.getInstance().getProgressDialog(progressID[pos], pos);

		try
		{
			// The returned list names parameters that were not applied; null or empty means every
			// parameter was taken over.
			List unused = ctrl.importParameters(container);

			if (unused != null && !unused.isEmpty())
			{
				final Iterator i = unused.iterator();
				String currentParameter;

				while (i.hasNext())
				{
					currentParameter = (String)i.next();

					// A name that is in the container was supplied but not used by this unit; a
					// name missing from the container was left at its default value.
					if (container.contains(currentParameter))
					{
						logger
								.debug("PortPopupMenuController.importParameters(...): Unused parameter: "
										+ currentParameter);
					}
					else
					{
						logger
								.debug("PortPopupMenuController.importParameters(...): Parameter set to default: "
										+ currentParameter);
					}
				} // end of while
			}

			// Values are stored, the port frame and GUI components are rebuilt, the data is
			// uploaded to the unit with progress shown in pDia, saved, and then stored to values
			// again.
			ctrl.storeAllDataToValues();

			ctrl.initPortFrame();
			ctrl.initGUIComponents();

			ctrl.uploadAllData2Unit(pDia);

			ctrl.actionSaveButton(false);

			ctrl.saveUnitCtrlData();

			ctrl.storeAllDataToValues();

			try
			{
				// Fixed two-second pause after the upload; an interrupt only cuts it short.
				Thread.sleep(2000);
			}
			catch (InterruptedException ex)
			{
				// NOP
			}

			// The modified flag is cleared only after the upload and save steps above completed
			// without an exception.
			ctrl.setChannelUnitModified(false);

			final GlobalCommManager commMgr = GlobalCommManager.getInstance();
			// The port frame hidden at the start is shown again only while a connection exists and
			// its target is a channel unit.
			if (commMgr.isConnected()
					&& ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit))
			{
				portController.showPortFrame();
			}
		}
		finally
		{
			// The progress dialog is finished on every path, including when an import or upload
			// step throws.
			pDia.finish();

			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			final int moduleCarrierNumber = carrierController.getModuleCarrierNumber();
			final byte portPosition = portController.getPortPosition();

			// The pasted event is fired even if the write failed part way, with the carrier and
			// port captured at the start.
			final SystemEvent sysEvt = new SystemEvent(SystemEvent.Type.PASTED_CHANNEL_UNIT_PROPERTIES,
					moduleCarrierNumber, portPosition);
			USW30Frame.getInstance().fireSystemEvent(sysEvt);
		}
	}

	/**
	 * Reloads the channel unit of the current port if a connection is available.
	 */
	static void reloadChannelUnit(PortPopupMenuController controller)
	{
		// Without a connection on the carrier the reload does nothing, and no event is fired.
		IUfxConnection ufxConnection = controller.carrierController.getUfxConnection();

		if (ufxConnection != null)
		{
			final int moduleCarrierNumber = controller.carrierController.getModuleCarrierNumber();
			final byte portPosition = controller.portController.getPortPosition();

			// The reload event is fired before the port controller is run.
			USW30Frame.getInstance().fireSystemEvent(
					new SystemEvent(SystemEvent.Type.RELOAD_CHANNEL_UNIT, moduleCarrierNumber, portPosition));

			// The port controller itself is handed to the application as a runnable.
			USW30Application.getInstance().executeRunnable(controller.portController);
		}
	}

	/**
	 * Removes the channel unit from the current port.
	 */
	static void deleteChannelUnit(PortPopupMenuController controller)
	{
		// Must not be called on the event dispatch thread; GUI updates are passed to invokeASAP
		// instead.
		AssertUtil.assertTrue(EventQueue.isDispatchThread() == false);

		final int moduleCarrierNumber = controller.carrierController.getModuleCarrierNumber();
		final byte portPosition = controller.portController.getPortPosition();

		// The remove event goes out before the GUI controller is disposed and the port is cleared.
		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(SystemEvent.Type.REMOVE_CHANNEL_UNIT, moduleCarrierNumber, portPosition));

		// Only a port with a GUI controller needs it disposed and the desktop repainted.
		if (controller.portController.isGUIControllerAvailable())
		{
			controller.portController.disposeGUIController(true);

			RepaintDesktopRunnable disposedTask;
			InvocationUtility.invokeASAP(disposedTask = new RepaintDesktopRunnable(controller));
		}

		PortDeleteTask removedTask;
		// The port delete task is queued on every call, whether or not a GUI controller existed.
		InvocationUtility.invokeASAP(removedTask = new PortDeleteTask(controller));

		controller.portController.refresh();

		// Deleting marks the document as changed, so a save is needed.
		SaveController.getInstance().setIsDirty(true);
	}

	/**
	 * Copies the parameters of the current channel unit to the clipboard.
	 */
	static void copyParameters(PortPopupMenuController controller)
	{
		// Each exit below stops the wait cursor before any error sheet is shown.
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

		// A missing port controller, a missing GUI controller or a unit type of 0 all count as no
		// unit; each check runs only if the previous one found something.
		boolean noUnit = controller.portController == null;
		AbstractUfoCompactControllerBase ctrl = null;

		if (!noUnit)
		{
			ctrl = controller.portController.getGUIController();
			noUnit = ctrl == null;
		}

		if (!noUnit)
		{
			noUnit = ctrl.getUnitType() == 0;
		}

		if (noUnit)
		{
			logger.error("PortPopupMenuController.copyParameters(): No channel unit found!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.copy1"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		// The copy event is fired before the export, so it is sent even if the export fails later.
		final int moduleCarrierNumber = controller.carrierController.getModuleCarrierNumber();
		final byte portPosition = controller.portController.getPortPosition();

		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(SystemEvent.Type.COPY_CHANNEL_UNIT_PROPERTIES, moduleCarrierNumber, portPosition));

		ctrl.storeAllDataToValues();

		boolean failed;
		// The finally block stops the wait cursor even if the export or the clipboard write
		// throws, and the failed check below is then skipped.
		try
		{
			ParameterTransferContainer container = controller.portController.getGUIController().exportParameters();
			// The clipboard controller reports failure with false, which leads to the copy2 error
			// sheet.
			failed = !ClipboardController.getInstance().setContents(new ParameterTransferable(container));
		}
		finally
		{
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		}

		if (failed)
		{
			logger.error("PortPopupMenuController.copyParameters(): Clipboard access failed!");

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.copy2"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
		}
	}

	/**
	 * Pastes the parameters from the clipboard to the current channel unit, asking the user first if the unit types
	 * are only partly compatible.
	 */
	static void pasteParameters(PortPopupMenuController controller)
	{
		// Must run off the event dispatch thread, since paths without a prompt write to the unit
		// right here.
		AssertUtil.assertTrue(EventQueue.isDispatchThread() == false);

		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

		// A null port controller or GUI controller, or a unit type of 0, stops the paste with the
		// paste1 error.
		AbstractUfoCompactControllerBase ctrl = controller.portController == null ? null : controller.portController
				.getGUIController();
		boolean noUnit = ctrl == null;
		int unitType = 0;

		if (!noUnit)
		{
			unitType = ctrl.getUnitType();
			noUnit = unitType == 0;
		}

		if (noUnit)
		{
			logger.error("PortPopupMenuController.pasteParameters(): No channel unit found!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.paste1"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		// An early check for the parameter flavor gives the paste2 error before any clipboard data
		// is read.
		if (!ClipboardController.getInstance().isContentsAvailable(parameterFlavor))
		{
			logger.error("PortPopupMenuController.pasteParameters(): No matching flavor in clipboard!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.paste2"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		Object data = null;
		boolean wrongType;
		try
		{
			// A null content, an unsupported flavor or data that is not a
			// ParameterTransferContainer are all reported as a wrong type (paste4); any other
			// exception while reading gives paste3.
			Transferable contents = ClipboardController.getInstance().getContents();

			if (contents == null)
			{
				wrongType = true;
			}
			else
			{
				data = contents.getTransferData(parameterFlavor);
				wrongType = !(data instanceof ParameterTransferContainer);
			}
		}
		catch (UnsupportedFlavorException ex)
		{
			wrongType = true;
		}
		catch (Exception ex)
		{
			logger.error("PortPopupMenuController.pasteParameters(): Reading from clipboard failed!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.paste3"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		if (wrongType)
		{
			logger.error("PortPopupMenuController.pasteParameters(): Wrong transferable type in clipboard!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.paste4"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		ParameterTransferContainer container;
		try
		{
			// The type was checked above, so this cast is expected to succeed; any exception here
			// is still reported as a read failure.
			container = (ParameterTransferContainer)data;
		}
		catch (Exception ex)
		{
			logger.error("PortPopupMenuController.pasteParameters(): Reading from clipboard failed!");
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

			JOptionPane pane = new JOptionPane(resourceBundle.getString("portpopup.error.paste3"),
					JOptionPane.ERROR_MESSAGE);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
			return;
		}

		final byte type = container.getType();
		// The type stored with the copied parameters is compared with the type of the unit on this
		// port.
		IPlugin.Compatibility compatibility = PluginController.getInstance().checkCompatibility(type, (byte)unitType);

		// The cursor is stopped before the switch because three of the cases wait on a sheet for
		// the user.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

		switch (compatibility)
		{
			// Downward compatible types are not written here; the confirm listener receives the
			// controller, the container and the target controller so it can act once the user
			// answers.
			case DOWNWARD:
			{
				logger.info("PortPopupMenuController.pasteParameters(): Detected downward compatible channel unit types ("
						+ HexCodeUtility.toString(type, 2, true) + " -> " + HexCodeUtility.toString(unitType, 2, true)
						+ ")!");

				PortCopyConfirmListener sheetListener = new PortCopyConfirmListener(controller, container, ctrl);

				StringBuilder builder = new StringBuilder();
				builder.append(resourceBundle.getString("portpopup.warn.paste6a"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste6b"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste6c"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste6d"));

				JOptionPane pane = new JOptionPane(builder.toString(), JOptionPane.WARNING_MESSAGE);
				USW30Frame.getInstance().showJOptionPaneAsSheet(pane, sheetListener);
				return;
			}
			// Upward compatible types also need the user's confirmation, this time through a write
			// confirm listener.
			case UPWARD:
			{
				logger.info("PortPopupMenuController.pasteParameters(): Detected upward compatible channel unit types ("
						+ HexCodeUtility.toString(type, 2, true) + " -> " + HexCodeUtility.toString(unitType, 2, true)
						+ ")!");

				PortWriteConfirmListener sheetListener = new PortWriteConfirmListener(controller, container, ctrl);

				StringBuilder builder = new StringBuilder();
				builder.append(resourceBundle.getString("portpopup.warn.paste7a"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste7b"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste7c"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.warn.paste7d"));

				JOptionPane pane = new JOptionPane(builder.toString(), JOptionPane.WARNING_MESSAGE);
				USW30Frame.getInstance().showJOptionPaneAsSheet(pane, sheetListener);
				return;
			}
			// Incompatible types only produce an error naming both type codes; a plugin display
			// name is added in brackets where the plugin knows the type.
			case NONE:
			{
				logger.error("PortPopupMenuController.pasteParameters(): Incompatible channel unit types ("
						+ HexCodeUtility.toString(type, 2, true) + " -> " + HexCodeUtility.toString(unitType, 2, true)
						+ ")!");

				ChannelUnit sourceUnit = PluginController.getInstance().getChannelUnit(type, false);
				ChannelUnit targetUnit = PluginController.getInstance().getChannelUnit((byte)unitType, false);

				StringBuilder builder = new StringBuilder();
				builder.append(resourceBundle.getString("portpopup.error.paste5a"));
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.error.paste5b"));
				builder.append(" ");
				builder.append(HexCodeUtility.toString(type, 2, true));
				if (sourceUnit != null)
				{
					builder.append(" (");
					builder.append(sourceUnit.getDisplayName());
					builder.append(")");
				}
				builder.append("\n");
				builder.append(resourceBundle.getString("portpopup.error.paste5c"));
				builder.append(" ");
				builder.append(HexCodeUtility.toString(unitType, 2, true));
				if (targetUnit != null)
				{
					builder.append(" (");
					builder.append(targetUnit.getDisplayName());
					builder.append(")");
				}

				JOptionPane pane = new JOptionPane(builder.toString(), JOptionPane.ERROR_MESSAGE);
				USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
				return;
			}
			// Any other compatibility value writes the parameters at once on this thread, with no
			// prompt.
			default:
				controller.applyTransferredParameters(container, ctrl);
				return;
		}
	}

	/**
	 * Creates a new channel unit with default values on the current port.
	 */
	static void addChannelUnit(PortPopupMenuController controller, String unitName)
	{
		// Must run off the event dispatch thread.
		AssertUtil.assertTrue(EventQueue.isDispatchThread() == false);

		final int moduleCarrierNumber = controller.carrierController.getModuleCarrierNumber();
		final byte portPosition = controller.portController.getPortPosition();

		// The plugin unit is looked up by the name of the chosen menu item.
		ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit(unitName, true);

		// If no plugin unit matches, no values are created, but the port is still refreshed, the
		// added event fired and the document marked dirty.
		if (channelUnit != null)
		{
			channelUnit.setCarrierNumber(moduleCarrierNumber);
			channelUnit.setSlotNumber(portPosition);

			final byte type = channelUnit.getType();
			ChannelUnitValues values = SystemValueController.getInstance().createChannelUnit(moduleCarrierNumber,
					unitName, portPosition, type);

			// Each parameter is reset to its default, and that value is stored in the new values
			// under the parameter's name.
			for (Parameter parameter : (Collection<Parameter>)channelUnit.getParameters())
			{
				parameter.applyDefaultValue();
				values.putValue(parameter.getName(), parameter.getValue());
			}
		}

		controller.portController.refresh();

		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(SystemEvent.Type.ADDED_CHANNEL_UNIT, moduleCarrierNumber, portPosition));

		SaveController.getInstance().setIsDirty(true);
	}
}
