/*
 * Draws a fixed 125 by 100 preview of the scroll cover as black bars along the top, bottom, left
 * and right edges. Each bar's thickness follows the selection of one of the owning view's four
 * cover combo groups, read again on every paint. While the status selection is 0, only the white
 * background and the border are drawn.
 */
package de.zalbenex.usw30.gui.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class is a panel that draws a preview of the scroll cover.
 */
final class ScrollCoverDrawPanel extends JPanel {

    private ScrollCoverPanelView coverView;
    
    /**
     * Creates a new drawpanel.
     * @param coverView The coverview
     */
    public ScrollCoverDrawPanel(final ScrollCoverPanelView coverView) {
        super();
        this.coverView = coverView;
        setSize(125, 100);
        setMinimumSize(new Dimension(125, 100));
        setMaximumSize(new Dimension(125, 100));
        setPreferredSize(new Dimension(125, 100));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }
    
    /**
     * Draws the cover.
     * 
     * @param g The graphics
     */
    @Override
    public final void paint(final Graphics g) {
        super.paint(g);
        final Color oldColor = g.getColor();
        byte scrollMode = (byte) coverView.statusGroup.getSelection();
        if (scrollMode == 0) {
            return;
        }
        g.setColor(Color.BLACK);
        // Any bar can reach half the height, and the last combo option maps to that. Example:
        // height 100 and 11 options give a factor of 50 / 10 = 5, so selection 4 draws a 20 pixel
        // bar. Left and right bars reuse this height-based factor.
        double whRatio = getHeight() / 2d;
        final double factor = 1d / (coverView.topCoverGroup.getComboModel().getSize() - 1) * whRatio;
        int x = (int) (coverView.topCoverGroup.getSelection() * factor);
        int y = x;
        
        g.fillRect(0, 0, getWidth(), y);

        x = (int) (coverView.bottomCoverGroup.getSelection() * factor);
        y = x;
     
        g.fillRect(0, getHeight() - y, getWidth(), y);

        x = (int) (coverView.leftCoverGroup.getSelection() * factor);
        y = x;

        g.fillRect(0, 0, x, getHeight());

        x = (int) (coverView.rightCoverGroup.getSelection() * factor);
        y = x;
        
        g.fillRect(getWidth() - x, 0, y, getHeight());
        
        g.setColor(oldColor);
    }
}
