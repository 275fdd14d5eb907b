package de.zalbenex.common.swing.base;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.apache.log4j.Logger;

/**
 * The program's access to the clipboard: the system clipboard, or a clipboard of the program's
 * own where there is no system clipboard. A clipboard that is busy (held by another program)
 * counts as failed access; the methods report it instead of throwing.
 */
public final class ClipboardController implements ClipboardOwner {
    /** The logger. */
    private static final Logger logger = Logger.getLogger(ClipboardController.class);

    /** The only instance. */
    private static final ClipboardController INSTANCE = new ClipboardController();

    /** The clipboard used. */
    private final Clipboard clipboard;

    private ClipboardController() {
        clipboard = GraphicsEnvironment.isHeadless() ? new Clipboard("local")
                : Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /**
     * @return the only instance
     */
    public static ClipboardController getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the contents on the clipboard.
     *
     * @param contents the contents
     * @return false if the clipboard could not be accessed
     */
    public boolean setContents(final Transferable contents) {
        try {
            clipboard.setContents(contents, this);
            return true;
        } catch (final IllegalStateException e) {
            logger.error("ClipboardController.setContents(): clipboard not available", e);
            return false;
        }
    }

    /**
     * @return the clipboard's contents, or null if it is empty or could not be accessed
     */
    public Transferable getContents() {
        try {
            return clipboard.getContents(this);
        } catch (final IllegalStateException e) {
            logger.error("ClipboardController.getContents(): clipboard not available", e);
            return null;
        }
    }

    /**
     * @param flavor the data flavor asked for
     * @return whether the clipboard holds data of the flavor; false if it could not be accessed
     */
    public boolean isContentsAvailable(final DataFlavor flavor) {
        try {
            return clipboard.isDataFlavorAvailable(flavor);
        } catch (final IllegalStateException e) {
            logger.error("ClipboardController.isContentsAvailable(): clipboard not available", e);
            return false;
        }
    }

    /** Nothing to do when another program takes the clipboard. */
    @Override
    public void lostOwnership(final Clipboard lostClipboard, final Transferable contents) {
    }
}
