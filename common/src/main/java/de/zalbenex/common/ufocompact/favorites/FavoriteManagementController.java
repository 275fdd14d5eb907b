package de.zalbenex.common.ufocompact.favorites;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.demuxdiscovery.DemuxDiscoveryController;
import de.zalbenex.common.ufocompact.demuxdiscovery.SimpleDemuxTableModel;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * The dialog of the favourite demultiplexers: the user connects to one, removes one, edits its free text, or
 * exports and imports the list. Connecting sets host, port, netmask and serial number of the next network connection
 * in the application; every other change is stored in the favourites at once.
 * <p>
 * Export file: a Java properties XML file with the entries {@code favoriteDevice<i>} (the demultiplexer as written by
 * {@link Demultiplexer#toXMLContents()}) and {@code favoriteDeviceFreeText<i>}, numbered from 0 without gaps.
 */
public final class FavoriteManagementController
{
    private static final Logger logger = Logger.getLogger(FavoriteManagementController.class);

    private static final FavoriteManagementController instance = new FavoriteManagementController();

    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("resource.i18n.demuxdiscovery"
            + ApplicationAdapter.getInstance().getLanguage());

    private volatile boolean canceled = true;

    private volatile boolean demuxMode = false;

    // Used on the event dispatch thread only.
    private JDialog dialog;
    private JTable table;
    private FavoriteTableModel model;

    private FavoriteManagementController()
    {
    }

    /**
     * @return the single instance
     */
    public static FavoriteManagementController getInstance()
    {
        return instance;
    }

    /**
     * Shows the dialog and returns when it is closed, or closes it.
     * 
     * @param visible true to show the dialog
     */
    public void setVisible(final boolean visible)
    {
        InvocationUtility.invokeASAP(new Runnable()
        {
            public void run()
            {
                if (visible)
                    show();
                else if (FavoriteManagementController.this.dialog != null)
                    FavoriteManagementController.this.dialog.dispose();
            }
        });
    }

    /**
     * @param demuxMode true to show the network columns (host, port, netmask) of the demultiplexers the next time
     */
    public void setDemuxMode(boolean demuxMode)
    {
        this.demuxMode = demuxMode;
    }

    /**
     * @return true unless the dialog was last closed by choosing a favourite
     */
    public boolean wasCanceled()
    {
        return this.canceled;
    }

    private void show()
    {
        this.canceled = true;
        this.model = new FavoriteTableModel(ApplicationAdapter.getInstance().getFavoriteEthernetDevices());
        this.model.setIPColumnsVisible(this.demuxMode);
        this.table = new JTable(this.model);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (this.model.getRowCount() > 0)
            this.table.getSelectionModel().setSelectionInterval(0, 0);

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(button("favorites.button.text", new TextAction()));
        buttonPanel.add(button("favorites.button.remove", new RemoveAction()));
        buttonPanel.add(button("favorites.button.import", new ImportAction()));
        buttonPanel.add(button("favorites.button.export", new ExportAction()));
        final JButton connectButton = button("demuxdiscovery.button.connect", new ConnectAction());
        buttonPanel.add(connectButton);
        buttonPanel.add(button("demuxdiscovery.button.cancel", new CancelAction()));

        this.dialog = new JDialog(ApplicationAdapter.getInstance().getFrame(), bundle.getString("favorites.dialog.title"), true);
        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.dialog.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
        this.dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.dialog.getRootPane().setDefaultButton(connectButton);
        this.dialog.setSize(750, 400);
        this.dialog.setLocationRelativeTo(ApplicationAdapter.getInstance().getFrame());
        try
        {
            this.dialog.setVisible(true);
        }
        finally
        {
            this.dialog = null;
            this.table = null;
            this.model = null;
        }
    }

    private static JButton button(String key, ActionListener action)
    {
        final JButton button = bundle.createButton(key, true, true, true, true);
        button.addActionListener(action);
        return button;
    }

    /**
     * Stores the rows of the table as the favourites.
     */
    private void storeFavorites()
    {
        ApplicationAdapter.getInstance().setFavoriteEthernetDevices(this.model.getDemultiplexers());
    }

    /**
     * Writes the favourites to a properties XML file.
     * 
     * @param favorites the favourites
     * @param file the file
     * @throws IOException if the file cannot be written
     */
    static void exportFavorites(List<Demultiplexer> favorites, File file) throws IOException
    {
        final Properties properties = new Properties();
        for (int i = 0; i < favorites.size(); i++)
        {
            properties.setProperty("favoriteDevice" + i, favorites.get(i).toXMLContents());
            properties.setProperty("favoriteDeviceFreeText" + i, favorites.get(i).getFreetext());
        }
        final OutputStream out = new FileOutputStream(file);
        try
        {
            properties.storeToXML(out, "favorites", "UTF-8");
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Reads favourites written by {@link #exportFavorites(List, File)}, up to the first missing or unreadable entry.
     * 
     * @param file the file
     * @return the favourites read
     * @throws IOException if the file cannot be read
     */
    static List<Demultiplexer> importFavorites(File file) throws IOException
    {
        final Properties properties = new Properties();
        final InputStream in = new FileInputStream(file);
        try
        {
            properties.loadFromXML(in);
        }
        finally
        {
            in.close();
        }
        final List<Demultiplexer> favorites = new ArrayList<Demultiplexer>();
        Demultiplexer favorite;
        for (int i = 0; (favorite = Demultiplexer.createFromXMLContents(properties.getProperty("favoriteDevice" + i))) != null; i++)
        {
            favorite.setFreetext(properties.getProperty("favoriteDeviceFreeText" + i));
            favorites.add(favorite);
        }
        return favorites;
    }

    private Demultiplexer getSelected()
    {
        final int row = this.table.getSelectedRow();
        return row < 0 ? null : this.model.getDemultiplexer(row);
    }

    private void showError(String key, Exception e)
    {
        logger.error("FavoriteManagementController: " + e.getMessage(), e);
        JOptionPane.showMessageDialog(this.dialog, bundle.getString(key) + "\n" + e.getMessage(),
                bundle.getString("favorites.dialog.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sets the chosen favourite for the next network connection.
     */
    private final class ConnectAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final Demultiplexer demux = getSelected();
            if (demux == null)
                return;
            DemuxDiscoveryController.useForNextConnection(demux);
            FavoriteManagementController.this.canceled = false;
            FavoriteManagementController.this.dialog.dispose();
        }
    }

    /**
     * Closes the dialog without choosing.
     */
    private final class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            FavoriteManagementController.this.dialog.dispose();
        }
    }

    /**
     * Removes the selected favourite.
     */
    private final class RemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final int row = FavoriteManagementController.this.table.getSelectedRow();
            if (row < 0)
                return;
            FavoriteManagementController.this.model.removeDemultiplexer(row);
            storeFavorites();
        }
    }

    /**
     * Edits the free text of the selected favourite.
     */
    private final class TextAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final Demultiplexer demux = getSelected();
            if (demux == null)
                return;
            final String text = JOptionPane.showInputDialog(FavoriteManagementController.this.dialog,
                    bundle.getString("favorites.table.freetext"), demux.getFreetext());
            if (text == null)
                return;
            demux.setFreetext(text);
            FavoriteManagementController.this.model.fireTableDataChanged();
            storeFavorites();
        }
    }

    /**
     * Writes the favourites to the file the user chooses.
     */
    private final class ExportAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final File file = ApplicationAdapter.getInstance().writeFavoritesToXML();
            if (file == null)
                return;
            try
            {
                exportFavorites(FavoriteManagementController.this.model.getDemultiplexers(), file);
            }
            catch (IOException ex)
            {
                showError("favorites.error.export", ex);
            }
        }
    }

    /**
     * Adds the favourites of the file the user chooses; one equal to a listed favourite replaces it.
     */
    private final class ImportAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            final File file = ApplicationAdapter.getInstance().loadFavoritesFromXML();
            if (file == null)
                return;
            final List<Demultiplexer> imported;
            try
            {
                imported = importFavorites(file);
            }
            catch (IOException ex)
            {
                showError("favorites.error.import", ex);
                return;
            }
            final FavoriteTableModel model = FavoriteManagementController.this.model;
            for (Demultiplexer favorite : imported)
            {
                final int row = model.getDemultiplexers().indexOf(favorite);
                if (row >= 0)
                    model.removeDemultiplexer(row);
                model.addDemultiplexer(favorite);
            }
            storeFavorites();
        }
    }

    /**
     * The demultiplexer columns plus the free text of the favourite as last column.
     */
    private static final class FavoriteTableModel extends SimpleDemuxTableModel
    {
        private static final long serialVersionUID = 1L;

        FavoriteTableModel(List<? extends Demultiplexer> favorites)
        {
            super(favorites);
        }

        @Override
        public int getColumnCount()
        {
            return super.getColumnCount() + 1;
        }

        @Override
        public String getColumnName(int column)
        {
            return column == super.getColumnCount() ? bundle.getString("favorites.table.freetext") : super.getColumnName(column);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            return column == super.getColumnCount() ? getDemultiplexer(row).getFreetext() : super.getValueAt(row, column);
        }
    }
}
