package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.java5.utils.ipaddress.IPAddressUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model of discovered devices. Row entries are those whose hostname is the service string
 * tested in addDevice; every other entry either joins the group of a reachable row on the same
 * channel or waits in the pending list until such a row appears.
 */
final class DemuxDiscoveryTableModel implements TableModel {
	private static final ZalbenexResourceBundle	bundle	= ZalbenexResourceBundle.createResourceBundle("resource.i18n.demuxdiscovery" + ApplicationAdapter.getInstance().getLanguage());

	private static final String[]			columnNames;

	private boolean							showNetworkColumns;

	/**
	 * Sorted by ConfigEntryComparator, so a row index is a position in that order. Entries the
	 * comparator treats as equal share a single row. This set also serves as the lock for row
	 * access.
	 */
	private final Set						devices;

	/**
	 * Key is a row entry's name, not its channel; the value lists the entries grouped under that
	 * row.
	 */
	private final Map						groupedDevices;

	/**
	 * Non-row entries that have no matching row yet. The list is replayed each time a new row is
	 * added.
	 */
	private final List						pendingDevices;

	/**
	 * Weak keys let a registered listener be collected; the values are always null.
	 */
	final Map								tableListeners;

	/**
	 * Returns the number of rows in the table.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public final int getRowCount() {
		return devices.size();
	}

	/**
	 * Returns the number of columns in the table.
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
		// Hiding drops the last three columns (IP address, port, netmask): 7 - 3 = 4 columns. The
		// remaining indices keep their meaning.
		int hidden =0;
		if (!showNetworkColumns) {
			hidden =3;
		}

		return columnNames.length - hidden;
	}

	/**
	 * Returns the name of the column at <code>columnIndex</code>.
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int index) {
		return columnNames[index];
	}

	/**
	 * Returns the type of each column.
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public final Class getColumnClass(int index) {
		return String.class;
	}

	/**
	 * The table is not editable at all.
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public final Object getValueAt(int rowIndex, int columnIndex) {
		DemultiplexerEntry device =null;
		synchronized (devices) {
			Iterator it =devices.iterator();
			// Starting at -1 makes rowIndex + 1 calls to next(), so device ends on the entry at
			// rowIndex. An index past the end yields the last entry.
			for (int count =-1; count < rowIndex && it.hasNext(); count++) {
				device =(DemultiplexerEntry)it.next();
			}
		}

		// Only reached when the set is empty or rowIndex is negative.
		if (device == null) {
			return "INTERNAL ERROR";
		}

		switch (columnIndex) {
		case 0: // Group
			return device.getChannel();
		case 1: // Serial
			return device.getName();
		case 2: { // Group size
			int n;
			// The sort order holds the group size; 0 means no grouped entries have been counted
			// yet.
			if ((n =device.getSortOrder()) == 0) {
				return "???";
			}
			return n;
		}
		case 3: // Comment
			return device.getComment();
		case 4: // IP address
			return device.getDescription();
		case 5: // Port
			return device.getPort();
		case 6: { // Netmask
			String s;
			if ((s =device.getNetmask()) == null || s.length() < 7 || "0.0.0.0".equals(s)) {
				return "";
			}
			return s;
		}
		default:
			return "INTERNAL ERROR";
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
	public final DemultiplexerEntry getDeviceAt(int rowIndex) {
		DemultiplexerEntry device =null;
		synchronized (devices) {
			Iterator it =devices.iterator();
			// Same walk as getValueAt: null for an empty set or a negative index, and the last
			// entry past the end.
			for (int count =-1; count < rowIndex && it.hasNext(); count++) {
				device =(DemultiplexerEntry)it.next();
			}
		}

		return device;
	}

	/**
	 * No-Op. Cells cannot be edited.
	 * 
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Intentionally empty
	}

	/**
	 * Adds a discovered device to the table model. UFX314 devices are added as
	 * rows; any other device is added to the group of a reachable UFX314 with the
	 * same channel name, or to a waiting list if there is none yet.
	 * 
	 * @param device
	 *            the device entry
	 */
	public final void addDevice(DemultiplexerEntry device) {
		if ("_ufx314._tcp.local.".equals(device.getHostname())) {
			// take care of duplicates
			synchronized (devices) {
				DemultiplexerEntry existing;
				Iterator it =devices.iterator();
				while (it.hasNext()) {
					// Equal names make a duplicate. For "<unknown>" names the descriptions must
					// also match, either both null or equal.
					if ("<unknown>".equals((existing =(DemultiplexerEntry)it.next()).getName())
							&& existing.getName().equals(device.getName())) {
						if (!(existing.getDescription() == null && device.getDescription() == null)
								&& (existing.getDescription() == null || !existing.getDescription().equals(device.getDescription()))) {
							continue; // not a duplicate
						}
					} else if (!existing.getName().equals(device.getName())) {
						continue; // not a duplicate
					}

					// A duplicate returns early, so no notification is queued and pending entries
					// are not replayed.
					return; // duplicate found
				}

				// no duplicate, add device
				devices.add(device);

				// update group sizes
				updateGroupSizes(device.getChannel());

				// notify listeners
				InvocationUtility.invokeASAP(new TableDataChangedRunnable(this));
			}

			// Take care of pending headends (might be discovered faster
			// than the new one)
			List toAdd;
			// Copy and clear before replaying. A replayed entry that still has no match is put
			// back into pendingDevices, which would otherwise change the list while it is being
			// iterated.
			synchronized (pendingDevices) {
				toAdd =new ArrayList(pendingDevices);
				pendingDevices.clear();
			}
			DemultiplexerEntry dev;
			Iterator it =toAdd.iterator();
			while (it.hasNext()) {
				dev =(DemultiplexerEntry)it.next();
				addDevice(dev);
			}
			toAdd.clear();
		} else {
			// search duplicate
			DemultiplexerEntry existing =null;
			synchronized (devices) {
				DemultiplexerEntry cur;
				Iterator it =devices.iterator();
				// The first matching row wins. The channel of the added device must not be null.
				while (existing == null && it.hasNext()) {
					cur =(DemultiplexerEntry)it.next();

					boolean reached =false;
					// A match needs the same channel and a passing reachability check over both
					// entries' description and netmask values.
					if (device.getChannel().equals(cur.getChannel())) {
						if (IPAddressUtil.checkReachability(device.getDescription(), device.getNetmask(), cur.getDescription(), cur.getNetmask())) {
							reached =true;
						}
					}

					if (reached) {
						existing =cur;
					}
				}
			}

			// Held at most once, as judged by equals, until a new row entry triggers a replay.
			if (existing == null) { // no UFX314 with the same channel name
				// store the demultiplexer entry
				synchronized (pendingDevices) {
					if (!pendingDevices.contains(device)) {
						pendingDevices.add(device);
					}
				}

				return; // wait for the matching headend
			} else {
				// insert the demultiplexer into group...
				synchronized (groupedDevices) {
					// The group is keyed by the matched row's name, and the list is created on
					// first use.
					List l =(List)groupedDevices.get(existing.getName());
					if (l == null) {
						l =new ArrayList();
						groupedDevices.put(existing.getName(), l);
					}

					if (!l.contains(device)) {
						l.add(device);
						updateGroupSizes(device.getChannel());
					}
				}
			}
		}
	}

