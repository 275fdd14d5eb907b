package de.zalbenex.common.swing.base;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Shows the wait cursor over a root pane and blocks its mouse input while work is going on.
 * <p>
 * The root pane's glass pane is shown with the wait cursor and a mouse listener that swallows the
 * clicks. Both methods may be called from any thread; the change is made on the event dispatch
 * thread in the order of the calls.
 */
public final class CursorToolKit {
    /** Swallows the mouse events while the wait cursor is shown. */
    private static final MouseAdapter BLOCKER = new MouseAdapter() {
    };

    /** Number of changes queued on the event dispatch thread that have not run yet. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    private CursorToolKit() {
    }

    /**
     * Shows the wait cursor over the root pane and blocks its mouse input.
     *
     * @param rootPane the root pane of the busy window
     */
    public static void startWaitCursor(final JRootPane rootPane) {
        onEDT(new Runnable() {
            @Override
            public void run() {
                final Component glassPane = rootPane.getGlassPane();
                glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                glassPane.removeMouseListener(BLOCKER);
                glassPane.addMouseListener(BLOCKER);
                glassPane.setVisible(true);
            }
        });
    }

    /**
     * Restores the normal cursor and the mouse input of the root pane.
     *
     * @param rootPane the root pane of the window that is no longer busy
     */
    public static void stopWaitCursor(final JRootPane rootPane) {
        onEDT(new Runnable() {
            @Override
            public void run() {
                final Component glassPane = rootPane.getGlassPane();
                glassPane.removeMouseListener(BLOCKER);
                glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                glassPane.setVisible(false);
            }
        });
    }

    private static void onEDT(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread() && PENDING.get() == 0) {
            task.run();
        } else {
            PENDING.incrementAndGet();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        PENDING.decrementAndGet();
                    }
                }
            });
        }
    }
}
