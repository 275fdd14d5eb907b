package de.zalbenex.common.swing.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * An internal frame whose desktop icon shows the frame's full title as its tooltip, since an
 * iconified frame shows only the start of the title.
 */
public class InternalFrameWithIconTooltip extends JInternalFrame {
    /** Gives the parts the look and feel puts on the desktop icon the title tooltip too. */
    private final ContainerAdapter iconPartListener = new ContainerAdapter() {
        @Override
        public void componentAdded(final ContainerEvent e) {
            setTooltip(e.getChild(), iconTooltip());
        }
    };

    /** Creates a frame without title that cannot be resized, closed, maximized or iconified. */
    public InternalFrameWithIconTooltip() {
        this("", false, false, false, false);
    }

    /**
     * Creates a frame.
     *
     * @param title the title
     * @param resizable whether the frame can be resized
     * @param closable whether the frame can be closed
     * @param maximizable whether the frame can be maximized
     * @param iconifiable whether the frame can be iconified
     */
    public InternalFrameWithIconTooltip(final String title, final boolean resizable,
            final boolean closable, final boolean maximizable, final boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
        updateIconTooltip();
    }

    /** Sets the title and the desktop icon's tooltip. */
    @Override
    public void setTitle(final String title) {
        super.setTitle(title);
        updateIconTooltip();
    }

    /** Gives a new desktop icon the title tooltip. */
    @Override
    public void setDesktopIcon(final JDesktopIcon icon) {
        final JDesktopIcon oldIcon = getDesktopIcon();
        if (oldIcon != null) {
            oldIcon.removeContainerListener(iconPartListener);
        }
        super.setDesktopIcon(icon);
        updateIconTooltip();
    }

    private void updateIconTooltip() {
        final JDesktopIcon icon = getDesktopIcon();
        if (icon != null) {
            icon.removeContainerListener(iconPartListener);
            icon.addContainerListener(iconPartListener);
            setTooltip(icon, iconTooltip());
        }
    }

    /** The title, null if it is empty. */
    private String iconTooltip() {
        final String title = getTitle();
        return title == null || title.isEmpty() ? null : title;
    }

    /** Sets the tooltip on the component and everything in it. */
    private static void setTooltip(final Component component, final String tooltip) {
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(tooltip);
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                setTooltip(child, tooltip);
            }
        }
    }
}
