package de.zalbenex.common.ufocompact.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Two progress groups in the shared {@link MultiThreadProgress} window and its cancel listener.
 */
class MultiThreadProgressTest {

    private static final String TITLE = "MultiThreadProgressTest";

    private static boolean windowShowing() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        for (final Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof Dialog && TITLE.equals(((Dialog) window).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    void groupsCloseWhenFinishedAndCancelListenerRunsOnce() throws Exception {
        final MultiThreadProgress progress = MultiThreadProgress.getInstance();
        progress.setTitle(TITLE);
        final int first = progress.addProgressGroup("first", 1);
        final int second = progress.addProgressGroup("second", 2);
        assertNotEquals(first, second);
        assertNull(progress.getProgressDialog(second, 2), "index beyond the group's count");
        final AtomicInteger cancels = new AtomicInteger();
        progress.addSingleServingCancelListener(cancels::incrementAndGet);
        progress.setVisible(true);
        assertTrue(windowShowing());

        final DefaultProgressDialog dialog = progress.getProgressDialog(first, 0);
        dialog.initialize("unit", "loading", false, 3);
        dialog.step();
        dialog.step(5);
        assertEquals(3, dialog.getValue(), "steps stop at the maximum");
        dialog.finish();
        assertNull(progress.getProgressDialog(first, 0), "a finished group is removed");
        assertNotNull(progress.getProgressDialog(second, 0));

        progress.cancelPressed();
        progress.cancelPressed();
        assertEquals(1, cancels.get(), "single-serving listener is called once");

        progress.getProgressDialog(second, 0).finish();
        assertNotNull(progress.getProgressDialog(second, 1), "group stays until all its bars finish");
        progress.getProgressDialog(second, 1).finish();
        assertNull(progress.getProgressDialog(second, 0));
        assertFalse(progress.isVisible());
        assertFalse(windowShowing(), "the window closes with the last group");
    }
}
