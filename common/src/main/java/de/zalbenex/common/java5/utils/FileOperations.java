package de.zalbenex.common.java5.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * File helpers: stream copying and deleting files that may still be held open for a moment.
 */
public final class FileOperations {

    private static final Logger LOGGER = Logger.getLogger(FileOperations.class);

    private static final FileOperations INSTANCE = new FileOperations();

    /** Pause between two delete attempts, in ms. */
    private static final long RETRY_DELAY = 100;

    private FileOperations() {
    }

    /**
     * @return the single instance
     */
    public static FileOperations getInstance() {
        return INSTANCE;
    }

    /**
     * Copies everything from in to out. Neither stream is closed.
     *
     * @param in the source
     * @param out the target
     * @throws IOException if reading or writing fails
     */
    public void copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Deletes a file, trying again (after a garbage collection and a short pause) when the delete
     * fails, as it can while a stream on the file is not yet released.
     *
     * @param file the file
     * @param attempts number of tries at most
     * @return true if the file is gone
     */
    public boolean deleteFileForced(final File file, final int attempts) {
        for (int i = 0; i < attempts; i++) {
            if (file.delete() || !file.exists()) {
                return true;
            }
            System.gc();
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        final boolean gone = !file.exists();
        if (!gone) {
            LOGGER.warn("FileOperations.deleteFileForced(...): Unable to delete " + file.getAbsolutePath());
        }
        return gone;
    }
}
