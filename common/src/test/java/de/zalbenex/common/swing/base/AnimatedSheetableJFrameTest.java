/*
 * Drives sheets on a real, visible AnimatedSheetableJFrame, so these tests need a display. Each
 * test shows JOptionPanes as sheets, clicks their buttons on the event dispatch thread and reads
 * the indices the listener puts into a blocking queue. Frame setup, clicks and visibility checks
 * all run through invokeAndWait, while the test thread polls the queue and waits out slide
 * animations with waitUntilShown. The last test shows that a second sheet stays hidden until the
 * first one is answered, and that answers arrive in order.
 */
package de.zalbenex.common.swing.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A sheet on an {@link AnimatedSheetableJFrame} tells its listener which button was pressed.
 */
class AnimatedSheetableJFrameTest {
    /**
     * Created on the event dispatch thread in showFrame and used from the test thread afterwards;
     * invokeAndWait orders these accesses.
     */
    private AnimatedSheetableJFrame frame;

    /** The indices the listener got, in order. */
    private final BlockingQueue<Integer> pressed = new LinkedBlockingQueue<Integer>();

    /**
     * Called with the index of the pressed option. add on an unbounded LinkedBlockingQueue never
     * blocks, so the listener cannot stall the thread it runs on.
     */
    private final AnimatedSheetableJFrame.IPressButtonListener listener = index -> pressed.add(Integer.valueOf(index));

    @BeforeEach
    void showFrame() throws Exception {
        // Swing components are built and shown on the event dispatch thread; invokeAndWait returns
        // only once the frame is visible.
        SwingUtilities.invokeAndWait(() -> {
            frame = new AnimatedSheetableJFrame();
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void pressedOptionGivesItsIndexAndTheSheetGoes() throws Exception {
        final JOptionPane pane = new JOptionPane("Choose", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] {"A", "B", "C"});
        frame.showJOptionPaneAsSheet(pane, listener);
        waitUntilShown();
        assertTrue(frame.isDisplayingSheet());

        press(pane, "B");
        // With the options A, B and C, pressing B gives 1, its position in the options array. poll
        // waits up to five seconds and yields null on timeout, which then fails the equality.
        assertEquals(Integer.valueOf(1), pressed.poll(5, TimeUnit.SECONDS));
        // isDisplayingSheet is already false here, before waitUntilShown has let any animation
        // finish.
        assertFalse(frame.isDisplayingSheet());
        waitUntilShown();
        SwingUtilities.invokeAndWait(() -> assertFalse(pane.isShowing()));
    }

    @Test
    void paneWithoutOptionsGivesItsOptionValue() throws Exception {
        // This pane has no options array, so its own Yes and No buttons are used. The second
        // button is found through its text rather than a fixed label, and the listener gets
        // JOptionPane.NO_OPTION instead of an array index.
        final JOptionPane pane = new JOptionPane("Save?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        frame.showJOptionPaneAsSheet(pane, listener);
        waitUntilShown();

        press(pane, buttons(pane).get(1).getText());
        assertEquals(Integer.valueOf(JOptionPane.NO_OPTION), pressed.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void secondSheetWaitsUntilTheFirstIsAnswered() throws Exception {
        final JOptionPane first = new JOptionPane("First", JOptionPane.INFORMATION_MESSAGE);
        final JOptionPane second = new JOptionPane("Second", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] {"X", "Y"});
        frame.showJOptionPaneAsSheet(first, listener);
        // Queued right behind the first sheet, while the first is still unanswered.
        frame.showJOptionPaneAsSheet(second, listener);
        waitUntilShown();
        SwingUtilities.invokeAndWait(() -> assertFalse(second.isShowing()));

        press(first, buttons(first).get(0).getText());
        // An information pane with default options has a single OK button, which reports
        // OK_OPTION.
        assertEquals(Integer.valueOf(JOptionPane.OK_OPTION), pressed.poll(5, TimeUnit.SECONDS));
        waitUntilShown();
        SwingUtilities.invokeAndWait(() -> assertTrue(second.isShowing()));

        press(second, "Y");
        assertEquals(Integer.valueOf(1), pressed.poll(5, TimeUnit.SECONDS));
    }

    /** Waits until the queued sheet calls have run and no sheet is sliding. */
    private void waitUntilShown() throws Exception {
        // The first empty invokeAndWait drains calls already queued on the event dispatch thread,
        // so an animation they start is visible to isAnimatingSheet.
        SwingUtilities.invokeAndWait(() -> {
        });
        // Bounded to five seconds, so a sheet that never stops animating cannot hang the test; the
        // loop falls through and the following asserts report it.
        final long end = System.currentTimeMillis() + 5000;
        while (frame.isAnimatingSheet() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The second empty invokeAndWait runs whatever the end of the animation queued, before the
        // caller checks visibility.
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    /** Clicks the pane's button with the text on the event dispatch thread. */
    private static void press(final JOptionPane pane, final String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (final AbstractButton button : buttons(pane)) {
                if (text.equals(button.getText())) {
                    // doClick fires the button's action listeners synchronously on the event
                    // dispatch thread.
                    button.doClick();
                    return;
                }
            }
            // Reached only when no button carries the text. Thrown inside invokeAndWait, it
            // reaches the caller wrapped in an InvocationTargetException.
            throw new AssertionError("no button " + text);
        });
    }

    /**
     * Collects buttons depth-first in component order, so a button nested in an inner panel is
     * still found.
     */
    private static List<AbstractButton> buttons(final Container container) {
        final List<AbstractButton> result = new ArrayList<AbstractButton>();
        for (final Component child : container.getComponents()) {
            if (child instanceof AbstractButton) {
                result.add((AbstractButton) child);
            } else if (child instanceof Container) {
                result.addAll(buttons((Container) child));
            }
        }
        return result;
    }
}
