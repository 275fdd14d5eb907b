package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.VerticalLabelUI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * A specialised label showing the port name.
 */
final class PortLabel extends JLabel {

    /**
     * The owning port supplies the tooltip text and the tooltipReady flag.
     */
    private PortView port;

    /**
     * Initialise to default values.
     *
     * @param port The port this label belongs to
     */
    public PortLabel(final PortView port) {
        super(null, null, SwingConstants.LEFT);
        this.port = port;
        // A vertical UI, so the port name is drawn rotated.
        setUI(new VerticalLabelUI(false, false));
        final Font font = getFont();
        setFont(new Font(font.getName(), Font.PLAIN, font.getSize() + 1));
        setForeground(Color.YELLOW);
        setOpaque(false);
        setEnabled(true);
        setIconTextGap(8);
        // Register for tool tip handling.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Releases resources.
     */
    public final void release() {
        // Undoes the ToolTipManager registration made in the constructor, so the shared manager
        // stops tracking this label.
        ToolTipManager.sharedInstance().unregisterComponent(this);
        setText(null);
        setIcon(null);
        setUI(null);
    }

    /**
     * Overrides JComponent methode.
     * The correct (new) tooltip is set on every (mouse) event.<br>
     * This way a tooltip is always current and can be supplied only if needed.<br>
     * Need to override this method to make sure the tooltip is set correctly. The <i>setToolTipText()</i>
     * must be invoked before a tooltip is requested from the <i>ToolTipManager</i>.<br>
     * {@inheritDoc}
     */
    @Override
    public final boolean contains(final int x, final int y) {
        // Swing calls contains for hit testing, often on every mouse move. Tooltip text is rebuilt
        // only for points inside the label.
        final boolean contains = super.contains(x, y);
        if (!contains) {
            return false;
        }
        setToolTipText(port.generateToolTipString());
        return true;
    }

    /**
     * Overrides JComponent methode to remove the border for empty tool tips.
     * {@inheritDoc}
     */
    @Override
    public final JToolTip createToolTip() {
        final JToolTip tip = super.createToolTip();
        // While the port's tooltip is not ready, the border is dropped so an empty tooltip shows
        // nothing visible.
        if (!port.tooltipReady) {
            tip.setBorder(null);
        }
        return tip;
    }
}
