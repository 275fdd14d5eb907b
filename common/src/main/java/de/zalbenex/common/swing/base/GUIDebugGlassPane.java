package de.zalbenex.common.swing.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A glass pane for looking into a frame's layout: while shown, it outlines the component under
 * the mouse and names its class, name, bounds and preferred size. A click or Escape closes it.
 * <p>
 * There is one per frame. It is the frame's glass pane only while it is shown; closing it puts
 * the frame's own glass pane back.
 */
public final class GUIDebugGlassPane extends JComponent {
    /** The debug glass pane of each frame. */
    private static final Map<JFrame, GUIDebugGlassPane> INSTANCES = new WeakHashMap<JFrame, GUIDebugGlassPane>();

    /** The frame looked into. */
    private final JFrame frame;

    /** The frame's own glass pane while this one is shown. */
    private Component frameGlassPane;

    /** The component under the mouse, null if none. */
    private Component inspected;

    private GUIDebugGlassPane(final JFrame frame) {
        this.frame = frame;
        final MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                inspect(e.getPoint());
            }

            @Override
            public void mouseClicked(final MouseEvent e) {
                setVisible(false);
            }
        };
        super.setVisible(false);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        registerKeyboardAction(e -> setVisible(false), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_IN_FOCUSED_WINDOW);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                synchronized (GUIDebugGlassPane.class) {
                    if (INSTANCES.get(frame) == GUIDebugGlassPane.this) {
                        INSTANCES.remove(frame);
                    }
                }
            }
        });
    }

    /**
     * Returns the debug glass pane of the frame, creating it if needed.
     *
     * @param frame the frame to look into
     * @return its debug glass pane, hidden until made visible
     */
    public static synchronized GUIDebugGlassPane getInstance(final JFrame frame) {
        GUIDebugGlassPane pane = INSTANCES.get(frame);
        if (pane == null) {
            pane = new GUIDebugGlassPane(frame);
            INSTANCES.put(frame, pane);
        }
        return pane;
    }

    /** Closes every debug glass pane that is shown. */
    public static synchronized void closeAll() {
        for (final GUIDebugGlassPane pane : INSTANCES.values()) {
            if (pane.isVisible()) {
                SwingUtilities.invokeLater(() -> pane.setVisible(false));
            }
        }
    }

    /** Shows the pane over the frame (as its glass pane) or closes it. */
    @Override
    public void setVisible(final boolean visible) {
        if (visible && frame.getGlassPane() != this) {
            frameGlassPane = frame.getGlassPane();
            frame.setGlassPane(this);
        }
        super.setVisible(visible);
        if (!visible && frameGlassPane != null && frame.getGlassPane() == this) {
            frame.setGlassPane(frameGlassPane);
            frameGlassPane = null;
            inspected = null;
        }
    }

    /** Finds the deepest component of the frame under the point. */
    private void inspect(final Point point) {
        final Container layeredPane = frame.getLayeredPane();
        final Point inLayered = SwingUtilities.convertPoint(this, point, layeredPane);
        inspected = SwingUtilities.getDeepestComponentAt(layeredPane, inLayered.x, inLayered.y);
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Component component = inspected;
        if (component == null || !component.isShowing()) {
            return;
        }
        final Rectangle bounds = SwingUtilities.convertRectangle(component.getParent(),
                component.getBounds(), this);
        g.setColor(new Color(255, 0, 0, 40));
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(Color.RED);
        g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

        final String info = component.getClass().getName()
                + (component.getName() == null ? "" : " '" + component.getName() + "'")
                + " " + component.getX() + "," + component.getY() + " " + component.getWidth() + "x"
                + component.getHeight() + " pref " + component.getPreferredSize().width + "x"
                + component.getPreferredSize().height;
        final FontMetrics metrics = g.getFontMetrics();
        final int textWidth = metrics.stringWidth(info) + 6;
        final int x = Math.max(0, Math.min(bounds.x, getWidth() - textWidth));
        final int y = bounds.y + bounds.height + metrics.getHeight() + 2 <= getHeight()
                ? bounds.y + bounds.height : Math.max(0, bounds.y - metrics.getHeight() - 2);
        g.setColor(new Color(255, 255, 225));
        g.fillRect(x, y, textWidth, metrics.getHeight() + 2);
        g.setColor(Color.BLACK);
        g.drawRect(x, y, textWidth - 1, metrics.getHeight() + 1);
        g.drawString(info, x + 3, y + 1 + metrics.getAscent());
    }
}
