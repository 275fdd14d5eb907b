package de.zalbenex.common.filehandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the build number file and hands the number to {@link BuildNumberManager}.
 * <p>
 * The file is either a properties file with the key {@code build.number} (as build tools write
 * it, e.g. "build.number=123") or holds the number alone on its first line.
 */
public class BuildNumberFileHandler {

    private static final Logger LOGGER = Logger.getLogger(BuildNumberFileHandler.class);

    /** Key of the build number in a properties file. */
    private static final String BUILD_NUMBER_KEY = "build.number";

    /**
     * Reads the file; an absent or unreadable file leaves the build number unknown (logged).
     *
     * @param buildNumberFile the build number file
     */
    public BuildNumberFileHandler(final File buildNumberFile) {
        try (InputStream in = Files.newInputStream(buildNumberFile.toPath())) {
            final Properties properties = new Properties();
            properties.load(in);
            String number = properties.getProperty(BUILD_NUMBER_KEY);
            if (number == null) {
                final String content = new String(Files.readAllBytes(buildNumberFile.toPath()), "ISO-8859-1").trim();
                final int lineEnd = content.indexOf('\n');
                number = (lineEnd < 0 ? content : content.substring(0, lineEnd)).trim();
            }
            if (number.length() > 0) {
                BuildNumberManager.getInstance().setBuildNumber(number.trim());
            }
        } catch (final IOException e) {
            LOGGER.warn("BuildNumberFileHandler(...): Unable to read build number file "
                    + buildNumberFile.getAbsolutePath());
        }
    }
}
