package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants$MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants$TransmissionMode;
import de.zalbenex.usw30.gui.view.SearchProgramBouquetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Read-only table model over the parallel satellite and program lists. Every cell is a String.
 */
public class SearchProgramBouquetController$SearchResultsTableModel extends SortableTableModel implements TableModel
{
	private final List satellites = new ArrayList();
	private final List programs = new ArrayList();
	
	private SearchProgramBouquetController controller;
	
	public SearchProgramBouquetController$SearchResultsTableModel(SearchProgramBouquetController controller)
	{
	    super();
	    
	    this.controller = controller;
	}

	public int getColumnCount() { return SearchProgramBouquetController.columnNames.length; }
	
	public String getColumnName(int columnIndex)
	{
		// Out-of-range columns have no name.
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
		// After sorting, indexMap maps a view row to its data row. Rows outside the map are used
		// as they are.
		final int r = indexMap != null && row < indexMap.length ? indexMap[row].getIndex() : row;
		return (Satellite) satellites.get(r);
	}

	public SatProgram getProgram(int row)
	{
		final int r = indexMap != null && row < indexMap.length ? indexMap[row].getIndex() : row;
		return (SatProgram) programs.get(r);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }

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
		ISatelliteConstants$MediaType mediaType;

		for (Satellite sat : (List<Satellite>)sats)
		{
			SatProgram prog = (SatProgram) progsItr.next();

			mediaType = prog.getMediaType();
			String tvRadio=null;
			if (ISatelliteConstants$MediaType.TV.equals(mediaType))
			{
				tvRadio = SearchProgramBouquetController.resourceBundle.getString("search.tv");
			}
			else
			{
				tvRadio = SearchProgramBouquetController.resourceBundle.getString("search.radio");
			}

			String dvbs;
			if (prog.getTransmissionMode().equals(ISatelliteConstants$TransmissionMode.Analog))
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
		setDataVector(data, SearchProgramBouquetController.columnNames);

		// Each load is sorted ascending by the satellite column.
		final int sortCol = 0;
		sortByColumn(sortCol, true);

		SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
		if (SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.getState(sortCol) == 2)
		{
			SearchProgramBouquetDialog.TABLE_HEADER_RENDERER.setSelectedColumn(sortCol);
		}
	}

	/**
	 * Empties both lists and the table, and resets the sort to column 0.
	 */
	public void clear()
	{
		satellites.clear();
		programs.clear();

		setDataVector(null, SearchProgramBouquetController.columnNames);

		// dialog is null once the controller is disposed. In that case the header renderers are
		// left untouched.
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

	public void dispose()
	{
		satellites.clear();
		programs.clear();
		setDataVector(null, SearchProgramBouquetController.columnNames);
	}
}
