package de.zalbenex.common.swing.base;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * A desktop pane that shows, selects and places the internal frames added to it.
 * <p>
 * For the frame classes registered with {@link #addMovement(Class, Point)}, each newly added frame
 * is placed one step (the registered offset) below and right of the last one of its class, the
 * first at the top left; a frame that would stick out of the desktop starts at the top left
 * again. {@link #resetLastLocations()} lets the next frames start at the top left. Other frames
 * keep the location they were given.
 */
public class IntelligentDesktopPane extends JDesktopPane {
    /** The logger. */
    private static final Logger logger = Logger.getLogger(IntelligentDesktopPane.class);

    /** The step of each registered frame class. */
    private final Map<Class<?>, Point> movements = new LinkedHashMap<Class<?>, Point>();

    /** The location of the last frame placed per registered class. */
    private final Map<Class<?>, Point> lastLocations = new HashMap<Class<?>, Point>();

    /** Whether registered frames are placed step by step. */
    private boolean movementEnabled = true;

    /**
     * Creates an empty desktop.
     *
     * @param outlineDragging whether frames are dragged as an outline instead of live
     */
    public IntelligentDesktopPane(final boolean outlineDragging) {
        super();
        setDragMode(outlineDragging ? OUTLINE_DRAG_MODE : LIVE_DRAG_MODE);
    }

    /**
     * Switches the step-by-step placement on or off.
     *
     * @param enabled true to place registered frames step by step
     */
    public void setMovementEnabled(final boolean enabled) {
        movementEnabled = enabled;
    }

    /**
     * Registers a frame class for the step-by-step placement.
     *
     * @param frameClass frames of this class (or a subclass) are placed step by step
     * @param step the offset from one frame to the next
     */
    public void addMovement(final Class<?> frameClass, final Point step) {
        movements.put(frameClass, new Point(step));
    }

    /** Lets the next frame of each registered class start at the top left again. */
    public void resetLastLocations() {
        lastLocations.clear();
    }

    /**
     * Adds the component; an internal frame is placed, shown and selected.
     *
     * @param component the component to add
     * @return the component
     */
    @Override
    public Component add(final Component component) {
        if (component instanceof JInternalFrame) {
            place((JInternalFrame) component);
        }
        super.add(component);
        if (component instanceof JInternalFrame) {
            final JInternalFrame frame = (JInternalFrame) component;
            frame.setVisible(true);
            try {
                frame.setSelected(true);
            } catch (final PropertyVetoException e) {
                logger.debug("IntelligentDesktopPane.add(): selection vetoed", e);
            }
        }
        return component;
    }

    /**
     * Removes the component; an internal frame is hidden as well (unless the desktop manager is
     * turning it into its icon), so that it counts as closed.
     *
     * @param component the component to remove
     */
    @Override
    public void remove(final Component component) {
        super.remove(component);
        if (component instanceof JInternalFrame && !((JInternalFrame) component).isIcon()) {
            component.setVisible(false);
        }
    }

    /** Places a frame of a registered class one step after the last one of its class. */
    private void place(final JInternalFrame frame) {
        if (!movementEnabled) {
            return;
        }
        for (final Map.Entry<Class<?>, Point> movement : movements.entrySet()) {
            if (movement.getKey().isInstance(frame)) {
                final Point last = lastLocations.get(movement.getKey());
                final Point next = last == null ? new Point(0, 0)
                        : new Point(last.x + movement.getValue().x, last.y + movement.getValue().y);
                if (last != null && (next.x + frame.getWidth() > getWidth()
                        || next.y + frame.getHeight() > getHeight())) {
                    next.setLocation(0, 0);
                }
                frame.setLocation(next);
                lastLocations.put(movement.getKey(), next);
                return;
            }
        }
    }
}