	/**
	 * Clears the table model.
	 */
	public final void clear() {
		// The notification is queued while the lock is held. Pending entries and groups are
		// cleared afterwards under their own locks.
		synchronized (devices) {
			devices.clear();
			InvocationUtility.invokeASAP(new TableDataChangedRunnable(this));
		}

		synchronized (pendingDevices) {
			pendingDevices.clear();
		}

		synchronized (groupedDevices) {
			groupedDevices.clear();
		}
	}

	/**
	 * Recalculates the group sizes. This method is called each time a new
	 * demultiplexer is added to a group.
	 * 
	 * @param channel
	 *            the channel (group name) which has changed
	 */
	private void updateGroupSizes(String channel) {
		// A null channel updates nothing.
		if (channel == null) {
			return;
		}

		DemultiplexerEntry dev;
		List grouped;
		synchronized (devices) {
			Iterator it =devices.iterator();
			while (it.hasNext()) {
				dev =(DemultiplexerEntry)it.next();
				// Each row on this channel that owns a group gets that group's size as its sort order,
				// and one structure change is queued per updated row.
				if (channel.equals(dev.getChannel()) && (grouped =(List)groupedDevices.get(dev.getName())) != null) {
					dev.setSortOrder(grouped.size());

					InvocationUtility.invokeASAP(new TableStructureChangedRunnable(this));
				}
			}
		}
	}

	/**
	 * Adds a table model listener.
	 */
	public final void addTableModelListener(TableModelListener listener) {
		// The map is used as a weak set; the value is never read.
		tableListeners.put(listener, null);
	}

	/**
	 * Removes a table model listener.
	 */
	public final void removeTableModelListener(TableModelListener listener) {
		tableListeners.remove(listener);
	}

	/**
	 * Changes the visibility of the network columns.
	 * 
	 * @param visible
	 *            if <var>true</var>, the network columns are visible
	 */
	public final void setShowNetworkColumns(boolean visible) {
		// Listeners are called directly on the calling thread, not queued like the other
		// notifications.
		this.showNetworkColumns =visible;
		TableModelEvent evt =new TableModelEvent(this);
		Iterator it =tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Returns the names of the entries grouped under the given key. The result is a new set, empty
	 * if there is no such group.
	 */
	public final Collection getSerialsInGroup(String channel) {
		Set set =new HashSet();
		synchronized (groupedDevices) {
			List grouped;
			if ((grouped =(List)groupedDevices.get(channel)) != null) {
				Iterator it =grouped.iterator();
				while (it.hasNext()) {
					set.add(((DemultiplexerEntry)it.next()).getName());
				}
			}
		}

		return set;
	}

	static { // Static initializer
		// Order must match the getValueAt indices. The last three are the network columns that
		// getColumnCount hides.
		columnNames =(new String[] {bundle.getString("demuxdiscovery.table.group"),
									bundle.getString("demuxdiscovery.table.serial"),
									bundle.getString("demuxdiscovery.table.size"),
									bundle.getString("demuxdiscovery.table.comment"),
									bundle.getString("demuxdiscovery.table.ip"),
									bundle.getString("demuxdiscovery.table.port"),
									bundle.getString("demuxdiscovery.table.netmask")});
	}

	/**
	 * Creates an instance of <code>DemuxDiscoveryTableModel</code>.
	 */
	public DemuxDiscoveryTableModel() {
		this.showNetworkColumns =true;
		// The comparator decides row order and duplicate collapse.
		this.devices =new TreeSet(new ConfigEntryComparator());
		this.groupedDevices =new HashMap();
		this.pendingDevices =new ArrayList();
		this.tableListeners =Collections.synchronizedMap(new WeakHashMap());
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.DemuxDiscoveryTableModel
