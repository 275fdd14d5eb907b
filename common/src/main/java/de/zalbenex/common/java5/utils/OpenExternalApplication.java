package de.zalbenex.common.java5.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Opens files in the desktop's own viewer.
 */
public final class OpenExternalApplication {

    private static final Logger LOGGER = Logger.getLogger(OpenExternalApplication.class);

    private OpenExternalApplication() {
    }

    /**
     * Opens a PDF file with the viewer the desktop associates with it: through
     * {@link Desktop#open(File)} where supported, else through the system's open command
     * (xdg-open, open on Mac OS).
     *
     * @param file the PDF file
     * @return true if a viewer was started
     * @throws IllegalArgumentException if the file does not exist
     */
    public static boolean showPDFFile(final File file) {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File does not exist: " + file);
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
                return true;
            } catch (final IOException e) {
                LOGGER.warn("OpenExternalApplication.showPDFFile(...): Desktop cannot open " + file, e);
            }
        }
        final String command = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")
                ? "open" : "xdg-open";
        try {
            new ProcessBuilder(command, file.getAbsolutePath()).start();
            return true;
        } catch (final IOException e) {
            LOGGER.error("OpenExternalApplication.showPDFFile(...): Unable to run " + command + " for " + file, e);
            return false;
        }
    }
}
