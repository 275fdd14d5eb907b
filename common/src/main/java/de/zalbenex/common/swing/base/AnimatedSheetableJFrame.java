package de.zalbenex.common.swing.base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * A frame that shows option panes as "sheets": the pane slides down from the top of the content
 * area while the rest of the frame is dimmed and takes no mouse input.
 * <p>
 * {@link #showJOptionPaneAsSheet(JOptionPane, IPressButtonListener)} returns at once; when the
 * user presses a button of the pane (or closes it with Escape), the sheet slides away and the
 * listener gets the index of the button: the position in the pane's options if it has any,
 * otherwise the pane's option value ({@code JOptionPane.YES_OPTION} = 0, {@code NO_OPTION} = 1,
 * {@code CANCEL_OPTION} = 2, {@code OK_OPTION} = 0), and {@code JOptionPane.CLOSED_OPTION} (-1)
 * for a closed pane. Sheets asked for while another one is shown, or while the frame is hidden,
 * wait in order until they can be shown.
 */
public class AnimatedSheetableJFrame extends JFrame {
    /** The logger. */
    private static final Logger logger = Logger.getLogger(AnimatedSheetableJFrame.class);

    /** Duration of one slide in milliseconds. */
    private static final int ANIMATION_MILLIS = 200;

    /** Delay between two animation frames in milliseconds. */
    private static final int FRAME_MILLIS = 15;

    /**
     * Receives the index of the button pressed on a sheet.
     */
    public interface IPressButtonListener {
        /**
         * Called on the event dispatch thread once the sheet's button has been pressed.
         *
         * @param buttonIndex the index of the button, or {@code JOptionPane.CLOSED_OPTION}
         */
        void buttonPressed(int buttonIndex);
    }

    /** A pane waiting to be shown with its listener. */
    private static final class Sheet {
        final JOptionPane pane;
        final IPressButtonListener listener;

        Sheet(final JOptionPane pane, final IPressButtonListener listener) {
            this.pane = pane;
            this.listener = listener;
        }
    }

    /** Sheets waiting to be shown (event dispatch thread only). */
    private final Deque<Sheet> pendingSheets = new ArrayDeque<Sheet>();

    /** The dimming, mouse-blocking layer over the frame; holds the sheet. */
    private final SheetLayer sheetLayer = new SheetLayer();

    /** The sheet on screen, null if none. */
    private Sheet currentSheet;

