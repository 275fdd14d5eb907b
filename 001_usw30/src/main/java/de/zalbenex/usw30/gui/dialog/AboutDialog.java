/*
 * Builds the modal, non-resizable "about" dialog owned by the main frame. The constructor only
 * sets owner and modality. init() must run before the dialog is shown: it sets the localized
 * title, builds four tabs above an OK button, packs the window and centres it over the main frame
 * within the screen. cancelWindow() only hides the dialog and does not dispose it.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class is a dialog window presenting some information about the application.
 *
 */
public class AboutDialog extends JDialog implements ICancellableWindow {

    /**
     * The language resource bundle definition.
     */
    final static ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30about" + GeneralPrefs.getInstance().getLanguage());

    /**
     * Creates the modal dialog owned by the main frame.
     */
    public AboutDialog() {
        // The title stays empty here and is filled from the bundle in init(); the final true makes
        // the dialog modal.
        super(USW30Frame.getInstance(), "", true);
        setResizable(false);
    }

    /**
     * initialize dialog window.
     */
    public void init() {
        setTitle(bundle.getString("about.dialog.title"));

        /* create ok button and register listener */
        JButton btOK = new JButton(bundle.getString("about.about.ok"));
        btOK.setIcon(bundle.getIcon("about.about.ok"));
        btOK.addActionListener(new AboutCloseListener(this));

        JPanel buttonPane = new JPanel(new FlowLayout());
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPane.add(btOK);

        /* create tabbed pane */
        JTabbedPane tab = new JTabbedPane();
        tab.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        tab.add(bundle.getString("about.about.title"), new AboutHeaderPanel());
        tab.add(bundle.getString("about.license.title"), new LicensePanel());
        tab.add(bundle.getString("about.plugins.title"), new PluginTablePanel());
        tab.add(bundle.getString("about.satellites.title"), new SatelliteTablePanel());

        /* put all together */
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(tab, BorderLayout.CENTER);
        mainPanel.add(buttonPane, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
        // Pressing Enter anywhere in the dialog triggers the OK button.
        getRootPane().setDefaultButton(btOK);
        // pack() must come before the positioning below, because getWidth() and getHeight() are
        // only meaningful after the layout has been sized.
        pack();

        /* display dialog in the center of the main window */
        final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres horizontally over the main frame, e.g. frame x=100 and width 800 with a dialog
        // 400 wide gives 100 + (800-400)/2 = 300. The two checks after this clamp the value to the
        // screen.
        int posX = USW30Frame.getInstance().getX() + (USW30Frame.getInstance().getWidth() - getWidth()) / 2;
        if (posX < 0) {
            posX = 0;
        }
        // Keeps the right edge on screen. This runs after the left clamp, so for a dialog wider
        // than the screen this check wins.
        if ((posX + getWidth()) > dim.width) {
            posX = dim.width - getWidth();
        }
        int posY = USW30Frame.getInstance().getY() + (USW30Frame.getInstance().getHeight() - getHeight()) / 2;
        if (posY < 0) {
            posY = 0;
        }
        if ((posY + getHeight()) > dim.height) {
            posY = dim.height - getHeight();
        }
        setLocation(posX, posY);
    }

    /**
     * hide the dialog.
     */
    public void cancelWindow() {
        // Hiding without disposing keeps the built components, so the same instance can be shown
        // again.
        setVisible(false);
    }
}
