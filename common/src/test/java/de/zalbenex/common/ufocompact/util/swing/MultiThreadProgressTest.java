/*
 * Drives the shared MultiThreadProgress window. Groups are added with a bar count, and each bar is
 * fetched by group id and index. A group is removed once all its bars are finished or full, and
 * the window closes with the last group. cancelPressed calls each pending single-serving listener
 * once and keeps the window open. With no listener pending, it closes the window, while workers
 * keep their bars and a canceled group no longer holds the window open. Because the instance is
 * shared, listeners and groups left by one test are seen by the next.
 */
package de.zalbenex.common.ufocompact.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Two progress groups in the shared {@link MultiThreadProgress} window and its cancel button, with and without a
 * cancel listener.
 */
class MultiThreadProgressTest {

    /**
     * A title of its own lets windowShowing pick this dialog out of all windows.
     */
    private static final String TITLE = "MultiThreadProgressTest";

    private static boolean windowShowing() throws Exception {
        // The empty task flushes the event queue, so visibility changes queued by
        // MultiThreadProgress are applied before checking.
        SwingUtilities.invokeAndWait(() -> { });
        for (final Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof Dialog && TITLE.equals(((Dialog) window).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the component tree. A bar whose range is zero would report NaN from
     * getPercentComplete, and the code under test must avoid that.
     */
    private static void assertNoBarOfNaN(final Container container) {
        for (final Component component : container.getComponents()) {
            if (component instanceof JProgressBar && component.isShowing()) {
                assertFalse(Double.isNaN(((JProgressBar) component).getPercentComplete()), "a bar of 0 steps is full");
            } else if (component instanceof Container) {
                assertNoBarOfNaN((Container) component);
            }
        }
    }

    @Test
    void groupsCloseWhenFinishedAndCancelListenerRunsOnce() throws Exception {
        final MultiThreadProgress progress = MultiThreadProgress.getInstance();
        progress.setTitle(TITLE);
        // The second argument is the bar count: "first" has index 0 only, and "second" has 0 and
        // 1, so index 2 gives null.
        final int first = progress.addProgressGroup("first", 1);
        final int second = progress.addProgressGroup("second", 2);
        assertNotEquals(first, second);
        assertNull(progress.getProgressDialog(second, 2), "index beyond the group's count");
        final AtomicInteger cancels = new AtomicInteger();
        // Counts calls, so the test can prove the listener runs only once.
        progress.addSingleServingCancelListener(cancels::incrementAndGet);
        progress.setVisible(true);
        assertTrue(windowShowing());

        final DefaultProgressDialog dialog = progress.getProgressDialog(first, 0);
        dialog.initialize("unit", "loading", false, 3);
        dialog.step();
        // 1 + 5 steps would be 6, but the value stops at the maximum of 3.
        dialog.step(5);
        assertEquals(3, dialog.getValue(), "steps stop at the maximum");
        dialog.finish();
        assertNull(progress.getProgressDialog(first, 0), "a finished group is removed");
        assertNotNull(progress.getProgressDialog(second, 0));

        // The first press consumes the counting listener. The no-op listener added next takes the
        // second press, so the count stays 1 and no press finds the list empty.
        progress.cancelPressed();
        progress.addSingleServingCancelListener(() -> { });
        progress.cancelPressed();
        assertEquals(1, cancels.get(), "single-serving listener is called once");
        assertTrue(windowShowing(), "a cancel the listeners take stays open");

        // A bar of 0 steps ends at once, but the window stays because bar 0 of "second" is still
        // open.
        progress.getProgressDialog(second, 1).initialize("unit", null, false, 0);
        assertTrue(windowShowing());
        for (final Window window : Window.getWindows()) {
            assertNoBarOfNaN(window);
        }
        final DefaultProgressDialog shared = progress.getProgressDialog(second, 0);
        assertNotNull(shared, "group stays until all its bars finish");
        // A maximum of 1 means one step fills the bar. That finishes the last bar of the last
        // group, which hides the window.
        shared.initialize("unit", null, false, 1);
        shared.step();
        assertNull(progress.getProgressDialog(second, 0), "a bar of 0 steps ends at once, a bar ends when full");
        assertFalse(progress.isVisible());
        assertFalse(windowShowing(), "the window closes with the last group");
    }

    @Test
    void cancelWithoutListenerClosesTheWindowWhileTheWorkGoesOn() throws Exception {
        final MultiThreadProgress progress = MultiThreadProgress.getInstance();
        progress.setTitle(TITLE);
        // The test uses bar 0 of a group created with a count of 0.
        final int running = progress.addProgressGroup("running", 0);
        final DefaultProgressDialog bar = progress.getProgressDialog(running, 0);
        bar.initialize("unit", null, false, 2);
        progress.setVisible(true);
        assertTrue(windowShowing());

        // No listener is pending, since the first test consumed its own, so this press closes the
        // window.
        progress.cancelPressed();
        assertFalse(windowShowing(), "cancel with no listener closes the window");
        // One step of 2 leaves the bar unfilled, so its group stays.
        bar.step();
        assertNotNull(progress.getProgressDialog(running, 0), "the worker still finds its bar");

        final int later = progress.addProgressGroup("later", 1);
        progress.setVisible(true);
        assertTrue(windowShowing());
        // Finishing the only bar of "later" closes the window although "running" is still open,
        // because that group was canceled.
        progress.getProgressDialog(later, 0).finish();
        assertFalse(windowShowing(), "the cancelled group does not keep the window open");
        // The second step fills 2 of 2, which removes the bar and its group.
        bar.step();
        assertNull(progress.getProgressDialog(running, 0), "the only bar ends when full");
    }
}