    /** Listens for the value of the current sheet's pane. */
    private final PropertyChangeListener valueListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (evt.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) {
                sheetAnswered();
            }
        }
    };

    /** Whether a sheet is waiting for the user's answer. */
    private volatile boolean displayingSheet;

    /** Whether a sheet is sliding in or out. */
    private volatile boolean animatingSheet;

    /** Creates an invisible frame without sheets. */
    public AnimatedSheetableJFrame() {
        super();
        getLayeredPane().add(sheetLayer, JLayeredPane.MODAL_LAYER);
        getLayeredPane().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                sheetLayer.layoutSheet();
            }
        });
    }

    /**
     * Shows the pane as a sheet and returns at once. May be called from any thread.
     *
     * @param pane the option pane to show
     * @param listener gets the index of the pressed button; may be null
     */
    public void showJOptionPaneAsSheet(final JOptionPane pane, final IPressButtonListener listener) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showJOptionPaneAsSheet(pane, listener);
                }
            });
            return;
        }
        pendingSheets.add(new Sheet(pane, listener));
        showNextSheet();
    }

    /**
     * @return whether a sheet is on screen waiting for the user's answer
     */
    public boolean isDisplayingSheet() {
        return displayingSheet;
    }

    /**
     * @return whether a sheet is sliding in or out
     */
    public boolean isAnimatingSheet() {
        return animatingSheet;
    }

    /** Also shows the sheets that were asked for while the frame was hidden. */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible) {
            if (SwingUtilities.isEventDispatchThread()) {
                showNextSheet();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showNextSheet();
                    }
                });
            }
        }
    }

    /** Shows the next waiting sheet if the frame is showing and no other sheet is on it. */
    private void showNextSheet() {
        if (currentSheet != null || pendingSheets.isEmpty() || !isShowing()) {
            return;
        }
        currentSheet = pendingSheets.poll();
        final JOptionPane pane = currentSheet.pane;
        pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, valueListener);
        displayingSheet = true;
        sheetLayer.setSheet(pane);
        sheetLayer.slide(true);
    }

    /** Called when the current sheet's pane got its value: hides it and tells the listener. */
    private void sheetAnswered() {
        final Sheet sheet = currentSheet;
        sheet.pane.removePropertyChangeListener(JOptionPane.VALUE_PROPERTY, valueListener);
        displayingSheet = false;
        sheetLayer.slide(false);
        if (sheet.listener != null) {
            try {
                sheet.listener.buttonPressed(buttonIndex(sheet.pane));
            } catch (final RuntimeException e) {
                logger.error("AnimatedSheetableJFrame.sheetAnswered(): listener failed", e);
            }
        }
    }

    /** Called when a sheet has slid away: takes it off the frame and shows the next one. */
    private void sheetHidden() {
        sheetLayer.setSheet(null);
        currentSheet = null;
        showNextSheet();
    }

    /**
     * The index of the pane's value: its position in the options, else the option value, else
     * {@code CLOSED_OPTION}.
     */
    private static int buttonIndex(final JOptionPane pane) {
        final Object value = pane.getValue();
        final Object[] options = pane.getOptions();
        if (options == null) {
            return value instanceof Integer ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }

    /**
     * The layer over the whole frame: dims it, swallows the mouse and holds the sheet, which slides
     * within the area of the content pane.
     */
    private final class SheetLayer extends JComponent implements ActionListener {
        /** Clips the sheet to the content pane's area; Tab stays within it. */
        private final JPanel clip = new JPanel(null);

        /** The sheet's frame around the pane. */
        private final JPanel holder = new JPanel(new BorderLayout());

        /** Drives the slide. */
        private final Timer timer = new Timer(FRAME_MILLIS, this);

        /** Start of the running slide. */
        private long slideStart;

        /** Whether the running slide moves the sheet in. */
        private boolean slidingIn;

        /** 0 = sheet hidden above the content, 1 = sheet fully shown. */
        private double shown;

        SheetLayer() {
            setVisible(false);
            final MouseAdapter swallow = new MouseAdapter() {
            };
            addMouseListener(swallow);
            addMouseMotionListener(swallow);
            addMouseWheelListener(swallow);
            clip.setOpaque(false);
            clip.setFocusCycleRoot(true);
            holder.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.GRAY),
                    BorderFactory.createEmptyBorder(6, 10, 6, 10)));
            clip.add(holder);
            add(clip);
        }

        /** Puts the pane on the layer (shown) or takes the sheet away (null, hidden). */
        void setSheet(final JOptionPane pane) {
            holder.removeAll();
            if (pane == null) {
                setVisible(false);
                return;
            }
            holder.add(pane);
            holder.setBackground(pane.getBackground());
            shown = 0;
            setVisible(true);
            layoutSheet();
        }

        /** Starts sliding the sheet in or out. */
        void slide(final boolean in) {
            slidingIn = in;
            slideStart = System.currentTimeMillis();
            animatingSheet = true;
            timer.restart();
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final double progress = Math.min(1.0,
                    (System.currentTimeMillis() - slideStart) / (double) ANIMATION_MILLIS);
            shown = slidingIn ? progress : 1.0 - progress;
            layoutSheet();
            if (progress < 1.0) {
                return;
            }
            timer.stop();
            animatingSheet = false;
            if (slidingIn) {
                currentSheet.pane.selectInitialValue();
            } else {
                sheetHidden();
            }
        }

        /** Places the layer over the frame and the sheet at its slide position. */
        void layoutSheet() {
            final JLayeredPane layeredPane = getLayeredPane();
            setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
            final Rectangle area = getContentPane().getBounds();
            clip.setBounds(area);
            final Dimension size = holder.getPreferredSize();
            final int width = Math.min(size.width, area.width);
            final int height = Math.min(size.height, area.height);
            holder.setBounds((area.width - width) / 2, (int) Math.round(height * (shown - 1.0)),
                    width, height);
            holder.revalidate();
            repaint();
        }

        @Override
        protected void paintComponent(final Graphics g) {
            g.setColor(new Color(0, 0, 0, (int) Math.round(48 * shown)));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
