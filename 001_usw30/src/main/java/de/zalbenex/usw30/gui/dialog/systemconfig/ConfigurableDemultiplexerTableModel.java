package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.java5.utils.ipaddress.IPAddressUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Maintains an internal list of configurable demultiplexer devices.
 */
class ConfigurableDemultiplexerTableModel implements TableModel {
	private static final Logger				log		=Logger.getLogger(ConfigurableDemultiplexerTableModel.class);

	private static final ZalbenexResourceBundle			bundle		=ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.demuxconfig"
																		+ GeneralPrefs.getInstance().getLanguage());

	private static final String[]			columnNames;

	private boolean							showNetworkColumns;

	private static final Comparator			rowComparator;

	/**
	 * List index equals row index. addDevice re-sorts the whole list, which replaces any order set
	 * by moveDeviceDown.
	 */
	private final List						devices;

	final Map								tableListeners;

	/**
	 * Standard implementation of &quot;getRowCount()&quot; from
	 * <code>TableModel</code> interface.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return devices.size();
	}

	/**
	 * Standard implementation of &quot;getColumnCount()&quot; from
	 * <code>TableModel</code> interface.
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Hiding drops mode, IP address, netmask and gateway: 7 - 4 = 3 columns, leaving name,
		// serial and group.
		int hidden =0;
		if (!showNetworkColumns) {
			hidden =4;
		}
		return columnNames.length - hidden;
	}

	/**
	 * Standard implementation of &quot;getColumnName&quot; from
	 * <code>TableModel</code> interface.
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/**
	 * Standard implementation of &quot;getColumnClass&quot; from
	 * <code>TableModel</code> interface.
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Standard implementation of &quot;isCellEditable&quot; from
	 * <code>TableModel</code> interface.
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Group and mode are always editable. IP address and netmask are editable only in manual
		// mode; the gateway also in zeroconf mode.
		switch (columnIndex) {
		case 0: // name
			return false;
		case 1: // serial
			return false;
		case 2: // group
			return true;
		case 3: // mode
			return true;
		case 4: // IP address
		case 5: // Netmask
			ConfigurableDemultiplexer device;
			if ((device =(ConfigurableDemultiplexer)devices.get(rowIndex)).getMode() == IpAddressingModes.MANUAL.getValue()) {
				return true;
			}
			return false;
		case 6: // Default gateway
			if ((device =(ConfigurableDemultiplexer)devices.get(rowIndex)).getMode() == IpAddressingModes.MANUAL.getValue()
					|| device.getMode() == IpAddressingModes.ZEROCONF.getValue()) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Standard implementation of &quot;getValueAt&quot; from <code>TableModel</code>
	 * interface.
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// No lock is taken here; an index outside the list throws.
		ConfigurableDemultiplexer device =(ConfigurableDemultiplexer)devices.get(rowIndex);

		switch (columnIndex) {
		case 0: // Name
			return device.getName();
		case 1: // Serial
			return device.getSerial();
		case 2: // Group
			return device.getGroupID();
		case 3: // Mode
			return device.getModeAsString();
		case 4: // IP address
			return device.getCurrentIPAddress();
		case 5: // Netmask
			return device.getCurrentNetmask();
		case 6: // Default gateway
			return device.getCurrentGateway();
		default:
			return "INTERNAL ERROR";
		}
	}

	/**
	 * Standard implementation of &quot;setValueAt&quot; from <code>TableModel</code>
	 * interface.
	 * 
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		ConfigurableDemultiplexer device =(ConfigurableDemultiplexer)devices.get(rowIndex);
		switch (columnIndex) {
		case 2: // Group ID
			int id;
			try {
				// The value must be a String. Non-numeric text is stored as group 0 and logged.
				id =Integer.parseInt((String)value);
			} catch (NumberFormatException nfe) {
				id =0;
				log.error("SystemConfigTableModel.setValueAt(...): Invalid group"
						+ " ID value: " + value);
			}
			device.setGroupID(id);
			break;
		case 3: // Mode
			// The off mode is never set through the table.
			if (!ConfigurableDemultiplexer.modeOff.equals(value)) {
				device.setModeAsString((String)value);
			}
			break;
		case 4: // IP Address
			// Invalid addresses are ignored without any message.
			if (IPAddressUtil.checkForValidIP((String)value)) {
				device.setCurrentIPAddress((String)value);
			}
			break;
		case 5: // Netmask
			if (IPAddressUtil.checkForValidIP((String)value)) {
				device.setCurrentNetmask((String)value);
			}
			break;
		case 6: // Default gateway
			if (IPAddressUtil.checkForValidIP((String)value)) {
				device.setCurrentGateway((String)value);
			}
			break;
		default:
			// should never reach this case!
			break;
		}

		// Queued for every call, including ignored values, so the cell redraws with the stored
		// value.
		InvocationUtility.invokeASAP(new NotifyCellChangedTask(this, rowIndex, columnIndex));
	}

	/**
	 * Adds a new device to the table model.
	 * 
	 * @param dev
	 *            the demultiplexer to add
	 */
	public final void addDevice(ConfigurableDemultiplexer dev) {
		synchronized (devices) {
			// Presence is judged by equals; a device already listed is neither re-added nor
			// re-sorted.
			if (!devices.contains(dev)) {
				devices.add(dev);

				sort();

				InvocationUtility.invokeASAP(new NotifyRowAddedTask(this));
			}
		}
	}

	/**
	 * Moves a device down in the hierarchy.
	 * 
	 * @param rowIndex
	 *            the position of the demultiplexer to move
	 */
	public final void moveDeviceDown(int rowIndex) {
		synchronized (devices) {
			// Covers the last row, any index beyond it, and an empty list.
			if (rowIndex >= devices.size() - 1) {
				// can't move down
				return; // no changes
			}

			// swap
			ConfigurableDemultiplexer dev =(ConfigurableDemultiplexer)devices.get(rowIndex + 1);
			// Swap with the next row: [A, B, C] with rowIndex 0 becomes [B, A, C].
			devices.set(rowIndex + 1, devices.get(rowIndex));
			devices.set(rowIndex, dev);

			InvocationUtility.invokeASAP(new NotifyRowMovedTask(this));
		}
	}

	/**
	 * Clears the table model.
	 */
	public final void clear() {
		synchronized (devices) {
			devices.clear();
			InvocationUtility.invokeASAP(new NotifyTableClearedTask(this));
		}
	}

	/**
	 * Returns the device entry which is at position <code>rowIndex</code> in the
	 * table.
	 * 
	 * @param rowIndex
	 *            the position of the entry
	 * @return a discovered device
	 */
	public final ConfigurableDemultiplexer getDeviceAt(int rowIndex) {
		return (ConfigurableDemultiplexer)devices.get(rowIndex);
	}

	/**
	 * Sorts the devices with the row comparator.
	 */
	private void sort() {
		synchronized (devices) {
			// The list is sorted via an array and refilled, so the final field keeps the same
			// list. Arrays.sort on objects is stable, so equal devices keep their previous order.
			ConfigurableDemultiplexer[] dev =new ConfigurableDemultiplexer[devices.size()];
			Arrays.sort(dev =(ConfigurableDemultiplexer[])devices.toArray(dev), rowComparator);
			devices.clear();
			for (int idx =0, idxMax =dev.length; idx < idxMax; idx++) {
				devices.add(dev[idx]);
			}
		}
	}

	/**
	 * Adds a table model listener.
	 */
	public void addTableModelListener(TableModelListener l) {
		tableListeners.put(l, null);
	}

	/**
	 * Removes a table model listener.
	 */
	public void removeTableModelListener(TableModelListener l) {
		tableListeners.remove(l);
	}

	/**
	 * Changes the visibility of the network setup columns.
	 * 
	 * @param show
	 *            if <var>true</var>, these columns will be shown
	 */
	public final void setShowNetworkColumns(boolean show) {
		showNetworkColumns =show;
		TableModelEvent evt =new TableModelEvent(this);
		Iterator it =tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Determines whether the devices in the table model use mixed modes, i.e.
	 * at least one demultiplexer uses another mode than the others.
	 * 
	 * @return <code>true</code> in mixed mode
	 */
	public final boolean hasMixedModes() {
		// An empty table or a single row never counts as mixed.
		int amount =getRowCount();
		if (amount == 0) {
			return false;
		}

		int mode =getDeviceAt(0).getMode();
		int cur;
		for (int i =1; i < amount; i++) {
			if ((cur =getDeviceAt(i).getMode()) != mode) {
				return true;
			}
		}

		return false;
	}

	static { // static initializer block
		// One comparator shared by all instances.
		rowComparator =new DemultiplexerComparator();

		// Order must match the indices used in getValueAt, isCellEditable and setValueAt. The last
		// four are hidden together.
		columnNames =(new String[] {bundle.getString("demuxconfig.table.name"),
									bundle.getString("demuxconfig.table.serial"),
									bundle.getString("demuxconfig.table.group"),
									bundle.getString("demuxconfig.table.mode"),
									bundle.getString("demuxconfig.table.ip"),
									bundle.getString("demuxconfig.table.netmask"),
									bundle.getString("demuxconfig.table.gateway")});
	}

	/**
	 * Creates an instance of <code>ConfigurableDemultiplexerTableModel</code>.
	 */
	public ConfigurableDemultiplexerTableModel() {
		this.showNetworkColumns =true;
		this.devices =new ArrayList();
		// Weak keys let a registered listener be collected; the values are always null.
		this.tableListeners =Collections.synchronizedMap(new WeakHashMap());
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ConfigurableDemultiplexerTableModel
