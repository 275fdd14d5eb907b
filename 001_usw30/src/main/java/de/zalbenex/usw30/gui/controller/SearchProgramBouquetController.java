/*
 * Drives a dialog that searches satellite programs and bouquets by a wildcard pattern and lists
 * the matches in a sortable table. The constructor wires listener objects to the dialog's inputs;
 * performSearch builds a filter from those inputs, scans every program list of the chosen
 * satellite or of all satellites, and hands parallel lists of matched satellites and programs to
 * an update task. setVisible aligns the transmission mode and media-type checkboxes with the
 * caller's request, clears results that no longer fit and centers the dialog over a parent. The
 * two getSelected methods answer only while active is true, and dispose detaches all seven
 * listeners before releasing the model and dialog.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.RegExHelper;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.view.SearchProgramBouquetDialog;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import java.util.Iterator;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SearchProgramBouquetController
{
	private static final Logger logger=Logger.getLogger(SearchProgramBouquetController.class);

	/**
	 * The bundle name is the base name with the configured language appended, resolved once when
	 * the class loads, so a language change needs a new class load to show.
	 */
	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	/**
	 * Column order here must match the cell order written in setData: satellite, bouquet, name,
	 * type, frequency and polarization.
	 */
	static final String[] columnNames = {  resourceBundle.getString("search.table.satellite"), 
                                           resourceBundle.getString("search.table.bouquet"),
                                           resourceBundle.getString("search.table.name"), 
                                           resourceBundle.getString("search.table.type"),
                                           resourceBundle.getString("search.table.freq_pol")};

	@SuppressWarnings("unchecked")
    SearchProgramBouquetController.SearchResultsTableModel resultsModel = new SearchProgramBouquetController.SearchResultsTableModel(this);
	/**
	 * Field initializers run before the constructor body, so the model and dialog already exist
	 * when the constructor attaches listeners.
	 */
	SearchProgramBouquetDialog dialog = new SearchProgramBouquetDialog(resultsModel);
	private KeyListener findKeyListener;
	private ActionListener filterChangeListener;
	private ListSelectionListener resultSelectionListener;
	private MouseListener resultMouseListener;
	ActionListener searchListener;
	ActionListener applyListener;
	private ActionListener cancelListener;

	/**
	 * Cleared by setVisible and dispose; while false, getSelectedSatellite and getSelectedProgram
	 * return null.
	 */
	boolean active;

	public SearchProgramBouquetController()
	{
	    findKeyListener = new SearchKeyListener(this);
		// The key listener goes on the combo box's editor component, so it sees keys typed into
		// the editable text rather than the combo box itself.
		dialog.getFindComboBox().getEditor().getEditorComponent().addKeyListener(findKeyListener);

		// One listener instance serves all six filter controls, so any of them changing triggers
		// the same handling.
		filterChangeListener = new SearchEnableUpdateListener(this);
		dialog.getDigitalRadioButton().addActionListener(filterChangeListener);
		dialog.getAnalogRadioButton().addActionListener(filterChangeListener);
		dialog.getProgramsCheckBox().addActionListener(filterChangeListener);
		dialog.getBouquetsCheckBox().addActionListener(filterChangeListener);
		dialog.getTvCheckBox().addActionListener(filterChangeListener);
		dialog.getRadioCheckBox().addActionListener(filterChangeListener);

		resultSelectionListener = new SearchSelectionListener(this);
		dialog.getResultsTable().getSelectionModel().addListSelectionListener(resultSelectionListener);

		resultMouseListener = new SearchMouseListener(this);
		dialog.getResultsTable().addMouseListener(resultMouseListener);

		searchListener = new SearchActionListener(this);
		dialog.getSearchButton().addActionListener(searchListener);

		applyListener = new SearchCloseListener(this);
		dialog.getApplyButton().addActionListener(applyListener);

		cancelListener = new SearchCancelListener(this);
		dialog.getCancelButton().addActionListener(cancelListener);
	}

	public final void performSearch()
	{
            // The start task is posted before the scan and the update task after it, so the start
            // task is queued before any results.
            final SearchStartTask searchStart = new SearchStartTask(this);
            InvocationUtility.invokeASAP(searchStart);
		
		// Wildcard rules: empty input becomes "*"; input without "*" gets "*" added at each end
		// unless that end is "?"; e.g. "abc" becomes "*abc*", "?bc" becomes "?bc*", "a*b" stays as
		// typed.
		final StringBuilder filter = new StringBuilder();
		filter.append(dialog.getFindComboBox().getSelectedItem().toString());
		if (filter.length() <= 0)
		{
			filter.append("*"); // implicitly add * to anything so we have a wildcard
		}
		else if (filter.indexOf("*") < 0)
		{
			if (filter.charAt(0) != '?') filter.insert(0, "*");
			if (filter.charAt(filter.length()-1) != '?') filter.append("*");
		}

		final boolean isCaseSensitive = dialog.isCaseSensitiveSelected();
		final Object current = dialog.getSelectedSatelliteObject();
		final boolean isDigitalSelected = dialog.getDigitalRadioButton().isSelected();
		final boolean isAnalogSelected = dialog.getAnalogRadioButton().isSelected();
		final boolean isProgramsSelected = dialog.getProgramsCheckBox().isSelected();
		final boolean isBouquetsSelected = dialog.getBouquetsCheckBox().isSelected();
		final boolean isTvSelected = dialog.getTvCheckBox().isSelected();
		final boolean isRadioSelected = dialog.getRadioCheckBox().isSelected();

		final RegExHelper cmp = new RegExHelper();
		final Pattern pattern = cmp.translateAndCompile(filter.toString(), isCaseSensitive);

		// If neither radio button is selected the list stays empty and no program can match.
		final List<ISatelliteConstants.TransmissionMode> filterTxMode = new ArrayList<ISatelliteConstants.TransmissionMode>(1);
		if (isDigitalSelected) filterTxMode.add(ISatelliteConstants.TransmissionMode.Digital);
		if (isAnalogSelected) filterTxMode.add(ISatelliteConstants.TransmissionMode.Analog);

		Collection<Satellite> list = null;
		// A selected Satellite restricts the search to it; any other selection searches every
		// satellite, visited by the TreeSet in their natural order.
		if (current instanceof Satellite)
		{
			list = new ArrayList<Satellite>(1);
			list.add((Satellite) current);
		}
		else
		{
			// must be "All Satellites" ... search them all ...
			list = new TreeSet<Satellite>(SatController.getInstance().getAllSatellites());
		}

		// Parallel lists: index i of both describes one match, so a satellite appears once per
		// matched program on it.
		final List matchedSatellites = new ArrayList();
		final List matchedPrograms = new ArrayList();

		for (Satellite tmp : list)
		{
			final List<List<SatProgram>> progCollection = tmp.getProgramLists();
			for (List<SatProgram> programs : progCollection)
			{
				for(SatProgram prog : programs)
				{

					final boolean isTxModeMatch = filterTxMode.contains(prog.getTransmissionMode());
					final boolean isTvMatch = isTvSelected && ISatelliteConstants.MediaType.TV.equals(prog.getMediaType());
					final boolean isRadioMatch = isRadioSelected && ISatelliteConstants.MediaType.Radio.equals(prog.getMediaType());

					// A program must match a selected transmission mode and an enabled media type
					// before its name or bouquet is tested against the pattern.
					if (isTxModeMatch && (isTvMatch || isRadioMatch))
					{
						final String progName = prog.getName();
						final String bouquetName = prog.getBouquet();
						// Either field may match; a null name or bouquet only rules out that
						// field, e.g. a program with no bouquet can still match by name.
						if ((isProgramsSelected && progName != null && cmp.matches(pattern, progName, isCaseSensitive)) ||
								(isBouquetsSelected && bouquetName != null && cmp.matches(pattern, bouquetName, isCaseSensitive)))
						{
							matchedSatellites.add(tmp);
							matchedPrograms.add(prog);
						}
					}
				}
			}
		}
		logger.debug("SearchProgramBouquetController.performSearch(...): Found " + matchedSatellites.size() + " matches for: " + filter);

        final SearchResultsUpdateTask updateTask = new SearchResultsUpdateTask(this, matchedSatellites, matchedPrograms, pattern);
		InvocationUtility.invokeASAP(updateTask);
	}


	/**
	 * Recomputes which buttons are usable from the current table selection and filter choices; the
	 * listeners call it after inputs change.
	 */
	public final void updateEnableState()
	{
		final SatProgram program;
		final int i = dialog.getResultsTable().getSelectedRow();
		if (i < 0)
		{
			program = null;
		}
		else
		{
			// getProgram maps the view row through the sort index, so sorted tables still return
			// the right program.
			program = (SatProgram) resultsModel.getProgram(i);
		}

		dialog.getApplyButton().setEnabled(program != null);

		boolean isBouquetsSelected = dialog.getBouquetsCheckBox().isSelected();
		final boolean isDigitalSelected = dialog.getDigitalRadioButton().isSelected();

		// Bouquets can only be searched in digital mode; leaving digital mode unchecks the box so
		// it cannot silently keep filtering.
		dialog.getBouquetsCheckBox().setEnabled(isDigitalSelected);
		if (!isDigitalSelected && isBouquetsSelected)
		{
			// The checkbox has been disabled. Because it is no longer of interest uncheck it ...
			dialog.getBouquetsCheckBox().setSelected(false);
			isBouquetsSelected = false;
		}

		final boolean isProgramsSelected = dialog.getProgramsCheckBox().isSelected();
		final boolean isTvSelected = dialog.getTvCheckBox().isSelected();
		final boolean isRadioSelected = dialog.getRadioCheckBox().isSelected();

		// Search needs at least one target field and one media type; e.g. analog mode with only
		// bouquets checked clears bouquets and disables search.
		dialog.getSearchButton().setEnabled((isProgramsSelected || isBouquetsSelected) && (isTvSelected || isRadioSelected));
	}

	@SuppressWarnings("unchecked")
    public final void setVisible(final boolean isVisible, final ISatelliteConstants.TransmissionMode mode, final List mediaTypes, final Component parentComponent)
	{
		if (isVisible)
		{
			// Becomes true when the requested mode differs from the shown one or a media checkbox
			// changes enabled or selected state, meaning the listed results may no longer fit the
			// filters.
			boolean updateTable = false;
			if (ISatelliteConstants.TransmissionMode.Analog.equals(mode))
			{
				updateTable = !dialog.getAnalogRadioButton().isSelected();
				dialog.getAnalogRadioButton().setSelected(true);
			}
			else
			{
				updateTable = !dialog.getDigitalRadioButton().isSelected();
				dialog.getDigitalRadioButton().setSelected(true);

				// Switching into digital mode also checks bouquets, since updateEnableState
				// unchecks it in analog mode.
				if (updateTable)
				{
					dialog.getBouquetsCheckBox().setSelected(true);
				}
			}
			
			// A null mediaTypes list allows both TV and radio; re-enabling a checkbox also selects
			// it.
			if (mediaTypes == null || mediaTypes.contains(ISatelliteConstants.MediaType.TV))
			{
				if (!dialog.getTvCheckBox().isEnabled())
				{
					updateTable = true;
					dialog.getTvCheckBox().setEnabled(true);
					dialog.getTvCheckBox().setSelected(true);
				}
			}
			else
			{
				// A disabled checkbox only forces a refresh if it had been selected, as only then
				// did it shape the listed results.
				if (dialog.getTvCheckBox().isEnabled())
				{
					updateTable = updateTable || dialog.getTvCheckBox().isSelected();
					dialog.getTvCheckBox().setEnabled(false);
					dialog.getTvCheckBox().setSelected(false);
				}
			}

			if (mediaTypes == null || mediaTypes.contains(ISatelliteConstants.MediaType.Radio))
			{
				if (!dialog.getRadioCheckBox().isEnabled())
				{
					updateTable = true;
					dialog.getRadioCheckBox().setEnabled(true);
					dialog.getRadioCheckBox().setSelected(true);
				}
			}
			else
			{
				if (dialog.getRadioCheckBox().isEnabled())
				{
					updateTable = updateTable || dialog.getRadioCheckBox().isSelected();
					dialog.getRadioCheckBox().setEnabled(false);
					dialog.getRadioCheckBox().setSelected(false);
				}
			}

			// Old results are dropped only when the filters changed, so reopening with the same
			// request keeps the last results.
			if (updateTable)
			{
				resultsModel.clear();
				dialog.setStatusText(" ");
			}

			// The getSelected methods return null from here until active is set true again.
			active = false;
			// Clearing the selection before updateEnableState leaves the apply button disabled
			// when the dialog opens.
			dialog.getResultsTable().clearSelection();

			updateEnableState();
			dialog.getFindComboBox().requestFocus();

			// update the dialog position
			Component component = parentComponent;
			// Without a parent the application frame is used; otherwise the walk up the hierarchy
			// picks the outermost JInternalFrame if there is one, else the outermost JPanel, else
			// the component itself.
			if (component == null) component = USW30Frame.getInstance();
			else
			{
				Component parent = component;
				Component ancestor = component;
				while(parent != null)
				{
					if (parent instanceof JInternalFrame)
					{
						ancestor = parent;
					}
					else if (parent instanceof JPanel)
					{
						//if the ancestor is not a InternalFrame take the parent JPanel as tree top component
						if (!(ancestor instanceof JInternalFrame))
						{
							ancestor = parent;
						}
					}

					parent = parent.getParent();
				}
				component = ancestor;
			}

			// Centers the dialog over the chosen component, which must be showing for
			// getLocationOnScreen; e.g. x 100, width 800 and dialog width 400 give 300, and a
			// negative result is clamped to 0.
			int x = component.getLocationOnScreen().x + (component.getWidth() - dialog.getWidth()) / 2;
			if (x < 0) x = 0;

			int y = component.getLocationOnScreen().y + (component.getHeight() - dialog.getHeight()) / 2;
			if (y < 0) y = 0;

			dialog.setLocation(x, y);
		}
		// Hiding skips all the preparation above and only changes visibility.
		dialog.setVisible(isVisible);
	}

	public Satellite getSelectedSatellite()
	{
		if (!active) return null;

		final int row = dialog.getResultsTable().getSelectedRow();
		if (row < 0) return null;
		return (Satellite) resultsModel.getSatellite(row);
	}

	public SatProgram getSelectedProgram()
	{
		if (!active) return null;

		final int row = dialog.getResultsTable().getSelectedRow();
		if (row < 0) return null;
		return (SatProgram) resultsModel.getProgram(row);
	}

	/**
	 * After dispose the dialog field is null, so a second call skips the whole block.
	 */
	public void dispose()
	{
		active = false;

		if (dialog != null)
		{
			if (findKeyListener != null)
			{
				dialog.getFindComboBox().getEditor().getEditorComponent().removeKeyListener(findKeyListener);
				findKeyListener = null;
			}

			if (filterChangeListener != null)
			{
				dialog.getDigitalRadioButton().removeActionListener(filterChangeListener);
				dialog.getAnalogRadioButton().removeActionListener(filterChangeListener);
				dialog.getProgramsCheckBox().removeActionListener(filterChangeListener);
				dialog.getBouquetsCheckBox().removeActionListener(filterChangeListener);
				dialog.getTvCheckBox().removeActionListener(filterChangeListener);
				dialog.getRadioCheckBox().removeActionListener(filterChangeListener);
				filterChangeListener = null;
			}

			if (resultSelectionListener != null)
			{
				dialog.getResultsTable().getSelectionModel().removeListSelectionListener(resultSelectionListener);
				resultSelectionListener = null;
			}

			if (resultMouseListener != null)
			{
				dialog.getResultsTable().removeMouseListener(resultMouseListener);
				resultMouseListener = null;
			}

			if (searchListener != null)
			{
				dialog.getSearchButton().removeActionListener(searchListener);
				searchListener = null;
			}

			if (applyListener != null)
			{
				dialog.getApplyButton().removeActionListener(applyListener);
				applyListener = null;
			}

			if (cancelListener != null)
			{
				dialog.getCancelButton().removeActionListener(cancelListener);
				cancelListener = null;
			}

			// The model is released before the dialog, and neither can be used afterwards.
			resultsModel.dispose();
			resultsModel = null;

			dialog.dispose();
			dialog = null;
		}
	}

	/**
	 * Keeps the matched satellites and programs in parallel lists beside the string table shown;
	 * indexMap from the sortable base maps sorted view rows back to positions in these lists.
	 */
	public static class SearchResultsTableModel extends SortableTableModel implements TableModel
	{
		private final List satellites = new ArrayList();
		private final List programs = new ArrayList();
	
		private SearchProgramBouquetController controller;
	
		public SearchResultsTableModel(SearchProgramBouquetController controller)
		{
		    super();
	    
		    this.controller = controller;
		}

		public int getColumnCount() { return SearchProgramBouquetController.columnNames.length; }
	
		public String getColumnName(int columnIndex)
		{
			if (columnIndex >= 0 && columnIndex < SearchProgramBouquetController.columnNames.length)
			{
				return SearchProgramBouquetController.columnNames[columnIndex];
			}
			return null;
		}
	
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex) { return String.class; }

		public Satellite getSatellite(int row)
		{
			// Rows at or beyond the length of indexMap, or a null indexMap, use the row number
			// unchanged.
			final int r = indexMap != null && row < indexMap.length ? indexMap[row].getIndex() : row;
			return (Satellite) satellites.get(r);
		}

		public SatProgram getProgram(int row)
		{
			final int r = indexMap != null && row < indexMap.length ? indexMap[row].getIndex() : row;
			return (SatProgram) programs.get(r);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }

		/**
		 * Left empty because every cell is read-only, as isCellEditable reports.
		 */
		public void setValueAt(Object value, int row, int col)
		{}

		@SuppressWarnings("unchecked")
	    public void setData(final List sats, final List progs)
		{
			satellites.clear();
			satellites.addAll(sats);

			programs.clear();
			programs.addAll(progs);

			final String[][] data = new String[sats.size()][getColumnCount()];

			int i = 0;
			String bouquet;
			Iterator progsItr = progs.iterator();
			ISatelliteConstants.MediaType mediaType;

			for (Satellite sat : (List<Satellite>)sats)
			{
				SatProgram prog = (SatProgram) progsItr.next();

				mediaType = prog.getMediaType();
				String tvRadio=null;
				if (ISatelliteConstants.MediaType.TV.equals(mediaType))
				{
					tvRadio = SearchProgramBouquetController.resourceBundle.getString("search.tv");
				}
				else
				{
					tvRadio = SearchProgramBouquetController.resourceBundle.getString("search.radio");
				}

				String dvbs;
				// Analog programs show "---" as bouquet; digital ones show "DVB-S" for a version
				// below 2, else the version appended, e.g. version 2 gives "DVB-S2".
				if (prog.getTransmissionMode().equals(ISatelliteConstants.TransmissionMode.Analog))
				{
					dvbs = SearchProgramBouquetController.resourceBundle.getString("search.analog");
					bouquet = "---";

				}
				else if (prog.getDvbSVersion() < 2)
				{
					dvbs = "DVB-S";
					bouquet = prog.getBouquet();
				}
				else
				{
					dvbs = "DVB-S" + prog.getDvbSVersion();
					bouquet = prog.getBouquet();
				}

				data[i] = new String[getColumnCount()];
				data[i][0] = sat.getDisplayName();
				data[i][1] = bouquet;
				data[i][2] = prog.getName();
				data[i][3] = tvRadio + " / " + dvbs;
				data[i][4] = DecimalSeparatorUtil.getLocalizedString(prog.getFrequency(), 1, 1) + " MHz / " + prog.getPolarization().toString();
				i++;
			}
			// Replacing the data vector rebuilds the table rows from the strings just built.
			setDataVector(data, SearchProgramBouquetController.columnNames);

			final int sortCol = 0;
			// Each new result set starts sorted on the satellite column, with the header renderer
			// pointed at that column.
			sortByColumn(sortCol, true);

			SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
			if (SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.getState(sortCol) == 2)
			{
				SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
			}
		}

		public void clear()
		{
			satellites.clear();
			programs.clear();

			// A null data vector leaves the table with its column names but no rows.
			setDataVector(null, SearchProgramBouquetController.columnNames);

			// Fresh sort-button renderers go on every column header only while the controller
			// still has its dialog.
			if (controller.dialog != null)
			{
				// Remove the simple table header rendering and install the fancy.
				final SortButtonRenderer renderer = new SortButtonRenderer();
				final TableColumnModel model = controller.dialog.getResultsTable().getColumnModel();
				final int count = controller.resultsModel.getColumnCount();
				for(int i = 0; i < count; i++)
				{
					model.getColumn(i).setHeaderRenderer(renderer);
				}
			}

			final int sortCol = 0;
			sortByColumn(sortCol, true);

		
			SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
			if (SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.getState(sortCol) == 2)
			{
				SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
			}
		}

		/**
		 * Empties the lists and the table but leaves header renderers and sort state untouched.
		 */
		public void dispose()
		{
			satellites.clear();
			programs.clear();
			setDataVector(null, SearchProgramBouquetController.columnNames);
		}
	}
}
