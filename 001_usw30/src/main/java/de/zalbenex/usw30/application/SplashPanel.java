/*
 * Panel for a splash screen that paints a fixed image at its top-left corner and, when the owning
 * splash screen has version text, draws it near the bottom-right edge. The constructor pins all
 * four size properties to the image's dimensions, so layout managers keep the panel exactly
 * image-sized.
 */
package de.zalbenex.usw30.application;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

final class SplashPanel extends JPanel
{

    private Image image;

    private SplashScreen splashScreen;

    public SplashPanel(SplashScreen splashScreen, Image img)
    {
        super(new BorderLayout());
        this.splashScreen = splashScreen;
        image = img;
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // Image.getWidth/getHeight return -1 while the size is not known yet, so the image must be
        // loaded before this point. Without an image (a failed read) the panel keeps its layout size.
        if (image == null)
        {
            return;
        }
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        this.setSize(new Dimension(imageWidth, imageHeight));
        this.setPreferredSize(new Dimension(imageWidth, imageHeight));
        this.setMinimumSize(new Dimension(imageWidth, imageHeight));
        this.setMaximumSize(new Dimension(imageWidth, imageHeight));
    }

    @Override
    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawImage(image, 0, 0, null);
        // versionText is read on every paint, so a new value appears at the next repaint.
        if (splashScreen.versionText != null)
        {
            FontMetrics metrics = g.getFontMetrics();
            Rectangle2D rect = metrics.getStringBounds(splashScreen.versionText, g);
            // String bounds have a negative y (the ascent), so subtracting it sets the baseline
            // with the text about 10 pixels from the right and 8 from the bottom; width 400, text
            // width 90 and x 0 give 400 - 90 - 0 - 10 = 300.
            g.drawString(splashScreen.versionText, (int) (this.getWidth() - rect.getWidth() - rect.getX() - 10),
                    (int) (this.getHeight() - rect.getHeight() - rect.getY() - 8));
        }
    }

}
