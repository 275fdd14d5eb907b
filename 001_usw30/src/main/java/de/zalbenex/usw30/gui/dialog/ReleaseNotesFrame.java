/*
 * Builds an internal frame that shows the release notes in a read-only editor pane inside a scroll
 * pane. The constructor calls initGUI, which joins a directory and a file name from the resource
 * bundle with the platform separator, turns that path into a URL and loads the document from it.
 * If the URL cannot be formed or loading fails, the pane shows a localized error text as HTML
 * instead.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * Internal frame which shows the release notes
 *
 */
public class ReleaseNotesFrame extends InternalFrameWithIconTooltip {

	/** Logger */
	private static final Logger logger = Logger.getLogger(ReleaseNotesFrame.class);
    /** Resource bundle for localisation */
    public final static ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.
    	createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
	/** JEditorpane for showing release notes */
    private JEditorPane editorPane;

	/**
	 * Creates a new instance of ReleaseNotesFrame
	 */
	public ReleaseNotesFrame() {
	    // The fixed title passed here is replaced by the localized title set at the start of
	    // initGUI.
	    super("Release Notes", true, true, true, true);
	    initGUI();
	}

	/**
	 * Initializes and creates all of the frame's UI elements
	 */
	private void initGUI() {
	    this.setTitle(RESOURCE_BUNDLE.getString("releasenotes.name"));
	    this.setFrameIcon(RESOURCE_BUNDLE.getIcon("releasenotes"));

	    StringBuilder releaseNotesPath = new StringBuilder();
	    releaseNotesPath.append(RESOURCE_BUNDLE.getString("releasenotes.directory"));
	    releaseNotesPath.append(File.separator);
	    releaseNotesPath.append(RESOURCE_BUNDLE.getString("releasenotes.file"));
	    // A relative path here is resolved against the current working directory when toURI builds
	    // the URL.
	    final File file = new File(releaseNotesPath.toString());
	    URL url = null;
	    try {
			url = file.toURI().toURL();
		} catch (MalformedURLException e) {
            logger.error("ReleaseNotesFrame.initGUI(): Got malformed URL from file '" + file.getAbsolutePath() + "'");
		}
	    if (url != null) {
		    try {
				this.editorPane = new JEditorPane(url);
			} catch (IOException e) {
	            logger.error("ReleaseNotesFrame.initGUI(): Unable to create editor from URL '" + url.toString() + "'");
	            // Resetting url sends a failed load into the fallback below, so editorPane is
	            // non-null in every case before setEditable is called.
	            url = null;
			}
	    }
	    if (url == null) {
	    	// The "text/html" type means the localized error string is rendered as HTML markup,
	    	// not plain text.
	    	this.editorPane = new JEditorPane("text/html", RESOURCE_BUNDLE.getString("releasenotes.error"));
	    }
		this.editorPane.setEditable(false);
		final JScrollPane scrollPane = new JScrollPane(this.editorPane);
	    scrollPane.getViewport().setBackground(Color.WHITE);
	    // The empty five-pixel border goes outside the scroll pane's own border, keeping both.
	    scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                scrollPane.getBorder()));
	    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
	}

} // end class ReleaseNotesFrame
